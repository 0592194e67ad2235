/*
 * Defines the immutable protobuf message Property, which carries an optional TYPE key at tag 1 and
 * an optional string value at tag 2. Property, its Builder and ProtoAdapter_Property work as a
 * unit. Builder collects the fields and any unknown wire fields, and build() creates the message.
 * ProtoAdapter_Property turns messages into bytes and back, and keeps tags it does not recognise
 * so that a decode followed by an encode gives them back. The same adapter backs Android
 * parceling, through writeToParcel on one side and CREATOR on the other.
 */
package com.pingan.core.im.parser.protobuf.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.XmppField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Instances never change after construction. Any field can be null, and a null field is left out
 * of the encoded bytes entirely.
 */
public final class Property extends Message<Property, Property.Builder> implements Parcelable {
    /**
     * Shared codec used by writeToParcel, CREATOR and the Message base class. Its initializer runs
     * before the static block below because static initializers run in textual order.
     */
    public static final ProtoAdapter<Property> ADAPTER = new ProtoAdapter_Property();
    public static final Creator<Property> CREATOR;
    /**
     * Set to msgProto in the static block. The decoder never applies this default: when tag 1 is
     * missing, prop_name stays null.
     */
    public static final Property.TYPE DEFAULT_PROP_NAME;
    public static final String DEFAULT_VALUE = "";
    private static final long serialVersionUID = 0L;
    /**
     * Tag 1. This is null when the field is absent, and also when the wire number has no TYPE
     * constant, in which case the number is kept in unknownFields.
     */
    @WireField(
        adapter = "com.pingan.core.im.parser.protobuf.common.Property$TYPE#ADAPTER",
        tag = 1
    )
    @XmppField(
        tag = 1,
        xmpp = "setProperty.0#VALUE"
    )
    @Nullable
    public final Property.TYPE prop_name;
    /**
     * Tag 2, a string written only when it is not null.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 2
    )
    @XmppField(
        tag = 2,
        xmpp = "setProperty.1#VALUE"
    )
    @Nullable
    public final String value;

    public Property(@Nullable Property.TYPE prop_name, @Nullable String value) {
        this(prop_name, value, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the encoded bytes of tags this class does not model. encode writes them
     * back after the known fields.
     */
    public Property(@Nullable Property.TYPE prop_name, @Nullable String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.prop_name = prop_name;
        this.value = value;
    }

    /**
     * Copies both fields and the unknown bytes, so newBuilder().build() gives a message equal to
     * this one.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.prop_name = this.prop_name;
        builder.value = this.value;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean equals;
        if(other == this) {
            equals = true;
        } else if(!(other instanceof Property)) {
            equals = false;
        } else {
            Property o = (Property)other;
            // Unknown fields take part in equality. Two messages with the same prop_name and value
            // but different extra wire bytes are therefore not equal.
            equals = Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.prop_name, o.prop_name) && Internal.equals(this.value, o.value);
        }

        return equals;
    }

    public int hashCode() {
        int result = this.hashCode;
        // Caches the hash in the base class field, where 0 means "not yet computed". A hash that
        // really works out to 0 is computed again on every call, but the result is still correct.
        if(result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, or 0 for a null field, in the
            // same field order that equals uses.
            result = result * 37 + (this.prop_name != null?this.prop_name.hashCode():0);
            result = result * 37 + (this.value != null?this.value.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Writes the protobuf encoding as one byte array and ignores flags. CREATOR reads the same
     * array back, so both sides must stay symmetric.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.prop_name != null) {
            builder.append(", prop_name=").append(this.prop_name);
        }

        if(this.value != null) {
            builder.append(", value=").append(this.value);
        }

        // Each present field adds a leading ", " and replace(0, 2, ...) swaps the first one for
        // the class prefix. With only value "a" set, ", value=a" becomes "Property{value=a}". With
        // no fields set, replace works on an empty builder and the result is "Property{}".
        return builder.replace(0, 2, "Property{").append('}').toString();
    }

    static {
        CREATOR = new Creator<Property>() {
            // Decodes the byte array written by writeToParcel.
            public Property createFromParcel(Parcel in) {
                try {
                    return Property.ADAPTER.decode(in.createByteArray());
                } catch (IOException e) {
                    // Creator methods cannot throw checked exceptions, so a decoding IOException
                    // is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }

            public Property[] newArray(int size) {
                return new Property[size];
            }
        };
        DEFAULT_PROP_NAME = TYPE.msgProto;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<Property, Builder> {
        public Property.TYPE prop_name;
        public String value;

        public Builder() {
        }

        public Builder prop_name(Property.TYPE prop_name) {
            this.prop_name = prop_name;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Property build() {
            return new Property(this.prop_name, this.value, this.buildUnknownFields());
        }
    }

    /**
     * Property keys whose wire numbers run from 0 to 26 in declaration order, with no gaps.
     * getValue returns the number written on the wire.
     */
    public static enum TYPE implements WireEnum {
        msgProto(0),
        originJid(1),
        msgTo(2),
        retransmit(3),
        msgFrom(4),
        partitions(5),
        gifName(6),
        nickname(7),
        createCST(8),
        origin(9),
        state(10),
        contentType(11),
        remind(12),
        privateLetterJid(13),
        extProperty(14),
        sourceMsg(15),
        isGif(16),
        msgId(17),
        msgType(18),
        totalSize(19),
        totalTime(20),
        expertTag(21),
        thumbnails(22),
        downloadToken(23),
        fromNick(24),
        FileSize(25),
        FileName(26);

