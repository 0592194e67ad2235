/*
 * Holds a game-style chat payload as an immutable Wire protobuf message with one required id and
 * five optional strings, and can be passed through an Android Parcel. The nested adapter writes
 * tags 1 to 6 in fixed order, skipping null optional fields, then appends unknown fields kept from
 * decoding. Decoding accepts tags in any order and fills a Builder; Builder.build then enforces
 * that msg_id is present. The Parcel path encodes to a byte array and decodes it back with the
 * same adapter. Equality and hashing cover all six fields plus the unknown bytes.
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

public final class GameBody extends Message<GameBody, GameBody.Builder> implements Parcelable {
    public static final ProtoAdapter<GameBody> ADAPTER = new ProtoAdapter_GameBody();

    public static final Creator<GameBody> CREATOR = new Creator<GameBody>() {
        @Override
        public GameBody createFromParcel(Parcel source) {
            try {
                // Decodes the bytes written by writeToParcel. IOException is wrapped because
                // Creator cannot throw it; a missing msg_id surfaces from Builder.build unwrapped.
                return ADAPTER.decode(source.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public GameBody[] newArray(int size) {
            return new GameBody[size];
        }
    };

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MSG_ID = "";

    public static final String DEFAULT_TITLE = "";

    public static final String DEFAULT_ICON = "";

    public static final String DEFAULT_DESCRIPTION = "";

    public static final String DEFAULT_NOTICE = "";

    public static final String DEFAULT_URL = "";

    /**
     * Tag 1 is the only required field; build throws when it is null, so every built message has
     * it. It maps to the XmppField name "id".
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @XmppField(
            tag = 1,
            xmpp = "id"
    )
    public final String msg_id;

    /**
     * Tags 2 to 6 are optional: null means absent. Encode and encodedSize skip a null field, so
     * absent fields cost no bytes and decode back as null.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @XmppField(
            tag = 2,
            xmpp = "title"
    )
    @Nullable
    public final String title;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @XmppField(
            tag = 3,
            xmpp = "icon"
    )
    @Nullable
    public final String icon;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @XmppField(
            tag = 4,
            xmpp = "desc"
    )
    @Nullable
    public final String description;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @XmppField(
            tag = 5,
            xmpp = "notice"
    )
    @Nullable
    public final String notice;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @XmppField(
            tag = 6,
            xmpp = "url"
    )
    @Nullable
    public final String url;

    public GameBody(String msg_id, @Nullable String title, @Nullable String icon,
            @Nullable String description, @Nullable String notice, @Nullable String url) {
        this(msg_id, title, icon, description, notice, url, ByteString.EMPTY);
    }

    /**
     * All constructors end here. unknownFields holds raw bytes for tags this class does not model;
     * the shorter constructor passes an empty ByteString.
     */
    public GameBody(String msg_id, @Nullable String title, @Nullable String icon,
            @Nullable String description, @Nullable String notice, @Nullable String url,
            ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.notice = notice;
        this.url = url;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown bytes, so building again without changes yields an
        // equal message.
        Builder builder = new Builder();
        builder.msg_id = msg_id;
        builder.title = title;
        builder.icon = icon;
        builder.description = description;
        builder.notice = notice;
        builder.url = url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GameBody)) return false;
        GameBody o = (GameBody) other;
        // Unknown fields are compared first. Two messages with the same six strings but different
        // unrecognised tags are therefore unequal, and hashCode mixes them in the same way.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(msg_id, o.msg_id)
                && Internal.equals(title, o.title)
                && Internal.equals(icon, o.icon)
                && Internal.equals(description, o.description)
                && Internal.equals(notice, o.notice)
                && Internal.equals(url, o.url);
    }

    @Override
    public int hashCode() {
        // Uses the hash cached in Message, with zero meaning not computed. Each field folds in as
        // result * 37 plus its hash, or 0 when null, so the fold order fixes the value.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (icon != null ? icon.hashCode() : 0);
            result = result * 37 + (description != null ? description.hashCode() : 0);
            result = result * 37 + (notice != null ? notice.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcels the full protobuf encoding as one byte array, paired with createByteArray in
        // CREATOR.
        out.writeByteArray(ADAPTER.encode(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only non-null fields are listed, each prefixed with ", ". The first two characters are
        // then swapped for the prefix. With msg_id "g1" and url "u", the text ", msg_id=g1, url=u"
        // becomes "GameBody{msg_id=g1, url=u}".
        StringBuilder builder = new StringBuilder();
        if (msg_id != null) builder.append(", msg_id=").append(msg_id);
        if (title != null) builder.append(", title=").append(title);
        if (icon != null) builder.append(", icon=").append(icon);
        if (description != null) builder.append(", description=").append(description);
        if (notice != null) builder.append(", notice=").append(notice);
        if (url != null) builder.append(", url=").append(url);
        return builder.replace(0, 2, "GameBody{").append('}').toString();
    }

    private static final class ProtoAdapter_GameBody extends ProtoAdapter<GameBody> {
        ProtoAdapter_GameBody() {
            super(FieldEncoding.LENGTH_DELIMITED, GameBody.class);
        }

        @Override
        public int encodedSize(GameBody value) {
            // Must match encode field for field, or the written length prefix disagrees with the
            // bytes. For msg_id "g1" and title "T", each field is one key byte and one length byte
            // plus its text: 4 + 3 = 7 bytes, plus the unknown bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id)
                    + (value.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.title) : 0)
                    + (value.icon != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.icon) : 0)
                    + (value.description != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.description) : 0)
                    + (value.notice != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.notice) : 0)
                    + (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.url) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GameBody value) throws IOException {
            // Written unconditionally; build has already ensured it is not null.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
            if (value.title != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title);
            }
            if (value.icon != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.icon);
            }
            if (value.description != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.description);
            }
            if (value.notice != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.notice);
            }
            if (value.url != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.url);
            }
            // Unknown fields go last, so known fields always appear in tag order 1 to 6 in the
            // output.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GameBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Ends when nextTag returns -1. A tag that appears twice leaves its last value in the
            // builder.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.msg_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.title(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.icon(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.description(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.notice(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.url(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Tags above 6 or otherwise unmodelled are read with the raw adapter for
                        // their wire type and stored for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Fails if tag 1 was absent, even when all optional fields were read.
            return builder.build();
        }

        @Override
        public GameBody redact(GameBody value) {
            // Keeps all six strings and removes only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<GameBody, Builder> {
        /**
         * Public and mutable: fields may be set directly or through the chained setters. Nothing
         * is checked until build.
         */
        public String msg_id;

        public String title;

        public String icon;

        public String description;

        public String notice;

        public String url;

        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder notice(String notice) {
            this.notice = notice;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public GameBody build() {
            // Only msg_id is validated, and only for null; an empty id and any combination of null
            // optional fields are accepted.
            if (this.msg_id == null) {
                throw Internal.missingRequiredFields(msg_id, "msg_id");
            }
            return new GameBody(msg_id, title, icon, description, notice, url, super.buildUnknownFields());
        }
    }
}
