/*
 * Defines an immutable protobuf message with one required string and three optional strings,
 * together with its Builder and a Wire ProtoAdapter that converts it to and from bytes. Decoding
 * reads tags into a Builder and finishes through build(), so the required-field check applies to
 * parsed bytes as well as to hand-built messages. Unknown tags are kept as raw bytes and written
 * back after the known fields, so a decode followed by an encode preserves them. The Parcelable
 * side reuses the same adapter: a parcel carries the whole encoded message as one byte array.
 */
package com.pingan.core.im.parser.protobuf.notify;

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

public final class PhonecontactNotify extends Message<PhonecontactNotify, PhonecontactNotify.Builder> implements Parcelable {
  /**
   * ADAPTER is declared first so it is already set when the constructors hand it to super and when
   * CREATOR decodes.
   */
  public static final ProtoAdapter<PhonecontactNotify> ADAPTER = new ProtoAdapter_PhonecontactNotify();

  private static final long serialVersionUID = 0L;

  /**
   * build() and decode do not fall back to this value, so a message without tag 1 still fails.
   */
  public static final String DEFAULT_COMMAND = "nofifynewfriends";

  public static final String DEFAULT_PHONE = "";

  public static final String DEFAULT_NICKNAME = "";

  public static final String DEFAULT_USERNAME = "";

  /**
   * 目前固定为：  nofifynewfriends
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  @XmppField(
      xmpp = "command",
      tag = 1
      )
  public final String command;

  /**
   * 好友手机号
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  @XmppField(
      xmpp = "content.contact.phone",
      tag = 2
      )
  @Nullable
  public final String phone;

  /**
   * 好友昵称
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  @XmppField(
      xmpp = "content.contact.nickname",
      tag = 3
      )
  @Nullable
  public final String nickname;

  /**
   * 好友用户名
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
  )
  @XmppField(
      xmpp = "content.contact.username",
      tag = 4
      )
  @Nullable
  public final String username;

  public PhonecontactNotify(String command, @Nullable String phone, @Nullable String nickname, @Nullable String username) {
    // Messages made through this constructor carry no preserved unknown fields.
    this(command, phone, nickname, username, ByteString.EMPTY);
  }

  public PhonecontactNotify(String command, @Nullable String phone, @Nullable String nickname, @Nullable String username, ByteString unknownFields) {
    // Only Builder.build() rejects a null command; this constructor stores whatever it is given.
    super(ADAPTER, unknownFields);
    this.command = command;
    this.phone = phone;
    this.nickname = nickname;
    this.username = username;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.command = command;
    builder.phone = phone;
    builder.nickname = nickname;
    builder.username = username;
    // Copying the unknown bytes keeps them through a newBuilder()…build() cycle; redact() clears
    // them after this copy.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PhonecontactNotify)) return false;
    PhonecontactNotify o = (PhonecontactNotify) other;
    // Unknown bytes are compared too, so two messages with the same four strings but different
    // preserved unknown fields are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(command, o.command)
        && Internal.equals(phone, o.phone)
        && Internal.equals(nickname, o.nickname)
        && Internal.equals(username, o.username);
  }

  @Override
  public int hashCode() {
    // hashCode is the cached value held by Message; 0 means not yet computed, so a message whose
    // hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; with
      // unknown-field hash h and only command set to hash c, the result is (h*37+c)*37*37*37.
      result = result * 37 + (command != null ? command.hashCode() : 0);
      result = result * 37 + (phone != null ? phone.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (username != null ? username.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The parcel holds the protobuf encoding rather than per-field writes, and flags are ignored.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Parcelable.Creator<PhonecontactNotify> CREATOR = new Parcelable.Creator<com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify>() {
    @Override
    public com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify createFromParcel(Parcel in) {
      try {
        // Reads back the single array written by writeToParcel.
        byte[] data=in.createByteArray();
        return ADAPTER.decode(data);
      } catch (IOException e) {
        // The Creator interface declares no checked exceptions, so an IOException from decoding is
        // rethrown unchecked.
        throw new RuntimeException(e);
      }
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify[] newArray(int size) {
      return new com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify[size];
    }
  };

  @Override
  public int describeContents() {
    // 0 tells Android the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each set field is prefixed with ", "; the final replace swaps those first two characters for
    // the class name and brace, so command "a" and phone "1" give "PhonecontactNotify{command=a,
    // phone=1}".
    if (command != null) builder.append(", command=").append(command);
    if (phone != null) builder.append(", phone=").append(phone);
    if (nickname != null) builder.append(", nickname=").append(nickname);
    if (username != null) builder.append(", username=").append(username);
    // With no field set the builder is empty; replace clamps its end to the length and the result
    // is "PhonecontactNotify{}".
    return builder.replace(0, 2, "PhonecontactNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PhonecontactNotify, Builder> {
    /**
     * The Builder fields are public and build() reads them directly, so assigning them has the
     * same effect as calling the setters.
     */
    public String command;

    public String phone;

    public String nickname;

    public String username;

    public Builder() {
    }

    /**
     * 目前固定为：  nofifynewfriends
     */
    public Builder command(String command) {
      this.command = command;
      return this;
    }

    /**
     * 好友手机号
     */
    public Builder phone(String phone) {
      this.phone = phone;
      return this;
    }

    /**
     * 好友昵称
     */
    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    /**
     * 好友用户名
     */
    public Builder username(String username) {
      this.username = username;
      return this;
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify build() {
      if (command == null) {
        // This is the only presence check: phone, nickname and username may stay null, while
        // decoded bytes lacking tag 1 fail here.
        throw Internal.missingRequiredFields(command, "command");
      }
      // buildUnknownFields returns whatever addUnknownField gathered during decode or newBuilder
      // copied over.
      return new com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify(command, phone, nickname, username, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PhonecontactNotify extends ProtoAdapter<com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify> {
    ProtoAdapter_PhonecontactNotify() {
      // LENGTH_DELIMITED means that inside another message this one is written as a
      // length-prefixed block of bytes.
      super(FieldEncoding.LENGTH_DELIMITED, com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify.class);
    }

    @Override
    public int encodedSize(com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify value) {
      // Must agree byte for byte with encode(): the same null checks decide which optional fields
      // count, and unknown fields add their raw length.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
          + (value.phone != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.phone) : 0)
          + (value.nickname != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nickname) : 0)
          + (value.username != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.username) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify value) throws IOException {
      // Known fields go out in tag order, and preserved unknown bytes are appended last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
      if (value.phone != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.phone);
      if (value.nickname != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nickname);
      if (value.username != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.username);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage, which checks that reading
      // stopped at this message's boundary.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a tag seen twice goes through its setter
      // twice, so the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.command(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.phone(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.username(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognized tag is read with the raw adapter for its wire type and stored, so
            // encode() can write it back unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() enforces the required command, so input without tag 1 throws instead of returning
      // a partial message.
      return builder.build();
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify redact(com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are removed; none of the four strings is marked for redaction, so
      // their values are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