        /**
         * Wire's enum adapter writes getValue() as a varint and reads through fromValue(int). An
         * unmapped number surfaces as EnumConstantNotFoundException, which the decoder below
         * handles.
         */
        public static final ProtoAdapter<Property.TYPE> ADAPTER = ProtoAdapter.newEnumAdapter(Property.TYPE.class);
        private final int value;

        private TYPE(int value) {
            this.value = value;
        }

        /**
         * Maps a wire number to a name string and returns null outside 0 to 26. For 25 and 26 the
         * names start with a lowercase letter ("fileSize", "fileName"), unlike the constants
         * FileSize and FileName, and getValueName returns these strings.
         */
        public static String fromXmppValue(int value) {
            String name;
            switch(value) {
                case 0:
                    name = "msgProto";
                    break;
                case 1:
                    name = "originJid";
                    break;
                case 2:
                    name = "msgTo";
                    break;
                case 3:
                    name = "retransmit";
                    break;
                case 4:
                    name = "msgFrom";
                    break;
                case 5:
                    name = "partitions";
                    break;
                case 6:
                    name = "gifName";
                    break;
                case 7:
                    name = "nickname";
                    break;
                case 8:
                    name = "createCST";
                    break;
                case 9:
                    name = "origin";
                    break;
                case 10:
                    name = "state";
                    break;
                case 11:
                    name = "contentType";
                    break;
                case 12:
                    name = "remind";
                    break;
                case 13:
                    name = "privateLetterJid";
                    break;
                case 14:
                    name = "extProperty";
                    break;
                case 15:
                    name = "sourceMsg";
                    break;
                case 16:
                    name = "isGif";
                    break;
                case 17:
                    name = "msgId";
                    break;
                case 18:
                    name = "msgType";
                    break;
                case 19:
                    name = "totalSize";
                    break;
                case 20:
                    name = "totalTime";
                    break;
                case 21:
                    name = "expertTag";
                    break;
                case 22:
                    name = "thumbnails";
                    break;
                case 23:
                    name = "downloadToken";
                    break;
                case 24:
                    name = "fromNick";
                    break;
                case 25:
                    name = "fileSize";
                    break;
                case 26:
                    name = "fileName";
                    break;
                default:
                    name = null;
            }

            return name;
        }

        /**
         * Reverse of getValue. For example, 2 gives msgTo, while 27 or -1 give null.
         */
        public static Property.TYPE fromValue(int value) {
            TYPE type;
            switch(value) {
                case 0:
                    type = msgProto;
                    break;
                case 1:
                    type = originJid;
                    break;
                case 2:
                    type = msgTo;
                    break;
                case 3:
                    type = retransmit;
                    break;
                case 4:
                    type = msgFrom;
                    break;
                case 5:
                    type = partitions;
                    break;
                case 6:
                    type = gifName;
                    break;
                case 7:
                    type = nickname;
                    break;
                case 8:
                    type = createCST;
                    break;
                case 9:
                    type = origin;
                    break;
                case 10:
                    type = state;
                    break;
                case 11:
                    type = contentType;
                    break;
                case 12:
                    type = remind;
                    break;
                case 13:
                    type = privateLetterJid;
                    break;
                case 14:
                    type = extProperty;
                    break;
                case 15:
                    type = sourceMsg;
                    break;
                case 16:
                    type = isGif;
                    break;
                case 17:
                    type = msgId;
                    break;
                case 18:
                    type = msgType;
                    break;
                case 19:
                    type = totalSize;
                    break;
                case 20:
                    type = totalTime;
                    break;
                case 21:
                    type = expertTag;
                    break;
                case 22:
                    type = thumbnails;
                    break;
                case 23:
                    type = downloadToken;
                    break;
                case 24:
                    type = fromNick;
                    break;
                case 25:
                    type = FileSize;
                    break;
                case 26:
                    type = FileName;
                    break;
                default:
                    type = null;
            }

            return type;
        }

