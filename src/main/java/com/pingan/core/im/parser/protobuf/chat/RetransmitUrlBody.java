/*
 * Carries one optional string, content, as a Wire protobuf message at tag 1, and sends it through
 * Android Parcels as encoded bytes. A null content is allowed throughout: build() accepts it, and
 * encodedSize and encode then leave tag 1 out, so only unknown fields are written. Decoding goes
 * through the Builder and keeps unrecognized tags so they are re-encoded unchanged.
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

public final class RetransmitUrlBody extends Message<RetransmitUrlBody, RetransmitUrlBody.Builder> implements Parcelable {
  /**
   * build() does not substitute this default, so an absent content stays null.
   */
  public static final String DEFAULT_CONTENT = "";

  @WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(
          tag = 1,
          xmpp = "#VALUE"
  )
  @Nullable
  public final String content;

  public RetransmitUrlBody(@Nullable String content) {
    this(content, ByteString.EMPTY);
  }

  public RetransmitUrlBody(@Nullable String content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
  }

  /**
   * Convert ths message object to a builder.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RetransmitUrlBody)) return false;
    RetransmitUrlBody o = (RetransmitUrlBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(content, o.content);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Cached with 0 meaning not yet computed. A null content adds 0 to the unknown-field hash
      // times 37.
      result = result * 37 + (content != null ? content.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final ProtoAdapter<RetransmitUrlBody> ADAPTER = new ProtoAdapter<RetransmitUrlBody>(FieldEncoding.LENGTH_DELIMITED, RetransmitUrlBody.class) {
    @Override
    public int encodedSize(RetransmitUrlBody value) {
      // This must match encode byte for byte: a null content adds 0 bytes, just as encode skips
      // it.
      return (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.content) : 0)
              + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RetransmitUrlBody value) throws IOException {
      if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RetransmitUrlBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        if (tag == -1) break;
        switch (tag) {
          // A repeated tag 1 overwrites the earlier value, so the last one on the wire wins.
          case 1: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // An unrecognized tag is kept raw with its encoding for later re-encoding.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RetransmitUrlBody redact(RetransmitUrlBody value) {
      Builder builder = value.newBuilder();
      // Redaction drops only the unknown fields and leaves content in place.
      builder.clearUnknownFields();
      return builder.build();
    }
  };

  public static final Creator<RetransmitUrlBody> CREATOR = new Creator<RetransmitUrlBody>() {
    @Override
    public RetransmitUrlBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Decode errors are rethrown unchecked, because createFromParcel cannot declare
        // IOException.
        throw new RuntimeException(e);
      }
    }

    @Override
    public RetransmitUrlBody[] newArray(int size) {
      return new RetransmitUrlBody[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (content != null) builder.append(", content=").append(content);
    // With a null content nothing is appended, and the result is "RetransmitUrlBody{}".
    return builder.replace(0, 2, "RetransmitUrlBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RetransmitUrlBody, Builder> {
    public String content;

    public Builder() {
    }

    /**
     * Set the value of {@link RetransmitUrlBody#content}
     */
    public Builder content(String content) {
      this.content = content;
      return this;
    }

    @Override
    public RetransmitUrlBody build() {
      // There is no required-field check, so an empty message with no content is valid.
      return new RetransmitUrlBody(content, buildUnknownFields());
    }
  }

  private static final long serialVersionUID = 0L;
}
