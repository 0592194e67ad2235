/*
 * Carries three optional strings, url, customer and context, under tags 1 to 3, and XmppField maps
 * them to children with the same names. No field is required, so Builder.build never throws.
 * ADAPTER writes only the non-null fields, and encodedSize skips the same nulls so that its count
 * matches. Tags that are not recognized during decoding are kept as unknown fields and written
 * back after the three known fields. Parcel support reuses ADAPTER by storing the encoded bytes.
 */
package com.pingan.core.im.parser.protobuf.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.XmppField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CustomerImageBody extends Message<CustomerImageBody, CustomerImageBody.Builder> implements Parcelable {
  public static final ProtoAdapter<CustomerImageBody> ADAPTER = new ProtoAdapter_CustomerImageBody();

  /**
   * The parcel holds the protobuf bytes written by writeToParcel. A decode IOException is rethrown
   * unchecked, because Creator methods cannot declare it.
   */
  public static final Parcelable.Creator<CustomerImageBody> CREATOR = new Parcelable.Creator<CustomerImageBody>() {
    @Override
    public CustomerImageBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public CustomerImageBody[] newArray(int size) {
      return new CustomerImageBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_URL = "";

  public static final String DEFAULT_CUSTOMER = "";

  public static final String DEFAULT_CONTEXT = "";

  /**
   * 图片的URL
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING")
  @XmppField(
      tag = 1,
      xmpp = "url")
  @Nullable
  public final String url;

  /**
   * 后续渠道卡片逻辑，用户输入的内容
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING")
  @XmppField(
      tag = 2,
      xmpp = "customer")
  @Nullable
  public final String customer;

  /**
   * 扩展内容(JSON格式)
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING")
  @XmppField(
      tag = 3,
      xmpp = "context")
  @Nullable
  public final String context;

  public CustomerImageBody(@Nullable String url, @Nullable String customer, @Nullable String context) {
    this(url, customer, context, ByteString.EMPTY);
  }

  /**
   * Any of the three values may be null, and null means the field is left out of the encoded form.
   */
  public CustomerImageBody(@Nullable String url, @Nullable String customer, @Nullable String context, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.url = url;
    this.customer = customer;
    this.context = context;
  }

  @Override
  public Builder newBuilder() {
    // The copy carries the unknown fields, so a body that is rebuilt from newBuilder still
    // re-encodes with the extra tags it came with.
    Builder builder = new Builder();
    builder.url = url;
    builder.customer = customer;
    builder.context = context;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CustomerImageBody)) return false;
    CustomerImageBody o = (CustomerImageBody) other;
    // Unknown fields are part of equality. Two bodies with the same url, customer and context but
    // different unknown bytes are not equal. Null fields are equal only to null.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(url, o.url)
        && Internal.equals(customer, o.customer)
        && Internal.equals(context, o.context);
  }

  @Override
  public int hashCode() {
    // Zero in the cached hashCode means not yet computed, so a true result of zero is recomputed
    // on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields are folded in a fixed order, url, then customer, then context, each step
      // multiplying by 37, and a null field contributes 0. Example: if only context is set, the
      // result is ((u * 37 + 0) * 37 + 0) * 37 + context.hashCode(), where u is the hash of the
      // unknown fields.
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (customer != null ? customer.hashCode() : 0);
      result = result * 37 + (context != null ? context.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeByteArray(ADAPTER.encode(this));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field adds a leading ", ", and replace(0, 2, ...) turns the first one into the
    // prefix. Example: url=a and context=b give CustomerImageBody{url=a, context=b}. If all three
    // are null, the result is CustomerImageBody{}.
    if (url != null) builder.append(", url=").append(url);
    if (customer != null) builder.append(", customer=").append(customer);
    if (context != null) builder.append(", context=").append(context);
    return builder.replace(0, 2, "CustomerImageBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CustomerImageBody, Builder> {
    public String url;

    public String customer;

    public String context;

    public Builder() {
    }

    /**
     * 图片的URL
     */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    /**
     * 后续渠道卡片逻辑，用户输入的内容
     */
    public Builder customer(String customer) {
      this.customer = customer;
      return this;
    }

    /**
     * 扩展内容(JSON格式)
     */
    public Builder context(String context) {
      this.context = context;
      return this;
    }

    @Override
    public CustomerImageBody build() {
      // There are no required-field checks here, so an empty Builder builds a body with all three
      // fields null.
      return new CustomerImageBody(url, customer, context, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CustomerImageBody extends ProtoAdapter<CustomerImageBody> {
    public ProtoAdapter_CustomerImageBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CustomerImageBody.class);
    }

    @Override
    public int encodedSize(CustomerImageBody value) {
      // This must agree field by field with encode below, because a mismatch would corrupt any
      // enclosing length prefix. Example: with only url "ab", tag 1 needs 1 byte, the length needs
      // 1 byte and the text needs 2, so the size is 4.
      return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0)
          + (value.customer != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.customer) : 0)
          + (value.context != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.context) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CustomerImageBody value) throws IOException {
      // Null fields are skipped rather than written as empty strings, so a decoded copy has null
      // again for those fields.
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
      if (value.customer != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.customer);
      if (value.context != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.context);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CustomerImageBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a known tag appears twice, the later
      // value replaces the earlier one, because each setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.customer(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.context(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is decoded by its own wire encoding and kept as an unknown field, so it
          // is not lost.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // This succeeds even when none of the three tags were present, and it then yields a body
      // with all fields null.
      return builder.build();
    }

    @Override
    public CustomerImageBody redact(CustomerImageBody value) {
      // Redaction clears only the unknown fields. The url, customer and context values are kept as
      // they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
