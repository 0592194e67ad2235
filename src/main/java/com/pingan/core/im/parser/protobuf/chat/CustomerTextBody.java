/*
 * Immutable protobuf message with three optional strings for text in a customer chat, read and
 * written through the Wire adapter in ADAPTER. The annotations give each field a protobuf tag and
 * an XMPP name. Decode collects the fields into a Builder and calls build; encode writes the
 * non-null fields and then the preserved unknown fields. Parcels carry these same encoded bytes.
 */
package com.pingan.core.im.parser.protobuf.chat;

import android.os.Parcel;
import android.os.Parcelable;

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

/**
 * Text message of a customer (CRM) chat.
 */
public final class CustomerTextBody extends Message<CustomerTextBody, CustomerTextBody.Builder> implements Parcelable {
  /**
   * This one adapter is handed to every instance through the constructor, and it is what encode,
   * decode and the Parcel methods use.
   */
  public static final ProtoAdapter<CustomerTextBody> ADAPTER = new ProtoAdapter_CustomerTextBody();

  /**
   * Decodes the byte array that writeToParcel stored, so the two methods must stay in step. An
   * IOException is wrapped because this method cannot throw a checked exception.
   */
  public static final Parcelable.Creator<CustomerTextBody> CREATOR = new Parcelable.Creator<CustomerTextBody>() {
    @Override
    public CustomerTextBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public CustomerTextBody[] newArray(int size) {
      return new CustomerTextBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * These tags must agree with the numbers used in the adapter below, or encoded bytes will be
   * read back into the wrong fields.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "content")
  public final String content;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "customer")
  public final String customer;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "context")
  public final String context;

  public CustomerTextBody(String content, String customer, String context) {
    this(content, customer, context, ByteString.EMPTY);
  }

  /**
   * The unknown fields hold undeclared tags from decoded input; the no-argument form passes an
   * empty ByteString.
   */
  public CustomerTextBody(String content, String customer, String context, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
    this.customer = customer;
    this.context = context;
  }

  /**
   * The builder receives copies of the three references and of the unknown fields, so changing it
   * never alters this message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.content = content;
    builder.customer = customer;
    builder.context = context;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CustomerTextBody)) return false;
    CustomerTextBody o = (CustomerTextBody) other;
    // Undeclared tags take part in equality, so two messages with equal text but different unknown
    // fields are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(content, o.content)
        && Internal.equals(customer, o.customer)
        && Internal.equals(context, o.context);
  }

  @Override
  public int hashCode() {
    // The result is cached in the superclass field, and a cached 0 is treated as not yet computed.
    // Null fields add 0 after the multiplication by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (content != null ? content.hashCode() : 0);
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
    if (content != null) builder.append(", content=").append(content);
    if (customer != null) builder.append(", customer=").append(customer);
    if (context != null) builder.append(", context=").append(context);
    // Each field adds a leading ", " that replace turns into "CustomerTextBody{". For customer "a"
    // and context "b" the result is "CustomerTextBody{customer=a, context=b}".
    return builder.replace(0, 2, "CustomerTextBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CustomerTextBody, Builder> {
    public String content;
    public String customer;
    public String context;

    public Builder() {
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder customer(String customer) {
      this.customer = customer;
      return this;
    }

    public Builder context(String context) {
      this.context = context;
      return this;
    }

    @Override
    public CustomerTextBody build() {
      return new CustomerTextBody(content, customer, context, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CustomerTextBody extends ProtoAdapter<CustomerTextBody> {
    ProtoAdapter_CustomerTextBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CustomerTextBody.class);
    }

    @Override
    public int encodedSize(CustomerTextBody value) {
      // This must match encode byte for byte. A customer of "abc" under tag 2 adds 1 key byte + 1
      // length byte + 3 bytes = 5.
      return (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.content) : 0)
          + (value.customer != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.customer) : 0)
          + (value.context != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.context) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CustomerTextBody value) throws IOException {
      if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      if (value.customer != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.customer);
      if (value.context != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.context);
      // Unknown fields go out last, so a message passed through unchanged keeps the tags it does
      // not declare.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CustomerTextBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1. A repeated tag overwrites the earlier value through
      // its setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.customer(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.context(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The wire type is read before the value so the raw adapter knows how many bytes to
            // consume.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token from beginMessage must be passed back here to finish the nested read.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CustomerTextBody redact(CustomerTextBody value) {
      // redact keeps the three strings, since none is marked redacted, and drops only the unknown
      // fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
