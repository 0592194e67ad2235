/*
 * Models a location chat body with four optional string fields (label, latitude, longitude,
 * scale). It converts them among protobuf bytes via the nested adapter, Android Parcels via
 * CREATOR and writeToParcel, and immutable instances via Builder. Parcels store the protobuf
 * encoding, so both paths share one byte format. No value is parsed or range-checked anywhere:
 * null fields are skipped when encoding, absent tags stay null when decoding, and build() never
 * rejects a combination. Unknown tags are preserved and written after the four known ones.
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
 * Location message body; every part is kept as the text the sender gave.
 */
public final class LocationBody extends Message<LocationBody, LocationBody.Builder> implements Parcelable {
  public static final ProtoAdapter<LocationBody> ADAPTER = new ProtoAdapter_LocationBody();

  public static final Parcelable.Creator<LocationBody> CREATOR = new Parcelable.Creator<LocationBody>() {
    @Override
    public LocationBody createFromParcel(Parcel in) {
      try {
        // This reads back exactly the byte array writeToParcel wrote. IOException is rethrown
        // unchecked because createFromParcel cannot declare it.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public LocationBody[] newArray(int size) {
      return new LocationBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  /**
   * Tags 1 to 4 fix the wire order used by encodedSize, encode and decode; changing a tag number
   * breaks compatibility with existing encoded data.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "label")
  public final String label;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "latitude")
  public final String latitude;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 3, xmpp = "longitude")
  public final String longitude;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 4, xmpp = "scale")
  public final String scale;

  public LocationBody(String label, String latitude, String longitude, String scale) {
    this(label, latitude, longitude, scale, ByteString.EMPTY);
  }

  /**
   * The five-argument form lets decode() and build() carry over bytes of unmodelled tags; the
   * four-argument form starts with none.
   */
  public LocationBody(String label, String latitude, String longitude, String scale, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.label = label;
    this.latitude = latitude;
    this.longitude = longitude;
    this.scale = scale;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.label = label;
    builder.latitude = latitude;
    builder.longitude = longitude;
    builder.scale = scale;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LocationBody)) return false;
    LocationBody o = (LocationBody) other;
    // Unknown fields are compared first, so bodies equal in all four strings still differ if their
    // unknown bytes differ.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(label, o.label)
        && Internal.equals(latitude, o.latitude)
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(scale, o.scale);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means "not computed", so a true
    // hash of 0 is recomputed each call. The order is fixed: unknown fields, then label, latitude,
    // longitude and scale, each as result * 37 + hash, with null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (label != null ? label.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (scale != null ? scale.hashCode() : 0);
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
    if (label != null) builder.append(", label=").append(label);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (scale != null) builder.append(", scale=").append(scale);
    // Only non-null fields appear. Latitude "1" and longitude "2" give "LocationBody{latitude=1,
    // longitude=2}". With all fields null, replace on the empty buffer clamps its end and yields
    // "LocationBody{}".
    return builder.replace(0, 2, "LocationBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LocationBody, Builder> {
    public String label;
    public String latitude;
    public String longitude;
    public String scale;

    public Builder() {
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder latitude(String latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder longitude(String longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder scale(String scale) {
      this.scale = scale;
      return this;
    }

    @Override
    public LocationBody build() {
      // No required check, so any subset of the four fields may be null.
      return new LocationBody(label, latitude, longitude, scale, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LocationBody extends ProtoAdapter<LocationBody> {
    ProtoAdapter_LocationBody() {
      super(FieldEncoding.LENGTH_DELIMITED, LocationBody.class);
    }

    @Override
    public int encodedSize(LocationBody value) {
      // This must match what encode() writes, since Wire uses it for length prefixes. For label
      // null, latitude "31.2", longitude "121.5" and scale "15": 0 + 6 + 7 + 4 = 17 bytes, plus
      // unknown bytes.
      return (value.label != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.label) : 0)
          + (value.latitude != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.latitude) : 0)
          + (value.longitude != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.longitude) : 0)
          + (value.scale != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.scale) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LocationBody value) throws IOException {
      if (value.label != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label);
      if (value.latitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.latitude);
      if (value.longitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.longitude);
      if (value.scale != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.scale);
      // Unknown bytes go last so that decoding and re-encoding loses nothing.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LocationBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Tags are read until nextTag() returns -1. A duplicate tag keeps its last value because
      // each setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.longitude(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.scale(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unmodelled tag is decoded by the raw adapter for its wire type and stored on the
            // builder as an unknown field.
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
    public LocationBody redact(LocationBody value) {
      // Only unknown fields are cleared; all four location strings pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
