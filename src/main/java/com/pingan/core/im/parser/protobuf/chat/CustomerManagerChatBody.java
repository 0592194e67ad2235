/*
 * Immutable protobuf message with five optional strings, read and written through the Wire adapter
 * held in ADAPTER. Each field's annotations give it a protobuf tag and an XMPP name, so both forms
 * describe the same value. Decode fills a Builder and calls build. Encode writes only the non-null
 * fields, followed by any unknown fields read earlier. Parcel transfer reuses the same protobuf
 * bytes.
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
 * Message between a customer manager and a customer (CRM).
 */
public final class CustomerManagerChatBody extends Message<CustomerManagerChatBody, CustomerManagerChatBody.Builder> implements Parcelable {
  /**
   * This single adapter is shared by every instance; the constructors hand it to the Message
   * superclass, and encode, decode and both Parcel methods go through it.
   */
  public static final ProtoAdapter<CustomerManagerChatBody> ADAPTER = new ProtoAdapter_CustomerManagerChatBody();

  /**
   * Rebuilds a message from the byte array that writeToParcel wrote; the parcel holds nothing but
   * that array, so the two methods must stay paired. An IOException becomes an unchecked
   * RuntimeException because createFromParcel cannot declare it.
   */
  public static final Parcelable.Creator<CustomerManagerChatBody> CREATOR = new Parcelable.Creator<CustomerManagerChatBody>() {
    @Override
    public CustomerManagerChatBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public CustomerManagerChatBody[] newArray(int size) {
      return new CustomerManagerChatBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * Each tag here must match the cases in the adapter's encodedSize, encode and decode; changing a
   * number in only one place makes the encoded bytes and the decoder disagree.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "penetration")
  public final String penetration;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "content")
  public final String content;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "clientImNo")
  public final String clientImNo;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 4, xmpp = "context")
  public final String context;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 5, xmpp = "umId")
  public final String umId;

  public CustomerManagerChatBody(String penetration, String content, String clientImNo, String context, String umId) {
    this(penetration, content, clientImNo, context, umId, ByteString.EMPTY);
  }

  /**
   * Unknown fields are the tags that a decoder read but this class does not declare. Keeping them
   * lets a message be decoded and then encoded again without losing them.
   */
  public CustomerManagerChatBody(String penetration, String content, String clientImNo, String context, String umId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.penetration = penetration;
    this.content = content;
    this.clientImNo = clientImNo;
    this.context = context;
    this.umId = umId;
  }

  /**
   * Copies all five strings and the unknown fields, so build on the returned builder gives an
   * equal message until a setter is called; this instance is left unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.penetration = penetration;
    builder.content = content;
    builder.clientImNo = clientImNo;
    builder.context = context;
    builder.umId = umId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CustomerManagerChatBody)) return false;
    CustomerManagerChatBody o = (CustomerManagerChatBody) other;
    // Unknown fields count as well: two messages with the same five strings but different
    // undeclared tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(penetration, o.penetration)
        && Internal.equals(content, o.content)
        && Internal.equals(clientImNo, o.clientImNo)
        && Internal.equals(context, o.context)
        && Internal.equals(umId, o.umId);
  }

  @Override
  public int hashCode() {
    // The hash is stored in the superclass field and computed only while that field is 0, so a
    // message whose hash is really 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // counting as 0; the result therefore depends on field order.
      result = result * 37 + (penetration != null ? penetration.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + (clientImNo != null ? clientImNo.hashCode() : 0);
      result = result * 37 + (context != null ? context.hashCode() : 0);
      result = result * 37 + (umId != null ? umId.hashCode() : 0);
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
    if (penetration != null) builder.append(", penetration=").append(penetration);
    if (content != null) builder.append(", content=").append(content);
    if (clientImNo != null) builder.append(", clientImNo=").append(clientImNo);
    if (context != null) builder.append(", context=").append(context);
    if (umId != null) builder.append(", umId=").append(umId);
    // Each present field is added after a leading ", ", and replace swaps the first two characters
    // for the class name and brace. With only content "hi", the text ", content=hi" becomes
    // "CustomerManagerChatBody{content=hi}". With every field null, end 2 is clamped to the empty
    // length, giving "CustomerManagerChatBody{}".
    return builder.replace(0, 2, "CustomerManagerChatBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CustomerManagerChatBody, Builder> {
    public String penetration;
    public String content;
    public String clientImNo;
    public String context;
    public String umId;

    public Builder() {
    }

    public Builder penetration(String penetration) {
      this.penetration = penetration;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder clientImNo(String clientImNo) {
      this.clientImNo = clientImNo;
      return this;
    }

    public Builder context(String context) {
      this.context = context;
      return this;
    }

    public Builder umId(String umId) {
      this.umId = umId;
      return this;
    }

    @Override
    public CustomerManagerChatBody build() {
      return new CustomerManagerChatBody(penetration, content, clientImNo, context, umId, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CustomerManagerChatBody extends ProtoAdapter<CustomerManagerChatBody> {
    ProtoAdapter_CustomerManagerChatBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CustomerManagerChatBody.class);
    }

    @Override
    public int encodedSize(CustomerManagerChatBody value) {
      // This total must equal what encode writes, because it becomes the length prefix when this
      // message is nested in another. A string field with a tag below 16 costs one key byte, a
      // varint length and its UTF-8 bytes: content "hi" takes 1 + 1 + 2 = 4 bytes. A null field
      // costs nothing.
      return (value.penetration != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.penetration) : 0)
          + (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.content) : 0)
          + (value.clientImNo != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.clientImNo) : 0)
          + (value.context != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.context) : 0)
          + (value.umId != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.umId) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CustomerManagerChatBody value) throws IOException {
      if (value.penetration != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.penetration);
      if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.content);
      if (value.clientImNo != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.clientImNo);
      if (value.context != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.context);
      if (value.umId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.umId);
      // Unknown fields are written after the known ones, which is how a decoded message keeps tags
      // this class does not declare.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CustomerManagerChatBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. If a tag appears twice, its setter
      // runs twice, so the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.penetration(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.clientImNo(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.context(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.umId(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any other tag is read raw according to its wire type and kept in the builder, so the
            // next encode writes it out again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage needs the token from beginMessage; it closes this nested read before the
      // builder is turned into a message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CustomerManagerChatBody redact(CustomerManagerChatBody value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are dropped; no field here is marked as redacted, so all five
      // strings survive.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
