/*
 * Carries one required title and three optional strings, description, album and url, as a Wire
 * protobuf message with tags 1 to 4, and passes through Android Parcels as its encoded bytes. Null
 * optional fields are left out of both the encoded size and the written output, which keeps the
 * two in step. decode reads tags in any order into a Builder, and build rejects an item without a
 * title. Unknown tags are kept and appended after the known fields on encode. ImageTextBody relies
 * on this adapter for its content field.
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

public final class ImageTextItem extends Message<ImageTextItem, ImageTextItem.Builder> implements Parcelable {
  public static final ProtoAdapter<ImageTextItem> ADAPTER = new ProtoAdapter_ImageTextItem();

  /**
   * The parcel carries the protobuf encoding; decode IOExceptions are rethrown unchecked.
   */
  public static final Parcelable.Creator<ImageTextItem> CREATOR = new Parcelable.Creator<ImageTextItem>() {
    @Override
    public ImageTextItem createFromParcel(Parcel in) {
      try{
        return ADAPTER.decode(in.createByteArray());
      } catch(IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public ImageTextItem[] newArray(int size) {
      return new ImageTextItem[size];
    }
  };

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_TITLE = "";

  public static final String DEFAULT_DESCRIPTION = "";

  public static final String DEFAULT_ALBUM = "";

  public static final String DEFAULT_URL = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  @XmppField(
      xmpp = "title",
      tag = 1
  )
  public final String title;

  /**
   * Optional fields 2 to 4 may stay null, and each null one is absent from the encoded output.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  @XmppField(
      xmpp = "desc",
      tag = 2
  )
  @Nullable
  public final String description;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  @XmppField(
      xmpp = "album",
      tag = 3
  )
  @Nullable
  public final String album;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
  )
  @XmppField(
      xmpp = "url",
      tag = 4
  )
  @Nullable
  public final String url;

  public ImageTextItem(String title, @Nullable String description, @Nullable String album,
      @Nullable String url) {
    this(title, description, album, url, ByteString.EMPTY);
  }

  /**
   * Stores title without a null check; the Builder is what enforces a title.
   */
  public ImageTextItem(String title, @Nullable String description, @Nullable String album,
      @Nullable String url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.title = title;
    this.description = description;
    this.album = album;
    this.url = url;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.title = title;
    builder.description = description;
    builder.album = album;
    builder.url = url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ImageTextItem)) return false;
    ImageTextItem o = (ImageTextItem) other;
    // All four strings and the preserved unknown fields must match; because of the null-aware
    // comparison, a null and an empty string differ.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(title, o.title)
        && Internal.equals(description, o.description)
        && Internal.equals(album, o.album)
        && Internal.equals(url, o.url);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited field with 0 meaning not yet computed, so a true hash
    // of 0 is recomputed every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (album != null ? album.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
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
    if (title != null) builder.append(", title=").append(title);
    if (description != null) builder.append(", description=").append(description);
    if (album != null) builder.append(", album=").append(album);
    if (url != null) builder.append(", url=").append(url);
    // Only non-null fields appear: title "t" and url "u" build ", title=t, url=u", and replacing
    // the first two characters gives "ImageTextItem{title=t, url=u}".
    return builder.replace(0, 2, "ImageTextItem{").append('}').toString();
  }

  /**
   * Public fields and setters are unchecked; build checks title only, so optional fields left null
   * stay null.
   */
  public static final class Builder extends Message.Builder<ImageTextItem, Builder> {
    public String title;

    public String description;

    public String album;

    public String url;

    public Builder() {
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder album(String album) {
      this.album = album;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    @Override
    public ImageTextItem build() {
      // A decoded item that never carried tag 1 fails here, and so does any ImageTextBody that
      // embeds it.
      if (title == null) {
        throw Internal.missingRequiredFields(title, "title");
      }
      return new ImageTextItem(title, description, album, url, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ImageTextItem extends ProtoAdapter<ImageTextItem> {
    ProtoAdapter_ImageTextItem() {
      super(FieldEncoding.LENGTH_DELIMITED, ImageTextItem.class);
    }

    @Override
    public int encodedSize(ImageTextItem value) {
      // This must equal what encode writes: title "ab" is 1 tag + 1 length + 2 bytes = 4, a null
      // description and album add 0, and url "xyz" adds 1 + 1 + 3 = 5, giving 9 plus the unknown
      // bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.title)
          + (value.description != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.description) : 0)
          + (value.album != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.album) : 0)
          + (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.url) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ImageTextItem value) throws IOException {
      // Fields are written in tag order with unknown ones last, so re-encoding a decoded item can
      // move unknown tags after the known ones.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title);
      if (value.description != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.description);
      }
      if (value.album != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.album);
      }
      if (value.url != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ImageTextItem decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Tags can arrive in any order; a repeated tag overwrites the earlier value, so the last one
      // wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.description(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.album(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded raw by wire type and stored so encode can write them
            // back unchanged.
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
    public ImageTextItem redact(ImageTextItem value) {
      // Redaction keeps all four strings and discards only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
