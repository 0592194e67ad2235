/*
 * Holds a repeated list of ImageTextItem entries as a Wire protobuf message under tag 1, and sends
 * it through Android Parcels as encoded protobuf bytes. ADAPTER sizes, encodes, decodes and
 * redacts messages. During decoding a Builder gathers the items and build() creates the message;
 * newBuilder() goes the other way for edits. Tags this code does not recognize are kept as unknown
 * fields, so decoding and then re-encoding keeps them, and they also count in equals and hashCode.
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
import java.util.List;

import okio.ByteString;

public final class MultiImageTextBody extends Message<MultiImageTextBody, MultiImageTextBody.Builder> implements Parcelable {
  /**
   * The list of {@link ImageTextItem} item
   */
  @WireField(
          tag = 1,
          adapter = "com.pingan.core.im.parser.protobuf.chat.ImageTextItem#ADAPTER",
          label = WireField.Label.REPEATED
  )
  @XmppField(
          tag = 1,
          xmpp = "link"
  )
  public final List<ImageTextItem> item;

  public MultiImageTextBody(List<ImageTextItem> item) {
    this(item, ByteString.EMPTY);
  }

  public MultiImageTextBody(List<ImageTextItem> item, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.item = Internal.immutableCopyOf("item", item);
  }

  /**
   * Convert ths message object to a builder.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.item = Internal.copyOf("item", item);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiImageTextBody)) return false;
    MultiImageTextBody o = (MultiImageTextBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(item, o.item);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // message whose hash works out to 0 is recomputed on every call. Here a null list adds 1
    // rather than 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (item != null ? item.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The whole message travels as one protobuf byte array, which CREATOR reads back with
    // createByteArray, so both sides must keep this single-array format.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final ProtoAdapter<MultiImageTextBody> ADAPTER = new ProtoAdapter<MultiImageTextBody>(FieldEncoding.LENGTH_DELIMITED, MultiImageTextBody.class) {
    @Override
    public int encodedSize(MultiImageTextBody value) {
      return ImageTextItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item)
              + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MultiImageTextBody value) throws IOException {
      // Each element is written as its own tag-1 field, followed by the raw unknown-field bytes,
      // which matches the total that encodedSize reports.
      if (value.item != null) ImageTextItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MultiImageTextBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      while (true) {
        int tag = reader.nextTag();
        // -1 marks the end of this message's fields.
        if (tag == -1) break;
        switch (tag) {
          // Each tag-1 field appends one item, so the order and any duplicates from the wire are
          // kept.
          case 1: builder.item.add(ImageTextItem.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // An unrecognized tag is stored raw together with its encoding, so encode can write it
            // back out.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MultiImageTextBody redact(MultiImageTextBody value) {
      Builder builder = value.newBuilder();
      // Each item is redacted through its own adapter before the unknown fields are dropped.
      Internal.redactElements(builder.item, ImageTextItem.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  };

  public static final Creator<MultiImageTextBody> CREATOR = new Creator<MultiImageTextBody>() {
    @Override
    public MultiImageTextBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Malformed bytes surface as an unchecked exception, because createFromParcel cannot
        // declare IOException.
        throw new RuntimeException(e);
      }
    }

    @Override
    public MultiImageTextBody[] newArray(int size) {
      return new MultiImageTextBody[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (item != null) builder.append(", item=").append(item);
    // The first appended field starts with ", ", and replace swaps those two characters for the
    // prefix. With items this gives "MultiImageTextBody{item=[...]}". With nothing appended, the
    // prefix is inserted into the empty builder, giving "MultiImageTextBody{}".
    return builder.replace(0, 2, "MultiImageTextBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MultiImageTextBody, Builder> {
    public List<ImageTextItem> item;

    public Builder() {
      item = Internal.newMutableList();
    }

    /**
     * Set the value of {@link MultiImageTextBody#item}
     */
    public Builder item(List<ImageTextItem> item) {
      // Null elements are rejected here, but the given list object itself is stored and later
      // passed to the constructor by build().
      Internal.checkElementsNotNull(item);
      this.item = item;
      return this;
    }

    @Override
    public MultiImageTextBody build() {
      return new MultiImageTextBody(item, buildUnknownFields());
    }
  }

  private static final long serialVersionUID = 0L;
}
