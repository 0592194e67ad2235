/*
 * Holds a chat body with three optional text fields. It converts them among protobuf bytes (the
 * nested adapter), Android Parcels (CREATOR and writeToParcel) and immutable instances (Builder).
 * Parcels carry the protobuf encoding, so both paths share one format. Any field may be null:
 * encoding leaves null fields out, decoding leaves absent tags null, and build() accepts every
 * combination, including all three missing. Tags other than 1 to 3 are kept as unknown fields and
 * written back after the known ones.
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
 * Life-insurance notice body; in XMPP form it is the JSON text of its three fields.
 */
public final class LifeInsuranceOrderCommittedBody extends Message<LifeInsuranceOrderCommittedBody, LifeInsuranceOrderCommittedBody.Builder> implements Parcelable {
  public static final ProtoAdapter<LifeInsuranceOrderCommittedBody> ADAPTER = new ProtoAdapter_LifeInsuranceOrderCommittedBody();

  public static final Parcelable.Creator<LifeInsuranceOrderCommittedBody> CREATOR = new Parcelable.Creator<LifeInsuranceOrderCommittedBody>() {
    @Override
    public LifeInsuranceOrderCommittedBody createFromParcel(Parcel in) {
      try {
        // The byte array read here is the one writeToParcel wrote, so read and write must stay
        // paired. createFromParcel cannot throw IOException, so a failure is rethrown unchecked.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public LifeInsuranceOrderCommittedBody[] newArray(int size) {
      return new LifeInsuranceOrderCommittedBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * No field carries a REQUIRED label, so null is a legal value for each of the three.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "content")
  public final String content;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "type")
  public final String type;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "usernames")
  public final String usernames;

  public LifeInsuranceOrderCommittedBody(String content, String type, String usernames) {
    this(content, type, usernames, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of tags this class does not model; the three-argument
   * constructor passes an empty string of bytes.
   */
  public LifeInsuranceOrderCommittedBody(String content, String type, String usernames, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
    this.type = type;
    this.usernames = usernames;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.content = content;
    builder.type = type;
    builder.usernames = usernames;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LifeInsuranceOrderCommittedBody)) return false;
    LifeInsuranceOrderCommittedBody o = (LifeInsuranceOrderCommittedBody) other;
    // Unknown fields take part in equality. Two bodies with the same three strings differ if only
    // one of them was decoded with extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(content, o.content)
        && Internal.equals(type, o.type)
        && Internal.equals(usernames, o.usernames);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning "not computed". Fields
    // are mixed in a fixed order (unknown, content, type, usernames) as result * 37 + field hash,
    // where a null field counts as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (usernames != null ? usernames.hashCode() : 0);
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
    if (type != null) builder.append(", type=").append(type);
    if (usernames != null) builder.append(", usernames=").append(usernames);
    // Only non-null fields are listed. Content "x" and usernames "u" give
    // "LifeInsuranceOrderCommittedBody{content=x, usernames=u}". When all are null the buffer is
    // empty, replace clamps its end to the length, and the result is
    // "LifeInsuranceOrderCommittedBody{}".
    return builder.replace(0, 2, "LifeInsuranceOrderCommittedBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LifeInsuranceOrderCommittedBody, Builder> {
    public String content;
    public String type;
    public String usernames;

    public Builder() {
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder usernames(String usernames) {
      this.usernames = usernames;
      return this;
    }

    @Override
    public LifeInsuranceOrderCommittedBody build() {
      // There is no field check, so an empty Builder yields a body with all three fields null.
      return new LifeInsuranceOrderCommittedBody(content, type, usernames, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LifeInsuranceOrderCommittedBody extends ProtoAdapter<LifeInsuranceOrderCommittedBody> {
    ProtoAdapter_LifeInsuranceOrderCommittedBody() {
      super(FieldEncoding.LENGTH_DELIMITED, LifeInsuranceOrderCommittedBody.class);
    }

    @Override
    public int encodedSize(LifeInsuranceOrderCommittedBody value) {
      // Each null field adds 0, matching the skips in encode(); the two must agree because Wire
      // sizes length prefixes from this. For content "ab", type null and usernames "u": (1+1+2) +
      // 0 + (1+1+1) = 7, plus unknown bytes.
      return (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.content) : 0)
          + (value.type != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.type) : 0)
          + (value.usernames != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.usernames) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LifeInsuranceOrderCommittedBody value) throws IOException {
      if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      if (value.type != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type);
      if (value.usernames != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.usernames);
      // Unknown bytes are appended after the known tags so decoded data round-trips intact.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LifeInsuranceOrderCommittedBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag() returns -1 at the end of this message. A repeated tag
      // overwrites the earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.type(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.usernames(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is decoded by the raw adapter for its wire type and kept, so
            // newer senders' fields survive a re-encode.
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
    public LifeInsuranceOrderCommittedBody redact(LifeInsuranceOrderCommittedBody value) {
      Builder builder = value.newBuilder();
      // Unknown fields are dropped while all three known strings are kept unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
