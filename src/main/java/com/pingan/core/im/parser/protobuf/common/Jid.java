/*
 * Immutable Wire protobuf message for an address made of three optional parts: an int64 node, a
 * Domain value and a string resource. build() enforces no required field, so the Builder accepts
 * any combination, including all parts absent. The nested adapter writes only non-null parts and
 * decodes them by tag. It keeps unrecognised tags, and Domain numbers it cannot map, as unknown
 * fields so they round-trip. Parceling stores the encoded protobuf bytes.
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
 * An address: numeric user node, server domain and resource. In XMPP form the three parts
 * are joined as node@domain/resource.
 */
public final class Jid extends Message<Jid, Jid.Builder> implements Parcelable {
  /**
   * The Message constructor, CREATOR and writeToParcel all use this adapter, so the parcel form
   * and the wire form are the same bytes.
   */
  public static final ProtoAdapter<Jid> ADAPTER = new ProtoAdapter_Jid();

  public static final Parcelable.Creator<Jid> CREATOR = new Parcelable.Creator<Jid>() {
    @Override
    public Jid createFromParcel(Parcel in) {
      try {
        // A checked IOException from malformed parcel bytes is rethrown unchecked because
        // createFromParcel cannot declare it.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public Jid[] newArray(int size) {
      return new Jid[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * All three fields are boxed and nullable. Null means the tag is absent on the wire, not zero or
   * empty.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @XmppField(tag = 1, xmpp = "JID.0#VALUE")
  public final Long node;

  @WireField(
      tag = 2,
      adapter = "com.pingan.core.im.parser.protobuf.common.Domain#ADAPTER"
  )
  @XmppField(tag = 2, xmpp = "JID.1#VALUE")
  public final Domain domain;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "JID.2#VALUE")
  public final String resource;

  public Jid(Long node, Domain domain, String resource) {
    this(node, domain, resource, ByteString.EMPTY);
  }

  public Jid(Long node, Domain domain, String resource, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.node = node;
    this.domain = domain;
    this.resource = resource;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.node = node;
    builder.domain = domain;
    builder.resource = resource;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Jid)) return false;
    Jid o = (Jid) other;
    // Equality also compares unknown fields. Two addresses with the same node, domain and resource
    // but different retained unknown bytes are therefore not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(node, o.node)
        && Internal.equals(domain, o.domain)
        && Internal.equals(resource, o.resource);
  }

  @Override
  public int hashCode() {
    // The result is cached in the hashCode field inherited from Message, where 0 means not
    // computed. A real hash of 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (node != null ? node.hashCode() : 0);
      result = result * 37 + (domain != null ? domain.hashCode() : 0);
      result = result * 37 + (resource != null ? resource.hashCode() : 0);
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
    if (node != null) builder.append(", node=").append(node);
    if (domain != null) builder.append(", domain=").append(domain);
    if (resource != null) builder.append(", resource=").append(resource);
    // Only present parts are appended, and replace(0, 2, ...) turns the first ", " into "Jid{".
    // Node 7 with resource "r" gives "Jid{node=7, resource=r}", and all parts null gives "Jid{}".
    return builder.replace(0, 2, "Jid{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Jid, Builder> {
    public Long node;
    public Domain domain;
    public String resource;

    public Builder() {
    }

    public Builder node(Long node) {
      this.node = node;
      return this;
    }

    public Builder domain(Domain domain) {
      this.domain = domain;
      return this;
    }

    public Builder resource(String resource) {
      this.resource = resource;
      return this;
    }

    @Override
    public Jid build() {
      // No field is required, so build never throws. An empty Builder yields a Jid with all three
      // parts null.
      return new Jid(node, domain, resource, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Jid extends ProtoAdapter<Jid> {
    ProtoAdapter_Jid() {
      super(FieldEncoding.LENGTH_DELIMITED, Jid.class);
    }

    @Override
    public int encodedSize(Jid value) {
      // Each non-null part costs one key byte plus its value bytes, and this must match encode.
      // Node 100 costs 2 bytes and node 300 costs 3, because 300 needs a two-byte varint. A
      // negative node costs 11, because int64 varints sign-extend to ten bytes.
      return (value.node != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.node) : 0)
          + (value.domain != null ? Domain.ADAPTER.encodedSizeWithTag(2, value.domain) : 0)
          + (value.resource != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.resource) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Jid value) throws IOException {
      // Parts are written in tag order 1, 2, 3 and nulls are skipped, mirroring encodedSize.
      if (value.node != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.node);
      if (value.domain != null) Domain.ADAPTER.encodeWithTag(writer, 2, value.domain);
      if (value.resource != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.resource);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Jid decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop reads tags until nextTag returns -1 at the end of this message. A tag that
      // appears twice leaves the later value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.node(ProtoAdapter.INT64.decode(reader)); break;
          case 2: {
            try {
              // Domain.ADAPTER throws EnumConstantNotFoundException for a number that has no
              // constant. The catch stores that number as a varint unknown field under tag 2.
              // domain then stays null, but the value is written out again on encode instead of
              // being lost or failing the decode.
              builder.domain(Domain.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.resource(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unknown tags are read in their raw wire form and kept for re-encoding.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Jid redact(Jid value) {
      // Redaction keeps node, domain and resource and removes only unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
