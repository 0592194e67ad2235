/*
 * Describes one named blank of a template as a Wire protobuf message with three strings: a
 * required name at tag 1, a required value at tag 2 and an optional color at tag 3. ADAPTER writes
 * tags in the order 1, 2, 3 and then the unknown fields. It decodes tags in any order into a
 * Builder whose build() rejects a missing name or value, so incomplete bytes fail to decode.
 * Android Parcels carry the message as these same encoded bytes.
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

public final class TemplateBlank extends Message<TemplateBlank, TemplateBlank.Builder> implements Parcelable {
  public static final String DEFAULT_BLANK_NAME = "";

  public static final String DEFAULT_VALUE = "";

  /**
   * build() does not apply this default: a blank with no color keeps color null, and color is then
   * left out of the encoding.
   */
  public static final String DEFAULT_COLOR = "#000000";

  @WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED
  )
  @XmppField(
          tag = 1,
          xmpp = "#NODE"
  )
  public final String blank_name;

  @WireField(
          tag = 2,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED
  )
  @XmppField(
          tag = 2,
          xmpp = "value"
  )
  public final String value;

  @WireField(
          tag = 3,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(
          tag = 3,
          xmpp = "color"
  )
  @Nullable
  public final String color;

  public TemplateBlank(String blank_name, String value, @Nullable String color) {
    this(blank_name, value, color, ByteString.EMPTY);
  }

  /**
   * The constructor performs no required-field check; only the Builder does.
   */
  public TemplateBlank(String blank_name, String value, @Nullable String color, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.blank_name = blank_name;
    this.value = value;
    this.color = color;
  }

  /**
   * Convert ths message object to a builder.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.blank_name = blank_name;
    builder.value = value;
    builder.color = color;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TemplateBlank)) return false;
    TemplateBlank o = (TemplateBlank) other;
    // Unknown fields take part in the comparison, so two blanks with equal strings but different
    // unknown bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(blank_name, o.blank_name)
            && Internal.equals(value, o.value)
            && Internal.equals(color, o.color);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The fields are folded in a fixed order with a factor of 37, so swapping the name and value
      // strings changes the hash, and a null field adds 0. The result is cached with 0 meaning not
      // computed.
      result = unknownFields().hashCode();
      result = result * 37 + (blank_name != null ? blank_name.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (color != null ? color.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final ProtoAdapter<TemplateBlank> ADAPTER = new ProtoAdapter<TemplateBlank>(FieldEncoding.LENGTH_DELIMITED, TemplateBlank.class) {
    @Override
    public int encodedSize(TemplateBlank value) {
      // Name and value are always counted, color only when it is non-null, plus the unknown bytes.
      // This must match what encode writes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.blank_name)
              + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
              + (value.color != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.color) : 0)
              + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TemplateBlank value) throws IOException {
      // The required fields are written with no null check, because build() guarantees both.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.blank_name);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      if (value.color != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TemplateBlank decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        if (tag == -1) break;
        switch (tag) {
          case 1: builder.blank_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
          // Each case overwrites the Builder field, so if a tag repeats, the last value wins.
          case 3: builder.color(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // An unrecognized tag is kept raw with its encoding and written back after the known
            // fields by encode.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public TemplateBlank redact(TemplateBlank value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are cleared; name, value and color stay.
      builder.clearUnknownFields();
      return builder.build();
    }
  };

  public static final Creator<TemplateBlank> CREATOR = new Creator<TemplateBlank>() {
    @Override
    public TemplateBlank createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Malformed bytes, including a missing required tag, become an unchecked exception here.
        throw new RuntimeException(e);
      }
    }

    @Override
    public TemplateBlank[] newArray(int size) {
      return new TemplateBlank[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (blank_name != null) builder.append(", blank_name=").append(blank_name);
    if (value != null) builder.append(", value=").append(value);
    if (color != null) builder.append(", color=").append(color);
    // For name "n", value "v" and no color, this gives "TemplateBlank{blank_name=n, value=v}".
    return builder.replace(0, 2, "TemplateBlank{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TemplateBlank, Builder> {
    public String blank_name;

    public String value;

    public String color;

    public Builder() {
    }

    /**
     * Set the value of {@link TemplateBlank#blank_name}, required.
     */
    public Builder blank_name(String blank_name) {
      this.blank_name = blank_name;
      return this;
    }

    /**
     * Set the value of {@link TemplateBlank#value}, required.
     */
    public Builder value(String value) {
      this.value = value;
      return this;
    }

    /**
     * Set the value of {@link TemplateBlank#color}
     */
    public Builder color(String color) {
      this.color = color;
      return this;
    }

    @Override
    public TemplateBlank build() {
      // Both required fields are checked together, so a single exception names whichever are
      // missing. Color may stay null.
      if (blank_name == null
              || value == null) {
        throw Internal.missingRequiredFields(blank_name, "blank_name",
                value, "value");
      }
      return new TemplateBlank(blank_name, value, color, buildUnknownFields());
    }
  }

  private static final long serialVersionUID = 0L;
}
