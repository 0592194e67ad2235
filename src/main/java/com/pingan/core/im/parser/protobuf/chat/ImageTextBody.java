/*
 * Wraps one required ImageTextItem as content plus an optional string more, encoded as a Wire
 * protobuf message and passed through Android Parcels as those same encoded bytes. The nested
 * adapter hands field 1 to ImageTextItem's adapter, so the item is sized, encoded, decoded and
 * redacted there. This adapter itself handles field 2 and any unknown tags. Decoding fills a
 * Builder and finishes with build, which rejects a body without content.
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

public final class ImageTextBody extends Message<ImageTextBody, ImageTextBody.Builder> implements Parcelable {
  public static final ProtoAdapter<ImageTextBody> ADAPTER = new ProtoAdapter_ImageTextBody();

  /**
   * Uses the same Parcel scheme as ImageBody: the parcel holds the encoded protobuf bytes, and
   * decode IOExceptions are rethrown unchecked.
   */
  public static final Parcelable.Creator<ImageTextBody> CREATOR = new Parcelable.Creator<ImageTextBody>() {
    @Override
    public ImageTextBody createFromParcel(Parcel in) {
      try{
        return ADAPTER.decode(in.createByteArray());
      } catch(IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public ImageTextBody[] newArray(int size) {
      return new ImageTextBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MORE = "";

  @WireField(
      adapter = "com.pingan.core.im.parser.protobuf.chat.ImageTextItem#ADAPTER",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  @XmppField(
      xmpp = "link",
      tag = 1
  )
  public final ImageTextItem content;

  /**
   * 更多图文
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  @XmppField(
      xmpp = "more",
      tag = 2
  )
  @Nullable
  public final String more;

  public ImageTextBody(ImageTextItem content, @Nullable String more) {
    this(content, more, ByteString.EMPTY);
  }

  /**
   * Neither argument is checked; a null more means tag 2 is left out of both the size and the
   * encoding.
   */
  public ImageTextBody(ImageTextItem content, @Nullable String more, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
    this.more = more;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.content = content;
    builder.more = more;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ImageTextBody)) return false;
    ImageTextBody o = (ImageTextBody) other;
    // content is compared through ImageTextItem.equals, which also looks at that item's own
    // unknown fields.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(content, o.content)
        && Internal.equals(more, o.more);
  }

  @Override
  public int hashCode() {
    // Combines the parts with multiplier 37 and caches the result in the inherited field, where 0
    // means not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + (more != null ? more.hashCode() : 0);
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
    if (more != null) builder.append(", more=").append(more);
    // With content set and more null this yields "ImageTextBody{content=ImageTextItem{title=t}}",
    // since the leading ", " is swapped for the class prefix.
    return builder.replace(0, 2, "ImageTextBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ImageTextBody, Builder> {
    public ImageTextItem content;

    public String more;

    public Builder() {
    }

    public Builder content(ImageTextItem content) {
      this.content = content;
      return this;
    }

    /**
     * 更多图文
     */
    public Builder more(String more) {
      this.more = more;
      return this;
    }

    @Override
    public ImageTextBody build() {
      // Only content is required; a body without more builds fine.
      if (content == null) {
        throw Internal.missingRequiredFields(content, "content");
      }
      return new ImageTextBody(content, more, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ImageTextBody extends ProtoAdapter<ImageTextBody> {
    ProtoAdapter_ImageTextBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ImageTextBody.class);
    }

    @Override
    public int encodedSize(ImageTextBody value) {
      // A content item whose own encoding is 4 bytes costs a tag byte, a length byte and those 4
      // bytes, so 6 in all; a null more adds nothing, which matches the skip in encode.
      return ImageTextItem.ADAPTER.encodedSizeWithTag(1, value.content)
          + (value.more != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.more) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ImageTextBody value) throws IOException {
      ImageTextItem.ADAPTER.encodeWithTag(writer, 1, value.content);
      if (value.more != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.more);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ImageTextBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag 1 decodes a whole nested ImageTextItem, so a content lacking its title throws
          // from inside this call. A later tag 1 replaces an earlier one rather than merging into
          // it.
          case 1: builder.content(ImageTextItem.ADAPTER.decode(reader)); break;
          case 2: builder.more(ProtoAdapter.STRING.decode(reader)); break;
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
    public ImageTextBody redact(ImageTextBody value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the content item so its unknown fields are cleared too, while more
      // is kept as is.
      if (builder.content != null) builder.content = ImageTextItem.ADAPTER.redact(builder.content);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