        /**
         * Matching ignores case, so "MSGTO" gives msgTo and "fileSize" gives FileSize. A null or
         * unmatched string gives null, because equalsIgnoreCase(null) is false.
         */
        public static Property.TYPE fromValue(String value) {
            TYPE type;
            if("msgProto".equalsIgnoreCase(value)) {
                type = msgProto;
            } else if("originJid".equalsIgnoreCase(value)) {
                type = originJid;
            } else if("msgTo".equalsIgnoreCase(value)) {
                type = msgTo;
            } else if("retransmit".equalsIgnoreCase(value)) {
                type = retransmit;
            } else if("msgFrom".equalsIgnoreCase(value)) {
                type = msgFrom;
            } else if("partitions".equalsIgnoreCase(value)) {
                type = partitions;
            } else if("gifName".equalsIgnoreCase(value)) {
                type = gifName;
            } else if("nickname".equalsIgnoreCase(value)) {
                type = nickname;
            } else if("createCST".equalsIgnoreCase(value)) {
                type = createCST;
            } else if("origin".equalsIgnoreCase(value)) {
                type = origin;
            } else if("state".equalsIgnoreCase(value)) {
                type = state;
            } else if("contentType".equalsIgnoreCase(value)) {
                type = contentType;
            } else if("remind".equalsIgnoreCase(value)) {
                type = remind;
            } else if("privateLetterJid".equalsIgnoreCase(value)) {
                type = privateLetterJid;
            } else if("extProperty".equalsIgnoreCase(value)) {
                type = extProperty;
            } else if("sourceMsg".equalsIgnoreCase(value)) {
                type = sourceMsg;
            } else if("isGif".equalsIgnoreCase(value)) {
                type = isGif;
            } else if("msgId".equalsIgnoreCase(value)) {
                type = msgId;
            } else if("msgType".equalsIgnoreCase(value)) {
                type = msgType;
            } else if("totalSize".equalsIgnoreCase(value)) {
                type = totalSize;
            } else if("totalTime".equalsIgnoreCase(value)) {
                type = totalTime;
            } else if("expertTag".equalsIgnoreCase(value)) {
                type = expertTag;
            } else if("thumbnails".equalsIgnoreCase(value)) {
                type = thumbnails;
            } else if("downloadToken".equalsIgnoreCase(value)) {
                type = downloadToken;
            } else if("fromNick".equalsIgnoreCase(value)) {
                type = fromNick;
            } else if("fileSize".equalsIgnoreCase(value)) {
                type = FileSize;
            } else if("fileName".equalsIgnoreCase(value)) {
                type = FileName;
            } else {
                type = null;
            }

            return type;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Returns the fromXmppValue string for this constant, for example msgTo gives "msgTo" and
         * FileSize gives "fileSize". The decimal fallback applies only when fromXmppValue returns
         * null, and no constant from 0 to 26 does.
         */
        public String getValueName() {
            String xmpp = fromXmppValue(value);
            if(xmpp == null) {
                xmpp = "" + this.value;
            }

            return xmpp;
        }
    }

    /**
     * Encodes Property as a length-delimited message. encodedSize and encode must agree byte for
     * byte.
     */
    private static final class ProtoAdapter_Property extends ProtoAdapter<Property> {
        ProtoAdapter_Property() {
            super(FieldEncoding.LENGTH_DELIMITED, Property.class);
        }

        /**
         * Counts a tag byte plus payload for each present field, then adds the unknown bytes. For
         * example, msgTo (2) with value "abc" gives (1+1) + (1+1+3) = 7 bytes before any unknown
         * fields.
         */
        public int encodedSize(Property value) {
            return (value.prop_name != null?Property.TYPE.ADAPTER.encodedSizeWithTag(1, value.prop_name):0) + (value.value != null?STRING.encodedSizeWithTag(2, value.value):0) + value.unknownFields().size();
        }

        /**
         * Writes tag 1, then tag 2, then the kept unknown bytes, matching the sum in encodedSize.
         */
        public void encode(ProtoWriter writer, Property value) throws IOException {
            if(value.prop_name != null) {
                Property.TYPE.ADAPTER.encodeWithTag(writer, 1, value.prop_name);
            }

            if(value.value != null) {
                STRING.encodeWithTag(writer, 2, value.value);
            }

            writer.writeBytes(value.unknownFields());
        }

        public Property decode(ProtoReader reader) throws IOException {
            Property.Builder builder = new Property.Builder();
            // The token from beginMessage must be passed to endMessage once the last tag is read.
            // This closes the message's length-delimited scope.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                // nextTag returns -1 when the message's bytes are used up, and that is the only
                // exit from the loop.
                if(tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        try {
                            // A number with no TYPE constant leaves prop_name unset and is stored
                            // as a varint unknown field under tag 1. Re-encoding then writes it
                            // back.
                            builder.prop_name(Property.TYPE.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // keep an unrecognised enum number as an unknown field
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2:
                        builder.value(STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read using their own wire encoding and kept, so
                        // they show up in unknownFields, equals and the re-encoded bytes.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        /**
         * Keeps prop_name and value but drops all unknown fields.
         */
        public Property redact(Property value) {
            Property.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
