/*
 * Defines an immutable protobuf message with a required command string and optional content and
 * msgtime strings, encoded and decoded through the Wire library. Instances are assembled with the
 * nested Builder, whose build() rejects a missing command. The nested adapter writes the fields as
 * tags 1 to 3 and, on decode, feeds each tag into a Builder and finishes with build(). Tags other
 * than 1 to 3 are kept as unknown fields, so they survive a decode and re-encode. Parcelable
 * support reuses the same adapter, so a Parcel holds exactly the protobuf bytes.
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

public final class FullDoseSyncNotify extends Message<FullDoseSyncNotify, FullDoseSyncNotify.Builder> implements Parcelable {
  /**
   * Shared by the constructors, the Parcel methods and all encoding and decoding; every
   * wire-format rule lives in the adapter class below.
   */
  public static final ProtoAdapter<FullDoseSyncNotify> ADAPTER = new ProtoAdapter_FullDoseSyncNotify();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_COMMAND = "";

  public static final String DEFAULT_CONTENT = "";

  public static final String DEFAULT_MSGTIME = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 1, xmpp = "command")
  public final String command;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "content")
  @Nullable
  public final String content;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "msgtime")
  @Nullable
  public final String msgtime;

  public FullDoseSyncNotify(String command, @Nullable String content, @Nullable String msgtime) {
    this(command, content, msgtime, ByteString.EMPTY);
  }

  /**
   * Takes the raw bytes of unrecognised fields so encode can write them back unchanged; this
   * constructor does not check that command is non-null, only Builder.build() does.
   */
  public FullDoseSyncNotify(String command, @Nullable String content, @Nullable String msgtime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.command = command;
    this.content = content;
    this.msgtime = msgtime;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.command = command;
    builder.content = content;
    builder.msgtime = msgtime;
    // Unknown fields are copied as well, so a modified copy built from this builder still
    // re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FullDoseSyncNotify)) return false;
    FullDoseSyncNotify o = (FullDoseSyncNotify) other;
    // Unknown field bytes take part in equality, so two messages with the same three strings but
    // different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(command, o.command)
        && Internal.equals(content, o.content)
        && Internal.equals(msgtime, o.msgtime);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message where 0 means not yet computed, so a hash
    // that really is 0 is recomputed on each call; this is harmless because every field is final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (command != null ? command.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + (msgtime != null ? msgtime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The Parcel holds only the encoded protobuf bytes, and flags are ignored.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Parcelable.Creator<FullDoseSyncNotify> CREATOR = new Parcelable.Creator<FullDoseSyncNotify>() {
    @Override
    public FullDoseSyncNotify createFromParcel(Parcel in) {
      try {
        // Decoding goes through the adapter's decode, so a byte array lacking tag 1 fails in
        // build() with its missing-field exception, not with an IOException.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Creator methods cannot throw the checked IOException, so it is rethrown unchecked.
        throw new RuntimeException(e);
      }
    }

    @Override
    public FullDoseSyncNotify[] newArray(int size) {
      return new FullDoseSyncNotify[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (command != null) builder.append(", command=").append(command);
    if (content != null) builder.append(", content=").append(content);
    if (msgtime != null) builder.append(", msgtime=").append(msgtime);
    // Each present field adds a leading ", ", and replacing the first two characters swaps that
    // first separator for the class prefix; e.g. command "x" alone gives
    // FullDoseSyncNotify{command=x}, while with no field set the empty builder just receives the
    // prefix, giving FullDoseSyncNotify{}.
    return builder.replace(0, 2, "FullDoseSyncNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<FullDoseSyncNotify, Builder> {
    public String command;

    public String content;

    public String msgtime;

    public Builder() {
    }

    public Builder command(String command) {
      this.command = command;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder msgtime(String msgtime) {
      this.msgtime = msgtime;
      return this;
    }

    @Override
    public FullDoseSyncNotify build() {
      // command is the only required field; content and msgtime may stay null and are then left
      // out of the encoding.
      if (command == null) {
        throw Internal.missingRequiredFields(command, "command");
      }
      return new FullDoseSyncNotify(command, content, msgtime, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_FullDoseSyncNotify extends ProtoAdapter<FullDoseSyncNotify> {
    ProtoAdapter_FullDoseSyncNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, FullDoseSyncNotify.class);
    }

    @Override
    public int encodedSize(FullDoseSyncNotify value) {
      // Each present string costs one key byte (tags 1 to 3 fit in one), a varint length and its
      // UTF-8 bytes, e.g. command "ab" alone is 1 + 1 + 2 = 4 bytes, and unknown fields add their
      // raw size; this must match encode byte for byte because Wire uses it for length prefixes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
          + (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.content) : 0)
          + (value.msgtime != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.msgtime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, FullDoseSyncNotify value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
      if (value.content != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.content);
      }
      if (value.msgtime != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.msgtime);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public FullDoseSyncNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag overwrites the earlier
      // value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.command(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.msgtime(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire encoding and kept on
            // the builder instead of being dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage must close the token from beginMessage before build() runs.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public FullDoseSyncNotify redact(FullDoseSyncNotify value) {
      Builder builder = value.newBuilder();
      // Redaction here only drops unknown fields; command, content and msgtime are kept as they
      // are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
