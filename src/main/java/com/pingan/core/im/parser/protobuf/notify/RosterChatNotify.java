/*
 * Represents one immutable notify message made of three strings and moves it between objects and
 * protobuf wire bytes using the nested adapter in ADAPTER. The adapter decodes into a Builder and
 * finishes with build(), which fails when command never arrived. Encoding emits command, any
 * non-null content and msgtime, then unknown-field bytes carried over from decoding. Parceling is
 * layered on the same codec: writeToParcel stores the encoded form and CREATOR decodes it.
 */
package com.pingan.core.im.parser.protobuf.notify;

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
 * Notify payload: the command, its content and the message time.
 */
public final class RosterChatNotify extends Message<RosterChatNotify, RosterChatNotify.Builder> implements Parcelable {
  public static final ProtoAdapter<RosterChatNotify> ADAPTER = new ProtoAdapter_RosterChatNotify();

  public static final Parcelable.Creator<RosterChatNotify> CREATOR = new Parcelable.Creator<RosterChatNotify>() {
    @Override
    public RosterChatNotify createFromParcel(Parcel in) {
      // Expects the single byte array written by writeToParcel. A malformed array surfaces as an
      // unchecked RuntimeException wrapping the IOException, since Creator cannot declare it.
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public RosterChatNotify[] newArray(int size) {
      return new RosterChatNotify[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * Required tag 1: build() fails on null, and the adapter writes it unconditionally.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 1, xmpp = "command")
  public final String command;

  /**
   * Optional tag 2, treated like msgtime: null means not present, and it is left out of the
   * encoded bytes and their size.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "content")
  public final String content;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "msgtime")
  public final String msgtime;

  public RosterChatNotify(String command, String content, String msgtime) {
    this(command, content, msgtime, ByteString.EMPTY);
  }

  public RosterChatNotify(String command, String content, String msgtime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.command = command;
    this.content = content;
    this.msgtime = msgtime;
  }

  /**
   * Carries over every field plus unknown bytes, so a builder made here and built unchanged equals
   * the original.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.command = command;
    builder.content = content;
    builder.msgtime = msgtime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown-field bytes are compared as well, so matching strings alone do not make two decoded
   * messages equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RosterChatNotify)) return false;
    RosterChatNotify o = (RosterChatNotify) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(command, o.command)
        && Internal.equals(content, o.content)
        && Internal.equals(msgtime, o.msgtime);
  }

  @Override
  public int hashCode() {
    // A cached 0 means not computed yet. Command "b" (98) with content and msgtime null and
    // unknown hash u gives ((u*37+98)*37)*37, with int overflow wrapping.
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
    // Parcels only the encoded bytes, ignoring flags, in the form CREATOR decodes.
    out.writeByteArray(ADAPTER.encode(this));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The leading ", " of the first present field is replaced by the label below. Command "x" and
    // msgtime "t" give "RosterChatNotify{command=x, msgtime=t}".
    if (command != null) builder.append(", command=").append(command);
    if (content != null) builder.append(", content=").append(content);
    if (msgtime != null) builder.append(", msgtime=").append(msgtime);
    return builder.replace(0, 2, "RosterChatNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RosterChatNotify, Builder> {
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
    public RosterChatNotify build() {
      // The only required-field check; content and msgtime may remain null.
      if (command == null) {
        throw Internal.missingRequiredFields(command, "command");
      }
      return new RosterChatNotify(command, content, msgtime, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_RosterChatNotify extends ProtoAdapter<RosterChatNotify> {
    ProtoAdapter_RosterChatNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, RosterChatNotify.class);
    }

    @Override
    public int encodedSize(RosterChatNotify value) {
      // Has to equal what encode writes. Command "ab" plus content "c", no unknown fields, is
      // (1+1+2)+(1+1+1) = 7 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
          + (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.content) : 0)
          + (value.msgtime != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.msgtime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RosterChatNotify value) throws IOException {
      // Known tags are written in order 1, 2, 3, and the preserved unknown bytes are appended
      // as-is so they survive re-encoding.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
      if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.content);
      if (value.msgtime != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.msgtime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RosterChatNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket the loop with the same token; nextTag returns -1 at
      // the end of this message. A tag seen twice keeps its last value.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.command(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.msgtime(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded raw by their wire encoding and stored as unknown
            // fields, not skipped.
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
    public RosterChatNotify redact(RosterChatNotify value) {
      // Strips only unknown fields, since none of the strings is marked redacted; build() checks
      // command again.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
