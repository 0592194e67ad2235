/*
 * Defines a Wire protobuf message of three strings: required type and content at tags 1 and 2, and
 * optional addresses at tag 3. Instances are immutable. A Builder collects values and checks in
 * build() that type and content are set, and the private adapter's decode fills that Builder tag
 * by tag. encode writes tags 1 to 3 in order and then any unknown fields. writeToParcel and
 * CREATOR move the same encoded bytes through an Android Parcel.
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
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class FriendscircleNotify extends Message<FriendscircleNotify, FriendscircleNotify.Builder> implements Parcelable {
    public static final ProtoAdapter<FriendscircleNotify> ADAPTER = new ProtoAdapter_FriendscircleNotify();

    /**
     * Declared defaults for the fields. The Builder does not fill them in, so type and content
     * must be set explicitly before build().
     */
    public static final String DEFAULT_TYPE = "COMMENT";

    public static final String DEFAULT_CONTENT = "";

    public static final String DEFAULT_ADDRESSES = "";

    private static final long serialVersionUID = 0L;

    /**
     * Decodes the byte array written by writeToParcel. A decoding IOException is wrapped unchecked
     * because createFromParcel cannot throw it.
     */
    public static final Parcelable.Creator<FriendscircleNotify> CREATOR = new Parcelable.Creator<FriendscircleNotify>() {
        @Override
        public FriendscircleNotify createFromParcel(Parcel in) {
            try {
                return FriendscircleNotify.ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public FriendscircleNotify[] newArray(int size) {
            return new FriendscircleNotify[size];
        }
    };

    /**
     * Required tag 1. build() checks it, so decoded input without it fails.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @com.squareup.wire.XmppField(
            tag = 1,
            xmpp = "type"
    )
    public final String type;

    /**
     * Required tag 2, checked in build() the same way as type.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @com.squareup.wire.XmppField(
            tag = 2,
            xmpp = "content"
    )
    public final String content;

    /**
     * Optional tag 3. Null means absent, and nothing is written for it.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @com.squareup.wire.XmppField(
            tag = 3,
            xmpp = "%addresses$paic:msg:friendscircle"
    )
    @Nullable
    public final String addresses;

    public FriendscircleNotify(String type, String content, @Nullable String addresses) {
        this(type, content, addresses, ByteString.EMPTY);
    }

    /**
     * Used by build(). unknownFields keeps tags this class does not know, so re-encoding preserves
     * them.
     */
    public FriendscircleNotify(String type, String content, @Nullable String addresses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.content = content;
        this.addresses = addresses;
    }

    @Override
    public FriendscircleNotify.Builder newBuilder() {
        FriendscircleNotify.Builder builder = new FriendscircleNotify.Builder();
        builder.type = type;
        builder.content = content;
        builder.addresses = addresses;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two messages are equal only when their unknown fields also match, not just type, content and
     * addresses.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FriendscircleNotify)) return false;
        FriendscircleNotify o = (FriendscircleNotify) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(type, o.type)
                && Internal.equals(content, o.content)
                && Internal.equals(addresses, o.addresses);
    }

    /**
     * Cached in the inherited hashCode field, where 0 means not computed. The value is
     * ((h(unknown)*37 + h(type))*37 + h(content))*37 + h(addresses), with null counting as 0.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (addresses != null ? addresses.hashCode() : 0);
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

    /**
     * Prints only non-null fields, and replace(0, 2, ...) turns the first ", " into the class
     * prefix, for example FriendscircleNotify{type=COMMENT, content=hi}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (content != null) builder.append(", content=").append(content);
        if (addresses != null) builder.append(", addresses=").append(addresses);
        return builder.replace(0, 2, "FriendscircleNotify{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FriendscircleNotify, FriendscircleNotify.Builder> {
        public String type;

        public String content;

        public String addresses;

        public Builder() {
        }

        public FriendscircleNotify.Builder type(String type) {
            this.type = type;
            return this;
        }

        public FriendscircleNotify.Builder content(String content) {
            this.content = content;
            return this;
        }

        public FriendscircleNotify.Builder addresses(String addresses) {
            this.addresses = addresses;
            return this;
        }

        @Override
        public FriendscircleNotify build() {
            // type and content are required. If either is null, build() throws an exception
            // listing the missing names, while addresses may stay null.
            if (type == null
                    || content == null
            ) {
                throw Internal.missingRequiredFields(type, "type",
                        content, "content"
                );
            }
            return new FriendscircleNotify(type, content, addresses, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FriendscircleNotify extends ProtoAdapter<FriendscircleNotify> {
        ProtoAdapter_FriendscircleNotify() {
            super(FieldEncoding.LENGTH_DELIMITED, FriendscircleNotify.class);
        }

        @Override
        public int encodedSize(FriendscircleNotify value) {
            // Must match encode byte for byte because it sets the length prefix when this message
            // is nested. Tags 1 and 2 are always counted, and tag 3 only when present.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.content)
                    + (value.addresses != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.addresses) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FriendscircleNotify value) throws IOException {
            // The required fields are written unconditionally, then addresses if set, then the
            // unknown fields.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.content);
            if (value.addresses != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.addresses);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FriendscircleNotify decode(ProtoReader reader) throws IOException {
            FriendscircleNotify.Builder builder = new FriendscircleNotify.Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. A repeated tag overwrites the earlier value, and
            // unknown tags are kept as unknown fields.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.type(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.addresses(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // The required-field checks run here, so a message lacking type or content fails to
            // decode.
            return builder.build();
        }

        @Override
        public FriendscircleNotify redact(FriendscircleNotify value) {
            // No field is marked redacted, so redaction only removes unknown fields.
            FriendscircleNotify.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
