/*
 * Holds a notice made of two optional strings, value and color, as an immutable protobuf message.
 * Builder collects the strings, the nested adapter turns them to and from bytes, and Parcel
 * transport wraps those same bytes in one byte array. TemplateBody's adapter calls this type's
 * adapter for its tag-5 field, so the bytes written here become part of that message's encoding.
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
 * Notice line under a template message.
 */
public final class TemplateNotice extends Message<TemplateNotice, TemplateNotice.Builder> implements Parcelable {
  /**
   * Shared codec. It is passed to the superclass and used for Parcel transport and by any message
   * that embeds a notice.
   */
  public static final ProtoAdapter<TemplateNotice> ADAPTER = new ProtoAdapter_TemplateNotice();

  public static final Parcelable.Creator<TemplateNotice> CREATOR = new Parcelable.Creator<TemplateNotice>() {
    @Override
    public TemplateNotice createFromParcel(Parcel in) {
      try {
        // Decodes the byte array written by writeToParcel. IOException is wrapped because this
        // callback cannot throw it.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public TemplateNotice[] newArray(int size) {
      return new TemplateNotice[size];
    }
  };

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "value")
  public final String value;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "color")
  public final String color;

  public TemplateNotice(String value, String color) {
    this(value, color, ByteString.EMPTY);
  }

  /**
   * No checks are made: either string may be null, and the adapter then leaves that field out of
   * the output.
   */
  public TemplateNotice(String value, String color, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.value = value;
    this.color = color;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.value = value;
    builder.color = color;
    // Keeps unrecognized tags so that a message rebuilt from this builder still writes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TemplateNotice)) return false;
    TemplateNotice o = (TemplateNotice) other;
    // Unknown fields take part here, so matching value and color alone do not make two notices
    // equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(value, o.value)
        && Internal.equals(color, o.color);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // 0 marks a hash that has not been computed yet. The value is cached in the inherited field,
    // and a hash that truly comes out as 0 is simply computed again on the next call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (color != null ? color.hashCode() : 0);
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
    if (value != null) builder.append(", value=").append(value);
    if (color != null) builder.append(", color=").append(color);
    // The first two characters are the leading ", ". For example, color red alone yields
    // "TemplateNotice{color=red}", and a notice with no fields yields "TemplateNotice{}".
    return builder.replace(0, 2, "TemplateNotice{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TemplateNotice, Builder> {
    public String value;
    public String color;

    public Builder() {
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    public Builder color(String color) {
      this.color = color;
      return this;
    }

    @Override
    public TemplateNotice build() {
      return new TemplateNotice(value, color, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_TemplateNotice extends ProtoAdapter<TemplateNotice> {
    ProtoAdapter_TemplateNotice() {
      super(FieldEncoding.LENGTH_DELIMITED, TemplateNotice.class);
    }

    @Override
    public int encodedSize(TemplateNotice value) {
      // Has to equal the byte count encode produces. Each present string costs one tag byte, a
      // length varint and its UTF-8 bytes, so color "red" adds 1 + 1 + 3 = 5.
      return (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.value) : 0)
          + (value.color != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.color) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TemplateNotice value) throws IOException {
      if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value);
      if (value.color != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.color);
      // Unknown tags are appended after the known fields, in the form decode kept them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TemplateNotice decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1 at the end of this message. A tag that appears again on the
      // wire overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.value(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.color(ProtoAdapter.STRING.decode(reader)); break;
          // Unlisted tags are read according to their wire type and stored rather than dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public TemplateNotice redact(TemplateNotice value) {
      // Both strings pass through unchanged; only the unknown fields are cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
