/*
 * Defines an immutable protobuf message carrying one required string and three optional strings,
 * with a Builder and a Wire ProtoAdapter for its byte form. Reading goes through the adapter's
 * decode, which fills a Builder tag by tag and then calls build(), so both parsed and hand-built
 * messages must have createtime. Tags outside 1 to 4 are kept as raw bytes, compared in equals and
 * written back after the known fields. Parceling stores the adapter's encoding as one byte array
 * and decodes it again on the other side.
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

public final class PushNotify extends Message<PushNotify, PushNotify.Builder> implements Parcelable {
  /**
   * Declared before everything else so the constructors and CREATOR find it initialized.
   */
  public static final ProtoAdapter<PushNotify> ADAPTER = new ProtoAdapter_PushNotify();

  private static final long serialVersionUID = 0L;

  /**
   * The shown decode and build() never substitute this default; an absent createtime makes build()
   * throw.
   */
  public static final String DEFAULT_CREATETIME = "";

  public static final String DEFAULT_URL = "";

  public static final String DEFAULT_ALERT = "";

  public static final String DEFAULT_EXTEND = "";

  /**
   * 消息时间
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  @XmppField(
      xmpp = "createtime",
      tag = 1
      )
  public final String createtime;

  /**
   * 图片url
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  @XmppField(
      xmpp = "url",
      tag = 2
      )
  @Nullable
  public final String url;

  /**
   * 文本信息
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  @XmppField(
      xmpp = "alert",
      tag = 3
      )
  @Nullable
  public final String alert;

  /**
   * json串,关联请求类型及对应的请求id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
  )
  @XmppField(
      xmpp = "extend",
      tag = 4
      )
  @Nullable
  public final String extend;

  public PushNotify(String createtime, @Nullable String url, @Nullable String alert, @Nullable String extend) {
    // No unknown fields are attached to messages made this way.
    this(createtime, url, alert, extend, ByteString.EMPTY);
  }

  public PushNotify(String createtime, @Nullable String url, @Nullable String alert, @Nullable String extend, ByteString unknownFields) {
    // The base class keeps unknownFields for equals, hashCode, encode and newBuilder; this
    // constructor does not itself reject a null createtime.
    super(ADAPTER, unknownFields);
    this.createtime = createtime;
    this.url = url;
    this.alert = alert;
    this.extend = extend;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.createtime = createtime;
    builder.url = url;
    builder.alert = alert;
    builder.extend = extend;
    // Unknown bytes travel into the Builder, so newBuilder().build() gives an equal message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PushNotify)) return false;
    PushNotify o = (PushNotify) other;
    // Preserved unknown bytes take part in equality alongside the four strings.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(createtime, o.createtime)
        && Internal.equals(url, o.url)
        && Internal.equals(alert, o.alert)
        && Internal.equals(extend, o.extend);
  }

  @Override
  public int hashCode() {
    // A stored 0 means the hash has not been computed yet; the result is cached in the inherited
    // field after the first call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields are folded in as result*37 plus field hash, null adding 0; for example
      // unknown-field hash 0 and only createtime with hash t gives t*37*37*37*37.
      result = result * 37 + (createtime != null ? createtime.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (alert != null ? alert.hashCode() : 0);
      result = result * 37 + (extend != null ? extend.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The whole message is written as its protobuf encoding in one byte array.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Parcelable.Creator<PushNotify> CREATOR = new Parcelable.Creator<com.pingan.core.im.parser.protobuf.notify.PushNotify>() {
    @Override
    public com.pingan.core.im.parser.protobuf.notify.PushNotify createFromParcel(Parcel in) {
      try {
        byte[] data=in.createByteArray();
        return ADAPTER.decode(data);
      } catch (IOException e) {
        // Decoding failures surface as RuntimeException because createFromParcel cannot declare
        // IOException.
        throw new RuntimeException(e);
      }
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PushNotify[] newArray(int size) {
      return new com.pingan.core.im.parser.protobuf.notify.PushNotify[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field adds ", name=value"; the leading ", " is then replaced by "PushNotify{",
    // so createtime "t" and alert "hi" print as "PushNotify{createtime=t, alert=hi}".
    if (createtime != null) builder.append(", createtime=").append(createtime);
    if (url != null) builder.append(", url=").append(url);
    if (alert != null) builder.append(", alert=").append(alert);
    if (extend != null) builder.append(", extend=").append(extend);
    return builder.replace(0, 2, "PushNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PushNotify, Builder> {
    /**
     * Public fields read directly by build(); the fluent setters below only assign them and return
     * this.
     */
    public String createtime;

    public String url;

    public String alert;

    public String extend;

    public Builder() {
    }

    /**
     * 消息时间
     */
    public Builder createtime(String createtime) {
      this.createtime = createtime;
      return this;
    }

    /**
     * 图片url
     */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    /**
     * 文本信息
     */
    public Builder alert(String alert) {
      this.alert = alert;
      return this;
    }

    /**
     * json串,关联请求类型及对应的请求id
     */
    public Builder extend(String extend) {
      this.extend = extend;
      return this;
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PushNotify build() {
      if (createtime == null) {
        // createtime is the only field checked here; url, alert and extend may be null in the
        // built message.
        throw Internal.missingRequiredFields(createtime, "createtime");
      }
      // Unknown fields collected through addUnknownField or addUnknownFields are attached to the
      // new message.
      return new com.pingan.core.im.parser.protobuf.notify.PushNotify(createtime, url, alert, extend, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PushNotify extends ProtoAdapter<com.pingan.core.im.parser.protobuf.notify.PushNotify> {
    ProtoAdapter_PushNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, com.pingan.core.im.parser.protobuf.notify.PushNotify.class);
    }

    @Override
    public int encodedSize(com.pingan.core.im.parser.protobuf.notify.PushNotify value) {
      // Sizes must match what encode() writes, so each optional string is counted only when
      // non-null, plus the raw length of unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.createtime)
          + (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.url) : 0)
          + (value.alert != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.alert) : 0)
          + (value.extend != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.extend) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, com.pingan.core.im.parser.protobuf.notify.PushNotify value) throws IOException {
      // Writes tag 1 first, then any present optional tags, then the preserved unknown bytes;
      // extend is written as an ordinary string, not parsed.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.createtime);
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.url);
      if (value.alert != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.alert);
      if (value.extend != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.extend);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PushNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message so the reader stops at its boundary.
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1; repeated tags overwrite earlier values through the
      // setters.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.createtime(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.alert(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.extend(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unknown tags are decoded by wire type and kept for re-encoding instead of being
            // skipped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 never appeared, so decode never returns a message without createtime.
      return builder.build();
    }

    @Override
    public com.pingan.core.im.parser.protobuf.notify.PushNotify redact(com.pingan.core.im.parser.protobuf.notify.PushNotify value) {
      Builder builder = value.newBuilder();
      // Clears only the unknown bytes; the four known strings pass through unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
