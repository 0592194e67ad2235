/*
 * Wraps one required string as an immutable Wire protobuf message that also travels through an
 * Android Parcel. Its adapter writes field 1 and then appends any unrecognised fields kept from
 * decoding, so they are not lost when the message is re-encoded. Builder collects values during
 * decoding or by hand, and its build refuses a null content. Parceling goes through the same
 * adapter: writeToParcel stores the encoded bytes and CREATOR decodes them.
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

public final class HyperTextBody extends Message<HyperTextBody, HyperTextBody.Builder> implements Parcelable {
    public static final ProtoAdapter<HyperTextBody> ADAPTER = new ProtoAdapter_HyperTextBody();

    public static final Creator<HyperTextBody> CREATOR = new Creator<HyperTextBody>() {
        @Override
        public HyperTextBody createFromParcel(Parcel source) {
            try {
                // Inverse of writeToParcel. IOException becomes a RuntimeException because this
                // method cannot declare it, while a failure from build for missing content
                // propagates unchanged.
                return ADAPTER.decode(source.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public HyperTextBody[] newArray(int size) {
            return new HyperTextBody[size];
        }
    };

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CONTENT = "";

    /**
     * Required tag 1, guaranteed non-null in built messages by Builder.build; the XmppField
     * annotation maps it to "#VALUE".
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @XmppField(
            tag = 1,
            xmpp = "#VALUE"
    )
    public final String content;

    public HyperTextBody(String content) {
        this(content, ByteString.EMPTY);
    }

    public HyperTextBody(String content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.content = content;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.content = content;
        // Carries the unknown fields into the builder so a rebuilt message encodes to the same
        // bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HyperTextBody)) return false;
        HyperTextBody o = (HyperTextBody) other;
        // Equality includes unknown fields, so equal content alone is not enough.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(content, o.content);
    }

    @Override
    public int hashCode() {
        // Cached in Message's hashCode field; zero is treated as uncomputed, so a true hash of
        // zero is recomputed each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (content != null ? content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The byte array written here is what createByteArray in CREATOR expects.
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
        // Every appended part starts with ", ", and the first two characters are then replaced by
        // the prefix. Content "hi" goes from ", content=hi" to "HyperTextBody{content=hi}".
        return builder.replace(0, 2, "HyperTextBody{").append('}').toString();
    }

    private static final class ProtoAdapter_HyperTextBody extends ProtoAdapter<HyperTextBody> {
        ProtoAdapter_HyperTextBody() {
            super(FieldEncoding.LENGTH_DELIMITED, HyperTextBody.class);
        }

        @Override
        public int encodedSize(HyperTextBody value) {
            // Has to equal the bytes encode writes. Content "hello" costs one key byte, one length
            // byte and five data bytes, 7 in total, plus the unknown fields' size.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HyperTextBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HyperTextBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag gives -1. Order is free, and a second tag 1 replaces the first.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.content(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are decoded raw by wire type and stored, then replayed
                        // after field 1 by encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Throws when no tag 1 was read.
            return builder.build();
        }

        @Override
        public HyperTextBody redact(HyperTextBody value) {
            // Removes unknown fields but leaves content intact.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<HyperTextBody, Builder> {
        public String content;

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public HyperTextBody build() {
            // Rejects only null; an empty content still builds.
            if (this.content == null) {
                throw Internal.missingRequiredFields(content, "content");
            }
            return new HyperTextBody(content, super.buildUnknownFields());
        }
    }
}
