/*
 * Immutable Wire protobuf message that holds one required string, key, and can also be parceled on
 * Android. The Builder collects the value, and build() refuses to produce an instance without a
 * key. The nested adapter converts instances to and from protobuf wire bytes. Parceling writes and
 * reads those same encoded bytes. Tags the adapter does not recognise are kept as unknown fields,
 * so they survive a decode and re-encode.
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
 * Message body carried as the text of the body element.
 */
public final class VideoBody extends Message<VideoBody, VideoBody.Builder> implements Parcelable {
  /**
   * The superclass constructor, the Parcelable methods and every encode or decode share this one
   * adapter instance.
   */
  public static final ProtoAdapter<VideoBody> ADAPTER = new ProtoAdapter_VideoBody();

  public static final Parcelable.Creator<VideoBody> CREATOR = new Parcelable.Creator<VideoBody>() {
    @Override
    public VideoBody createFromParcel(Parcel in) {
      try {
        // Decodes the byte array that writeToParcel wrote. An IOException from malformed bytes is
        // rethrown unchecked because createFromParcel cannot declare it.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public VideoBody[] newArray(int size) {
      return new VideoBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 1, xmpp = "#VALUE")
  public final String key;

  public VideoBody(String key) {
    this(key, ByteString.EMPTY);
  }

  public VideoBody(String key, ByteString unknownFields) {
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
    if (!(other instanceof VideoBody)) return false;
    VideoBody o = (VideoBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(key, o.key);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field inherited from Message, and 0 means not yet computed. A hash
    // that really is 0 is therefore recomputed on every call.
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
    // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps that first separator
    // for the class name. Key "a" gives "VideoBody{key=a}". With key null the builder is empty, so
    // replace clamps its end to length 0 and the result is "VideoBody{}".
    return builder.replace(0, 2, "VideoBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<VideoBody, Builder> {
    public String key;

    public Builder() {
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    @Override
    public VideoBody build() {
      // key is the only required field. Decoding also ends in this check, so a payload without tag
      // 1 throws here.
      if (key == null) {
        throw Internal.missingRequiredFields(key, "key");
      }
      return new VideoBody(key, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_VideoBody extends ProtoAdapter<VideoBody> {
    ProtoAdapter_VideoBody() {
      super(FieldEncoding.LENGTH_DELIMITED, VideoBody.class);
    }

    @Override
    public int encodedSize(VideoBody value) {
      // This must equal the number of bytes encode writes. For key "abc" that is one key byte (tag
      // 1, length-delimited), one length byte and three UTF-8 bytes, so 5, plus the stored unknown
      // bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, VideoBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      // Unknown fields go after the known field, in the raw form that decode captured.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public VideoBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. beginMessage and endMessage
      // bracket the loop so that a nested read stops at the message boundary.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The raw adapter for the peeked wire type reads the value without knowing its schema
            // type, so the value can be stored and re-emitted unchanged.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public VideoBody redact(VideoBody value) {
      // Redaction only drops unknown fields. key is not marked redacted, so it is kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
