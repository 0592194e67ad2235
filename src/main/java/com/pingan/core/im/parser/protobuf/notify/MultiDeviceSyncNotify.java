/*
 * Defines an immutable protobuf message with the same layout as its sibling notify type: a
 * required command string and optional content and msgtime strings. The nested Builder collects
 * values and its build() throws when command is missing. The nested Wire adapter writes tags 1 to
 * 3 in order, and on decode fills a Builder tag by tag before calling build(), so every decoded
 * instance has a command. Tags it does not know are kept as unknown fields and written back on
 * encode. Parcelable support stores the adapter's encoded bytes, and the Creator decodes them
 * again.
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

public final class MultiDeviceSyncNotify extends Message<MultiDeviceSyncNotify, MultiDeviceSyncNotify.Builder> implements Parcelable {
  /**
   * One adapter instance serves every message; the constructors hand it to Message, and
   * writeToParcel and createFromParcel both use it.
   */
  public static final ProtoAdapter<MultiDeviceSyncNotify> ADAPTER = new ProtoAdapter_MultiDeviceSyncNotify();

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

  public MultiDeviceSyncNotify(String command, @Nullable String content, @Nullable String msgtime) {
    this(command, content, msgtime, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of tags outside 1 to 3; the no-bytes constructor passes
   * ByteString.EMPTY. No null check on command happens here.
   */
  public MultiDeviceSyncNotify(String command, @Nullable String content, @Nullable String msgtime, ByteString unknownFields) {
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
    // Carrying unknown fields into the builder lets a copy edited and rebuilt still round-trip the
    // extra tags.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiDeviceSyncNotify)) return false;
    MultiDeviceSyncNotify o = (MultiDeviceSyncNotify) other;
    // Equality compares unknown field bytes as well as the three strings, so messages differing
    // only in extra tags are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(command, o.command)
        && Internal.equals(content, o.content)
        && Internal.equals(msgtime, o.msgtime);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not computed; a genuine hash
    // of 0 is just recomputed each time, which gives the same value since the fields never change.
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
    // Writes a single byte array of protobuf bytes, ignoring flags; createFromParcel reads that
    // same array back.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Parcelable.Creator<MultiDeviceSyncNotify> CREATOR = new Parcelable.Creator<MultiDeviceSyncNotify>() {
    @Override
    public MultiDeviceSyncNotify createFromParcel(Parcel in) {
      try {
        // A byte array that decodes but carries no tag 1 ends in build()'s missing-field
        // exception.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Wraps the checked IOException because Creator cannot declare it.
        throw new RuntimeException(e);
      }
    }

    @Override
    public MultiDeviceSyncNotify[] newArray(int size) {
      return new MultiDeviceSyncNotify[size];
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
    // Every appended field starts with ", ", and replace(0, 2, ...) turns the first separator into
    // the class prefix; e.g. command "a" and msgtime "t" give MultiDeviceSyncNotify{command=a,
    // msgtime=t}, and with nothing appended the prefix is inserted into the empty builder, giving
    // MultiDeviceSyncNotify{}.
    return builder.replace(0, 2, "MultiDeviceSyncNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MultiDeviceSyncNotify, Builder> {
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
    public MultiDeviceSyncNotify build() {
      // Only command is enforced; a null content or msgtime is allowed and is skipped by encode
      // and encodedSize.
      if (command == null) {
        throw Internal.missingRequiredFields(command, "command");
      }
      return new MultiDeviceSyncNotify(command, content, msgtime, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MultiDeviceSyncNotify extends ProtoAdapter<MultiDeviceSyncNotify> {
    ProtoAdapter_MultiDeviceSyncNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, MultiDeviceSyncNotify.class);
    }

    @Override
    public int encodedSize(MultiDeviceSyncNotify value) {
      // Sums key byte, varint length and UTF-8 bytes for each present string plus the raw
      // unknown-field size, e.g. command "go" and content "hi" give 4 + 4 = 8 bytes; it has to
      // agree with encode because Wire writes length prefixes from it.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
          + (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.content) : 0)
          + (value.msgtime != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.msgtime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MultiDeviceSyncNotify value) throws IOException {
      // Fields are written in tag order 1, 2, 3, then unknown fields last.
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
    public MultiDeviceSyncNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1, the end of this message; a tag seen twice keeps its last
      // value because each setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.command(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.msgtime(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unknown tags are decoded with the raw adapter for their wire encoding and stored on
            // the builder rather than discarded.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closing the token from beginMessage finishes this message's bounds before the builder is
      // validated.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MultiDeviceSyncNotify redact(MultiDeviceSyncNotify value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are stripped; the three strings pass through unchanged, and
      // build() still requires command.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
