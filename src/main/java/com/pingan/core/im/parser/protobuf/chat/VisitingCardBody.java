/*
 * An immutable contact-card message with one required string (owner_jid) and six optional strings,
 * encoded as protobuf through the Wire ProtoAdapter held in ADAPTER. Builder gathers the values,
 * and build() is the point that rejects a missing owner_jid. The adapter's decode reads tags into
 * a Builder and ends by calling build(). Tags it does not recognise are kept as unknown fields, so
 * they survive newBuilder() and re-encoding. Parcelable support reuses the same adapter, so a
 * Parcel carries exactly the protobuf bytes.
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

public final class VisitingCardBody extends Message<VisitingCardBody, VisitingCardBody.Builder> implements Parcelable {
  private static final long serialVersionUID = 0L;

  /**
   * This single adapter instance is passed to the Message superclass in the constructor and also
   * drives writeToParcel and CREATOR, so the protobuf and Parcel paths share one encoding.
   */
  public static final ProtoAdapter<VisitingCardBody> ADAPTER = new ProtoAdapter_VisitingCardBody();

  public static final String DEFAULT_OWNER_JID = "";

  public static final String DEFAULT_HEART_ID = "";

  public static final String DEFAULT_NICKNAME = "";

  public static final String DEFAULT_HEAD_PORTRAIT = "";

  public static final String DEFAULT_JOD = "";

  public static final String DEFAULT_UMID = "";

  public static final String DEFAULT_DEPTNAME = "";

  /**
   * This field is required: encode writes it without a null check, and Builder.build throws if it
   * is null, which includes decoding input that has no tag 1.
   */
  @XmppField(
      tag = 1,
      xmpp = "jid"
  )
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String owner_jid;

  /**
   * Each WireField tag here must match the case numbers in the adapter's decode switch and the
   * tags used in encode and encodedSize; if they disagree, fields are lost or swapped on a round
   * trip.
   */
  @XmppField(
      tag = 2,
      xmpp = "hid"
  )
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String heart_id;

  @XmppField(
      tag = 3,
      xmpp = "nickname"
  )
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String nickname;

  @XmppField(
      tag = 4,
      xmpp = "album"
  )
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String head_portrait;

  @XmppField(
      tag = 5,
      xmpp = "job"
  )
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String jod;

  @XmppField(
      tag = 6,
      xmpp = "umid"
  )
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String umid;

  @XmppField(
      tag = 7,
      xmpp = "deptname"
  )
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String deptname;

  public VisitingCardBody(String owner_jid, @Nullable String heart_id, @Nullable String nickname,
      @Nullable String head_portrait, @Nullable String jod, @Nullable String umid,
      @Nullable String deptname) {
    // Passes ByteString.EMPTY, so a card built through this constructor carries no unknown fields.
    this(owner_jid, heart_id, nickname, head_portrait, jod, umid, deptname, ByteString.EMPTY);
  }

  public VisitingCardBody(String owner_jid, @Nullable String heart_id, @Nullable String nickname,
      @Nullable String head_portrait, @Nullable String jod, @Nullable String umid,
      @Nullable String deptname, ByteString unknownFields) {
    // Only Builder.build checks owner_jid for null; this constructor stores whatever it is given.
    super(ADAPTER, unknownFields);
    this.owner_jid = owner_jid;
    this.heart_id = heart_id;
    this.nickname = nickname;
    this.head_portrait = head_portrait;
    this.jod = jod;
    this.umid = umid;
    this.deptname = deptname;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.owner_jid = owner_jid;
    builder.heart_id = heart_id;
    builder.nickname = nickname;
    builder.head_portrait = head_portrait;
    builder.jod = jod;
    builder.umid = umid;
    builder.deptname = deptname;
    // Copies the unknown tags into the builder, so a message rebuilt from newBuilder() re-encodes
    // bytes this class could not interpret.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof VisitingCardBody)) return false;
    VisitingCardBody o = (VisitingCardBody) other;
    // Unknown fields take part in equality, so two cards with identical declared fields but
    // different unknown bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(owner_jid, o.owner_jid)
        && Internal.equals(heart_id, o.heart_id)
        && Internal.equals(nickname, o.nickname)
        && Internal.equals(head_portrait, o.head_portrait)
        && Internal.equals(jod, o.jod)
        && Internal.equals(umid, o.umid)
        && Internal.equals(deptname, o.deptname);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field acts as a cache where 0 means not yet computed; a hash that
    // really comes out as 0 is recomputed on each call. Each step multiplies by 37, and a null
    // field adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (owner_jid != null ? owner_jid.hashCode() : 0);
      result = result * 37 + (heart_id != null ? heart_id.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (head_portrait != null ? head_portrait.hashCode() : 0);
      result = result * 37 + (jod != null ? jod.hashCode() : 0);
      result = result * 37 + (umid != null ? umid.hashCode() : 0);
      result = result * 37 + (deptname != null ? deptname.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The Parcel carries one byte array holding the protobuf encoding; createFromParcel reads it
    // back with createByteArray, so both sides must stay symmetric.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Creator<VisitingCardBody> CREATOR = new Creator<VisitingCardBody>() {
    @Override
    public VisitingCardBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Creator methods cannot throw checked exceptions, so a decode failure, such as bytes
        // without tag 1, surfaces as an unchecked RuntimeException.
        throw new RuntimeException(e);
      }
    }

    @Override
    public VisitingCardBody[] newArray(int size) {
      return new VisitingCardBody[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (owner_jid != null) builder.append(", owner_jid=").append(owner_jid);
    if (heart_id != null) builder.append(", heart_id=").append(heart_id);
    if (nickname != null) builder.append(", nickname=").append(nickname);
    if (head_portrait != null) builder.append(", head_portrait=").append(head_portrait);
    if (jod != null) builder.append(", jod=").append(jod);
    if (umid != null) builder.append(", umid=").append(umid);
    if (deptname != null) builder.append(", deptname=").append(deptname);
    // Each present field adds a leading ", ", and replace(0, 2, ...) swaps the first one for the
    // class prefix. For example, owner_jid "a" and nickname "b" give ", owner_jid=a, nickname=b",
    // which becomes "VisitingCardBody{owner_jid=a, nickname=b}". If every field is null the buffer
    // is empty, replace clamps the end to 0, and the result is "VisitingCardBody{}".
    return builder.replace(0, 2, "VisitingCardBody{").append('}').toString();
  }

  /**
   * Mutable counterpart of the message with public fields. newBuilder fills it from an existing
   * card, and decode fills it through the setters below.
   */
  public static final class Builder extends Message.Builder<VisitingCardBody, Builder> {
    public String owner_jid;

    public String heart_id;

    public String nickname;

    public String head_portrait;

    public String jod;

    public String umid;

    public String deptname;

    public Builder() {
    }

    /**
     * 创建者jid
     */
    public Builder owner_jid(String owner_jid) {
      this.owner_jid = owner_jid;
      return this;
    }

    /**
     * 心壹号
     */
    public Builder heart_id(String heart_id) {
      this.heart_id = heart_id;
      return this;
    }

    /**
     * 昵称
     */
    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    /**
     * 头像url
     */
    public Builder head_portrait(String head_portrait) {
      this.head_portrait = head_portrait;
      return this;
    }

    /**
     * 职务
     */
    public Builder jod(String jod) {
      this.jod = jod;
      return this;
    }

    /**
     * 用户id
     */
    public Builder umid(String umid) {
      this.umid = umid;
      return this;
    }

    /**
     * 部门名
     */
    public Builder deptname(String deptname) {
      this.deptname = deptname;
      return this;
    }

    @Override
    public VisitingCardBody build() {
      if (owner_jid == null) {
        // The exception names owner_jid. Decode reaches this line when the input has no tag 1.
        throw Internal.missingRequiredFields(owner_jid, "owner_jid");
      }
      return new VisitingCardBody(owner_jid, heart_id, nickname, head_portrait, jod, umid, deptname, buildUnknownFields());
    }
  }

  /**
   * Declared LENGTH_DELIMITED, so a card nested inside another message is written as a
   * length-prefixed byte block.
   */
  private static final class ProtoAdapter_VisitingCardBody extends ProtoAdapter<VisitingCardBody> {
    ProtoAdapter_VisitingCardBody() {
      super(FieldEncoding.LENGTH_DELIMITED, VisitingCardBody.class);
    }

    @Override
    public int encodedSize(VisitingCardBody value) {
      // The sum must equal what encode writes: owner_jid is counted unconditionally, as encode
      // writes it, each optional string only when non-null, and the raw unknown bytes are counted
      // at their exact size.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.owner_jid)
          + (value.heart_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.heart_id) : 0)
          + (value.nickname != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nickname) : 0)
          + (value.head_portrait != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.head_portrait) : 0)
          + (value.jod != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.jod) : 0)
          + (value.umid != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.umid) : 0)
          + (value.deptname != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.deptname) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, VisitingCardBody value) throws IOException {
      // Writes fields in tag order 1 to 7, then appends the unknown bytes unchanged.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.owner_jid);
      if (value.heart_id != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.heart_id);
      }
      if (value.nickname != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nickname);
      }
      if (value.head_portrait != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.head_portrait);
      }
      if (value.jod != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.jod);
      }
      if (value.umid != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.umid);
      }
      if (value.deptname != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.deptname);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public VisitingCardBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message's bytes, so reading stops at its end even
      // when it is nested in a larger stream.
      long token = reader.beginMessage();
      // nextTag returns -1 when the message ends. If a tag repeats, the setter overwrites the
      // earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.owner_jid(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.heart_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.head_portrait(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.jod(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.umid(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.deptname(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The wire type of an unrecognised tag decides how its value is read, so the reader
            // can skip past it and keep it for re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws here when tag 1 never appeared.
      return builder.build();
    }

    @Override
    public VisitingCardBody redact(VisitingCardBody value) {
      // Redaction only removes unknown fields; all seven declared fields are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
