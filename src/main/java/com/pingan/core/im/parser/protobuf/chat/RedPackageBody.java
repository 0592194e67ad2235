/*
 * Wraps one required string, content, as a Wire protobuf message at tag 1, and passes it through
 * Android Parcels as encoded bytes. Decoding fills a Builder and ends in build(), which refuses a
 * missing content, so bytes without tag 1 cannot produce a message. Unknown tags are carried along
 * and written after content when the message is encoded again.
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

public final class RedPackageBody extends Message<RedPackageBody, RedPackageBody.Builder> implements Parcelable {
  /**
   * build() does not apply this default, so a content that was never set still fails the required
   * check.
   */
  public static final String DEFAULT_CONTENT = "";

  /**
   * Content of this message.
   */
  @WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED
  )
  @XmppField(
          tag = 1,
          xmpp = "#VALUE"
  )
  public final String content;

  public RedPackageBody(String content) {
    this(content, ByteString.EMPTY);
  }

  public RedPackageBody(String content, ByteString unknownFields) {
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
    if (!(other instanceof RedPackageBody)) return false;
    RedPackageBody o = (RedPackageBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(content, o.content);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // As in the other messages, 0 means the hash is not computed yet. The result is the
      // unknown-field hash times 37 plus the content hash.
      result = result * 37 + (content != null ? content.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Written as one byte array so that CREATOR can decode it with createByteArray.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final ProtoAdapter<RedPackageBody> ADAPTER = new ProtoAdapter<RedPackageBody>(FieldEncoding.LENGTH_DELIMITED, RedPackageBody.class) {
    @Override
    public int encodedSize(RedPackageBody value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content)
              + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RedPackageBody value) throws IOException {
      // Written with no null check, because the field is required and build() rejects a null
      // content.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RedPackageBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        if (tag == -1) break;
        switch (tag) {
          // If tag 1 appears more than once, the later value replaces the earlier one.
          case 1: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // An unrecognized tag is stored raw with its encoding so that encode writes it back
            // unchanged.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RedPackageBody redact(RedPackageBody value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are removed; content is kept as it is.
      builder.clearUnknownFields();
      return builder.build();
    }
  };

  public static final Creator<RedPackageBody> CREATOR = new Creator<RedPackageBody>() {
    @Override
    public RedPackageBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Undecodable bytes become an unchecked exception, because createFromParcel cannot declare
        // IOException.
        throw new RuntimeException(e);
      }
    }

    @Override
    public RedPackageBody[] newArray(int size) {
      return new RedPackageBody[size];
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
    // For content "abc" the builder holds ", content=abc", and replace turns it into
    // "RedPackageBody{content=abc}".
    return builder.replace(0, 2, "RedPackageBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RedPackageBody, Builder> {
    public String content;

    public Builder() {
    }

    /**
     * Set the value of {@link RedPackageBody#content}, required.
     * Content of this message.
     */
    public Builder content(String content) {
      this.content = content;
      return this;
    }

    @Override
    public RedPackageBody build() {
      if (content == null) {
        // Reports the missing field by name. decode also reaches this when tag 1 never arrived, so
        // the failure propagates out of decode.
        throw Internal.missingRequiredFields(content, "content");
      }
      return new RedPackageBody(content, buildUnknownFields());
    }
  }

  private static final long serialVersionUID = 0L;
}
