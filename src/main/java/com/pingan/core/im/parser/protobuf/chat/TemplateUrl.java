/*
 * Holds one link as an immutable protobuf message of three optional strings: url, url_name and
 * color. Instances come from Builder, either set by hand or filled by the adapter's decode loop,
 * and build passes the strings and any kept unknown tags to the constructor. encode and
 * encodedSize both handle the fields in tag order 1 to 3. Parcel transport stores those bytes as a
 * single byte array. TemplateBody's adapter encodes and decodes a list of these for its tag-6
 * field, so one link's bytes sit inside each of that message's repeated entries.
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
 * One link of a template message.
 */
public final class TemplateUrl extends Message<TemplateUrl, TemplateUrl.Builder> implements Parcelable {
  /**
   * Shared codec passed to the superclass. Parcel transport and the enclosing TemplateBody adapter
   * both use it.
   */
  public static final ProtoAdapter<TemplateUrl> ADAPTER = new ProtoAdapter_TemplateUrl();

  public static final Parcelable.Creator<TemplateUrl> CREATOR = new Parcelable.Creator<TemplateUrl>() {
    @Override
    public TemplateUrl createFromParcel(Parcel in) {
      try {
        // Reads the single byte array that writeToParcel stored. The checked decode failure is
        // turned into a RuntimeException because the Creator callback cannot throw IOException.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public TemplateUrl[] newArray(int size) {
      return new TemplateUrl[size];
    }
  };

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "urlnew")
  public final String url;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "linkname")
  public final String url_name;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "color")
  public final String color;

  public TemplateUrl(String url, String url_name, String color) {
    this(url, url_name, color, ByteString.EMPTY);
  }

  /**
   * All three strings may be null. Nothing is validated here, and null fields are simply omitted
   * when encoding.
   */
  public TemplateUrl(String url, String url_name, String color, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.url = url;
    this.url_name = url_name;
    this.color = color;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.url = url;
    builder.url_name = url_name;
    builder.color = color;
    // Unrecognized tags travel with the builder, so build reproduces them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TemplateUrl)) return false;
    TemplateUrl o = (TemplateUrl) other;
    // Unknown fields are compared first, so links with identical known strings but different
    // unrecognized tags are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(url, o.url)
        && Internal.equals(url_name, o.url_name)
        && Internal.equals(color, o.color);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A cached 0 means not computed. The hash folds in unknown fields and then each string with a
    // factor of 37, with null counting as 0. A result that happens to be 0 is recomputed on every
    // call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (url_name != null ? url_name.hashCode() : 0);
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
    if (url != null) builder.append(", url=").append(url);
    if (url_name != null) builder.append(", url_name=").append(url_name);
    if (color != null) builder.append(", color=").append(color);
    // Drops the leading ", " of the first part present. For example, url_name Docs alone gives
    // "TemplateUrl{url_name=Docs}", and an empty link gives "TemplateUrl{}".
    return builder.replace(0, 2, "TemplateUrl{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TemplateUrl, Builder> {
    public String url;
    public String url_name;
    public String color;

    public Builder() {
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder url_name(String url_name) {
      this.url_name = url_name;
      return this;
    }

    public Builder color(String color) {
      this.color = color;
      return this;
    }

    @Override
    public TemplateUrl build() {
      return new TemplateUrl(url, url_name, color, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_TemplateUrl extends ProtoAdapter<TemplateUrl> {
    ProtoAdapter_TemplateUrl() {
      super(FieldEncoding.LENGTH_DELIMITED, TemplateUrl.class);
    }

    @Override
    public int encodedSize(TemplateUrl value) {
      // Must match encode byte for byte, because the size is used as the length prefix when this
      // link is nested. For example, url_name "Docs" alone costs 1 tag byte + 1 length byte + 4
      // bytes = 6.
      return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0)
          + (value.url_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.url_name) : 0)
          + (value.color != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.color) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TemplateUrl value) throws IOException {
      // A null string is skipped, not written as empty, so decoding returns null for it.
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
      if (value.url_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.url_name);
      if (value.color != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color);
      // Kept unknown tags go out last.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TemplateUrl decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tag by tag until -1 marks the end of the message. A repeated occurrence of a known
      // tag replaces the earlier string.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.url_name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.color(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is read according to its wire type and saved on the builder, so it
          // survives a decode and re-encode round trip.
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
    public TemplateUrl redact(TemplateUrl value) {
      // Only the unknown fields are removed; all three strings are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
