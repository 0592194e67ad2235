/*
 * Wraps a single required string as an immutable Wire protobuf message that can also be passed
 * through an Android Parcel. The nested adapter converts the message to bytes and back. It writes
 * field 1 first and then any fields it did not recognise, so unknown tags survive a decode and
 * re-encode. Parceling reuses the same adapter: writeToParcel stores the encoded bytes and CREATOR
 * decodes them. Instances come from Builder, whose build rejects a null content, and newBuilder
 * copies a message back into a builder for editing.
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

public final class FileBody extends Message<FileBody, FileBody.Builder> implements Parcelable {
    public static final ProtoAdapter<FileBody> ADAPTER = new ProtoAdapter_FileBody();

    public static final Creator<FileBody> CREATOR = new Creator<FileBody>() {
        @Override
        public FileBody createFromParcel(Parcel source) {
            try {
                // Reads back the array written by writeToParcel. Because this method cannot
                // declare IOException, it is rethrown unchecked; a missing content fails inside
                // Builder.build and passes through as is.
                return ADAPTER.decode(source.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public FileBody[] newArray(int size) {
            return new FileBody[size];
        }
    };

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CONTENT = "";

    /**
     * Field 1, marked required; build refuses null, so a built message always has it. The
     * XmppField annotation binds the same tag to "#VALUE".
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

    public FileBody(String content) {
        this(content, ByteString.EMPTY);
    }

    public FileBody(String content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.content = content;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.content = content;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FileBody)) return false;
        FileBody o = (FileBody) other;
        // Unknown fields take part in equality, so two messages with equal content but different
        // unrecognised tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(content, o.content);
    }

    @Override
    public int hashCode() {
        // hashCode is the cache inherited from Message, where zero means not yet computed; a
        // message whose real hash is zero recomputes on every call.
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
        // Stores the whole protobuf encoding as one byte array; createFromParcel must read it back
        // with the matching createByteArray.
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
        // Each present field is appended with a leading ", " and the first two characters are then
        // replaced by the prefix: content "a.txt" gives ", content=a.txt", then
        // "FileBody{content=a.txt}".
        return builder.replace(0, 2, "FileBody{").append('}').toString();
    }

    private static final class ProtoAdapter_FileBody extends ProtoAdapter<FileBody> {
        ProtoAdapter_FileBody() {
            super(FieldEncoding.LENGTH_DELIMITED, FileBody.class);
        }

        @Override
        public int encodedSize(FileBody value) {
            // Must agree with encode: content "abc" takes one key byte, one length byte and three
            // data bytes, 5 in all, plus the raw size of the unknown fields.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FileBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FileBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message. Tags may come in any order, and a
            // repeated tag 1 overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.content(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any other tag is read with the raw adapter for its wire type and kept,
                        // so encode writes it out again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Throws if tag 1 never appeared, so input without content cannot be decoded.
            return builder.build();
        }

        @Override
        public FileBody redact(FileBody value) {
            // Keeps content and drops only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<FileBody, Builder> {
        public String content;

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public FileBody build() {
            // The only check is for null; an empty string passes.
            if (this.content == null) {
                throw Internal.missingRequiredFields(content, "content");
            }
            return new FileBody(content, super.buildUnknownFields());
        }
    }
}
