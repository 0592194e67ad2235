/*
 * Immutable Wire protobuf message with two required strings, msg_id and login_session. build()
 * produces an instance only when both are set, and on that basis the adapter writes both
 * unconditionally, followed by any unknown fields. Decoding reads by tag, keeps unrecognised tags
 * and finishes with build(), so a payload missing either string fails to decode. Parceling stores
 * the protobuf encoding as a byte array.
 */
package com.pingan.core.im.parser.protobuf.common;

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
 * Login request of the socket handshake: the request id and the access token as the login session.
 */
public final class LogInReq extends Message<LogInReq, LogInReq.Builder> implements Parcelable {
  /**
   * Every encode and decode uses this single adapter, including the parcel round trip and the
   * Message superclass.
   */
  public static final ProtoAdapter<LogInReq> ADAPTER = new ProtoAdapter_LogInReq();

  public static final Parcelable.Creator<LogInReq> CREATOR = new Parcelable.Creator<LogInReq>() {
    @Override
    public LogInReq createFromParcel(Parcel in) {
      try {
        // A checked IOException from bad parcel bytes becomes unchecked here. A missing required
        // field instead fails inside build during decode.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public LogInReq[] newArray(int size) {
      return new LogInReq[size];
    }
  };

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 1, xmpp = "setPacketID#METHOD")
  public final String msg_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(tag = 2, xmpp = "loginsession")
  public final String login_session;

  public LogInReq(String msg_id, String login_session) {
    this(msg_id, login_session, ByteString.EMPTY);
  }

  public LogInReq(String msg_id, String login_session, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_id = msg_id;
    this.login_session = login_session;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_id = msg_id;
    builder.login_session = login_session;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogInReq)) return false;
    LogInReq o = (LogInReq) other;
    // Unknown fields take part in equality, so messages with identical strings can still differ.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(login_session, o.login_session);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. It is
    // built by the usual multiply-by-37 chain over the unknown fields and then each string.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (login_session != null ? login_session.hashCode() : 0);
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
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (login_session != null) builder.append(", login_session=").append(login_session);
    // Present fields are joined with ", ", and the first separator is replaced by "LogInReq{".
    // msg_id "m1" with login_session "s" gives "LogInReq{msg_id=m1, login_session=s}".
    return builder.replace(0, 2, "LogInReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LogInReq, Builder> {
    public String msg_id;
    public String login_session;

    public Builder() {
    }

    public Builder msg_id(String msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder login_session(String login_session) {
      this.login_session = login_session;
      return this;
    }

    @Override
    public LogInReq build() {
      // Both strings are required. missingRequiredFields is given each value with its name and
      // reports those that are null. With msg_id set and login_session null, the exception names
      // only login_session.
      if (msg_id == null || login_session == null) {
        throw Internal.missingRequiredFields(msg_id, "msg_id", login_session, "login_session");
      }
      return new LogInReq(msg_id, login_session, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LogInReq extends ProtoAdapter<LogInReq> {
    ProtoAdapter_LogInReq() {
      super(FieldEncoding.LENGTH_DELIMITED, LogInReq.class);
    }

    @Override
    public int encodedSize(LogInReq value) {
      // This must equal the bytes encode writes. msg_id "ab" costs 1 key + 1 length + 2 = 4 bytes.
      // A 10-character ASCII login_session costs 12 bytes, for a total of 16 plus unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.login_session)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LogInReq value) throws IOException {
      // There is no null check, because build guarantees both strings. Writing tag 1 before tag 2
      // keeps the output in field order.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.login_session);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LogInReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Tags are consumed until -1. If a tag repeats, the setter keeps only the last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.msg_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.login_session(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognised tags are read raw by wire type and stored so they re-encode unchanged.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // A message lacking tag 1 or tag 2 throws here rather than returning a partial request.
      return builder.build();
    }

    @Override
    public LogInReq redact(LogInReq value) {
      // Only unknown fields are stripped, and both strings remain because neither is marked
      // redacted.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
