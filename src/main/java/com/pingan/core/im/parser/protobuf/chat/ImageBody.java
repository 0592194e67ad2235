/*
 * Represents one required string key as a Wire protobuf message that also crosses Android Parcels
 * as its encoded bytes. The nested adapter does the encoding, sizing, decoding and redaction, and
 * writeToParcel and the Parcel creator reuse it, so a parcel holds the same bytes as the wire
 * form. Decoding fills a Builder whose build step rejects a missing key. Unknown tags read along
 * the way are kept and written back after the key.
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

public final class ImageBody extends Message<ImageBody, ImageBody.Builder> implements Parcelable {
  public static final ProtoAdapter<ImageBody> ADAPTER = new ProtoAdapter_ImageBody();

  /**
   * Rebuilds an instance from the bytes writeToParcel stored; an IOException from decoding is
   * rethrown unchecked because createFromParcel cannot declare it.
   */
  public static final Parcelable.Creator<ImageBody> CREATOR = new Parcelable.Creator<ImageBody>() {
    @Override
    public ImageBody createFromParcel(Parcel in) {
      try{
        return ADAPTER.decode(in.createByteArray());
      } catch(IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public ImageBody[] newArray(int size) {
      return new ImageBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_KEY = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  @XmppField(
      xmpp = "#VALUE",
      tag = 1
  )
  public final String key;

  public ImageBody(String key) {
    this(key, ByteString.EMPTY);
  }

  /**
   * There is no null check here: only the Builder insists on a key, so direct callers must supply
   * one.
   */
  public ImageBody(String key, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.key = key;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ImageBody)) return false;
    ImageBody o = (ImageBody) other;
    // Preserved unknown fields count toward equality, so two bodies with equal keys but different
    // extra tags still compare unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(key, o.key);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a hash
    // that truly equals 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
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
    if (key != null) builder.append(", key=").append(key);
    // Each part begins with ", ", so replacing the first two characters turns ", key=a" into
    // "ImageBody{key=a}"; a null key leaves the builder empty and gives "ImageBody{}".
    return builder.replace(0, 2, "ImageBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ImageBody, Builder> {
    public String key;

    public Builder() {
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    @Override
    public ImageBody build() {
      if (key == null) {
        throw Internal.missingRequiredFields(key, "key");
      }
      return new ImageBody(key, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ImageBody extends ProtoAdapter<ImageBody> {
    ProtoAdapter_ImageBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ImageBody.class);
    }

    @Override
    public int encodedSize(ImageBody value) {
      // This must match the bytes encode writes: key "ab" costs one tag byte, one length byte and
      // two data bytes, 4 in all, plus the stored unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ImageBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ImageBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1 at this message's end; a repeated tag 1 overwrites the key,
      // so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw by their wire type and kept so that encode can emit
            // them unchanged.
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
    public ImageBody redact(ImageBody value) {
      // Redaction keeps the key and drops only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
