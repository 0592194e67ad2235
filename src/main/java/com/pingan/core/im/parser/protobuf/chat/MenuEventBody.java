/*
 * Represents a chat body holding a single required string. It moves that body among protobuf bytes
 * (nested adapter), Android Parcels (CREATOR and writeToParcel) and immutable instances (Builder).
 * Because parcels store the protobuf encoding, both paths use one format. Decoding fills a Builder
 * and finishes with build(), which throws when content is absent. Unrecognised tags are carried
 * along and re-encoded after tag 1.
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
public final class MenuEventBody extends Message<MenuEventBody, MenuEventBody.Builder> implements Parcelable {
  public static final ProtoAdapter<MenuEventBody> ADAPTER = new ProtoAdapter_MenuEventBody();

  public static final Parcelable.Creator<MenuEventBody> CREATOR = new Parcelable.Creator<MenuEventBody>() {
    @Override
    public MenuEventBody createFromParcel(Parcel in) {
      try {
        // This decodes the array that writeToParcel stored. createFromParcel cannot throw
        // IOException, so a failure becomes a RuntimeException.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public MenuEventBody[] newArray(int size) {
      return new MenuEventBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * The REQUIRED label pairs with the null check in Builder.build().
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 1, xmpp = "#VALUE")
  public final String content;

  public MenuEventBody(String content) {
    this(content, ByteString.EMPTY);
  }

  public MenuEventBody(String content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MenuEventBody)) return false;
    MenuEventBody o = (MenuEventBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(content, o.content);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 stands for "not computed". It
    // starts from the unknown-field hash, then adds content as result * 37 + its hash, with null
    // counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (content != null ? content.hashCode() : 0);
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
    // The first ", " becomes the class prefix. Content "open" gives "MenuEventBody{content=open}".
    return builder.replace(0, 2, "MenuEventBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MenuEventBody, Builder> {
    public String content;

    public Builder() {
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    @Override
    public MenuEventBody build() {
      // This is the only check on the body. decode() and redact() both end here, so input without
      // tag 1 throws rather than yielding an empty body.
      if (content == null) {
        throw Internal.missingRequiredFields(content, "content");
      }
      return new MenuEventBody(content, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MenuEventBody extends ProtoAdapter<MenuEventBody> {
    ProtoAdapter_MenuEventBody() {
      super(FieldEncoding.LENGTH_DELIMITED, MenuEventBody.class);
    }

    @Override
    public int encodedSize(MenuEventBody value) {
      // This has to match the bytes encode() produces. Content "menu" needs 1 key byte + 1 length
      // byte + 4 data bytes = 6, plus unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MenuEventBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MenuEventBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Fields are read until nextTag() reports -1. If tag 1 occurs more than once, the final one
      // is kept.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // A tag this class does not know is decoded by the raw adapter for its wire type and
            // saved as an unknown field.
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
    public MenuEventBody redact(MenuEventBody value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are cleared before build() rechecks content.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
