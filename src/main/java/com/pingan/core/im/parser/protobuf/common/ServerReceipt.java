/*
 * Defines the immutable protobuf message ServerReceipt, which has five optional fields: msg_id,
 * to_jid, sys_time, client_im_no and src_msg_type, at tags 1 to 5. Builder collects the fields and
 * unknown wire data, and build() creates the message. ProtoAdapter_ServerReceipt encodes the
 * fields in ascending tag order, decodes them in any order, and keeps tags it does not recognise.
 * to_jid is a nested message that Jid.ADAPTER handles in both directions and in redaction. Android
 * parceling sends the adapter's byte encoding through writeToParcel and CREATOR.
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
 * The fields are declared in a different order from their tags. The constructor, encoding, equals
 * and hashCode all use tag order 1 to 5.
 */
public final class ServerReceipt extends Message<ServerReceipt, ServerReceipt.Builder> implements Parcelable {
    public static final ProtoAdapter<ServerReceipt> ADAPTER = new ProtoAdapter_ServerReceipt();
    public static final Creator<ServerReceipt> CREATOR;
    public static final String DEFAULT_CLIENT_IM_NO = "";
    /**
     * Set to COMMON in the static block. Like DEFAULT_SYS_TIME (0), it is never applied by the
     * decoder, so an absent field stays null.
     */
    public static final ServerReceipt.Type DEFAULT_SRC_MSG_TYPE;
    public static final Long DEFAULT_SYS_TIME;
    public static final String DEFAULT_MSG_ID = "";
    private static final long serialVersionUID = 0L;
    /**
     * Tag 5, a Type enum. An unmapped wire number leaves this null and is kept as an unknown
     * field.
     */
    @WireField(
        adapter = "com.pingan.core.im.parser.protobuf.common.ServerReceipt$Type#ADAPTER",
        tag = 5
    )
    @XmppField(
        tag = 5,
        xmpp = "body.msgType"
    )
    @Nullable
    public final ServerReceipt.Type src_msg_type;
    /**
     * Tag 3, encoded as INT64. A null value is left out, which is different from an explicit 0.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        tag = 3
    )
    @XmppField(
        tag = 3,
        xmpp = "setProperty.createCST#METHOD"
    )
    @Nullable
    public final Long sys_time;
    /**
     * Tag 4, an optional string.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 4
    )
    @XmppField(
        tag = 4,
        xmpp = "body.clientImNo"
    )
    @Nullable
    public final String client_im_no;
    /**
     * Tag 1, an optional string that comes first in encoded output.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 1
    )
    @XmppField(
        tag = 1,
        xmpp = "setPacketID#METHOD"
    )
    @Nullable
    public final String msg_id;
    /**
     * Tag 2, a nested message encoded length-delimited through Jid.ADAPTER.
     */
    @WireField(
        adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER",
        tag = 2
    )
    @XmppField(
        tag = 2,
        xmpp = "body.touser#VALUE"
    )
    @Nullable
    public final Jid to_jid;

    /**
     * Parameters follow tag order 1 to 5, not field declaration order, so positional callers must
     * pass msg_id first and src_msg_type last.
     */
    public ServerReceipt(@Nullable String msg_id, @Nullable Jid to_jid, @Nullable Long sys_time, @Nullable String client_im_no, @Nullable ServerReceipt.Type src_msg_type) {
        this(msg_id, to_jid, sys_time, client_im_no, src_msg_type, ByteString.EMPTY);
    }

    public ServerReceipt(@Nullable String msg_id, @Nullable Jid to_jid, @Nullable Long sys_time, @Nullable String client_im_no, @Nullable ServerReceipt.Type src_msg_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
        this.to_jid = to_jid;
        this.sys_time = sys_time;
        this.client_im_no = client_im_no;
        this.src_msg_type = src_msg_type;
    }

    /**
     * The same to_jid reference is assigned to the builder. The unknown bytes are copied in too,
     * so build() gives back an equal message.
     */
    public ServerReceipt.Builder newBuilder() {
        ServerReceipt.Builder builder = new ServerReceipt.Builder();
        builder.msg_id = this.msg_id;
        builder.to_jid = this.to_jid;
        builder.sys_time = this.sys_time;
        builder.client_im_no = this.client_im_no;
        builder.src_msg_type = this.src_msg_type;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean equals;
        if(other == this) {
            equals = true;
        } else if(!(other instanceof ServerReceipt)) {
            equals = false;
        } else {
            ServerReceipt o = (ServerReceipt)other;
            // Compares unknown bytes first, then each field in tag order. to_jid equality depends
            // on Jid's own equals.
            equals = Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.msg_id, o.msg_id) && Internal.equals(this.to_jid, o.to_jid) && Internal.equals(this.sys_time, o.sys_time) && Internal.equals(this.client_im_no, o.client_im_no) && Internal.equals(this.src_msg_type, o.src_msg_type);
        }

        return equals;
    }

    public int hashCode() {
        int result = this.hashCode;
        // Cached like Property.hashCode. A real result of 0 is recomputed on each call.
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.msg_id != null?this.msg_id.hashCode():0);
            result = result * 37 + (this.to_jid != null?this.to_jid.hashCode():0);
            result = result * 37 + (this.sys_time != null?this.sys_time.hashCode():0);
            result = result * 37 + (this.client_im_no != null?this.client_im_no.hashCode():0);
            result = result * 37 + (this.src_msg_type != null?this.src_msg_type.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Sends the wire encoding as a byte array. createFromParcel below is its counterpart.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.msg_id != null) {
            builder.append(", msg_id=").append(this.msg_id);
        }

        if(this.to_jid != null) {
            builder.append(", to_jid=").append(this.to_jid);
        }

        if(this.sys_time != null) {
            builder.append(", sys_time=").append(this.sys_time);
        }

        if(this.client_im_no != null) {
            builder.append(", client_im_no=").append(this.client_im_no);
        }

        if(this.src_msg_type != null) {
            builder.append(", src_msg_type=").append(this.src_msg_type);
        }

        // Drops the first ", ". For example, with only sys_time 5 set the output is
        // "ServerReceipt{sys_time=5}".
        return builder.replace(0, 2, "ServerReceipt{").append('}').toString();
    }

    static {
        DEFAULT_SYS_TIME = Long.valueOf(0L);
        DEFAULT_SRC_MSG_TYPE = ServerReceipt.Type.COMMON;
        CREATOR = new Creator<ServerReceipt>() {
            public ServerReceipt createFromParcel(Parcel in) {
                try {
                    return ServerReceipt.ADAPTER.decode(in.createByteArray());
                } catch (IOException e) {
                    // The checked IOException becomes unchecked because createFromParcel cannot
                    // declare it.
                    throw new RuntimeException(e);
                }
            }

            public ServerReceipt[] newArray(int size) {
                return new ServerReceipt[size];
            }
        };
    }

    /**
     * The kind of source message, with wire numbers 0 (COMMON) and 1 (SHORT_LIVED).
     */
    public static enum Type implements WireEnum {
        COMMON(0),
        SHORT_LIVED(1);

        public static final ProtoAdapter<ServerReceipt.Type> ADAPTER = ProtoAdapter.newEnumAdapter(ServerReceipt.Type.class);
        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Returns the constant's name for 0 or 1 and null for any other number.
         */
        public static String fromXmppValue(int value) {
            String name;
            switch(value) {
                case 0:
                    name = "COMMON";
                    break;
                case 1:
                    name = "SHORT_LIVED";
                    break;
                default:
                    name = null;
            }

            return name;
        }

        /**
         * Any number other than 0 or 1 gives null, which the enum adapter reports as
         * EnumConstantNotFoundException.
         */
        public static ServerReceipt.Type fromValue(int value) {
            ServerReceipt.Type type;
            switch(value) {
                case 0:
                    type = COMMON;
                    break;
                case 1:
                    type = SHORT_LIVED;
                    break;
                default:
                    type = null;
            }

            return type;
        }

        /**
         * Matching ignores case, so "short_lived" gives SHORT_LIVED. A null or unmatched input
         * gives null.
         */
        public static ServerReceipt.Type fromValue(String value) {
            ServerReceipt.Type type;
            if("COMMON".equalsIgnoreCase(value)) {
                type = COMMON;
            } else if("SHORT_LIVED".equalsIgnoreCase(value)) {
                type = SHORT_LIVED;
            } else {
                type = null;
            }

            return type;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Gives "COMMON" or "SHORT_LIVED". The decimal fallback is used only if fromXmppValue
         * returns null.
         */
        public String getValueName() {
            String xmpp = fromXmppValue(value);
            if(xmpp == null) {
                xmpp = "" + this.value;
            }

            return xmpp;
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ServerReceipt, ServerReceipt.Builder> {
        public String client_im_no;
        public String msg_id;
        public ServerReceipt.Type src_msg_type;
        public Long sys_time;
        public Jid to_jid;

        public Builder() {
        }

        public ServerReceipt.Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public ServerReceipt.Builder to_jid(Jid to_jid) {
            this.to_jid = to_jid;
            return this;
        }

        public ServerReceipt.Builder sys_time(Long sys_time) {
            this.sys_time = sys_time;
            return this;
        }

        public ServerReceipt.Builder client_im_no(String client_im_no) {
            this.client_im_no = client_im_no;
            return this;
        }

        public ServerReceipt.Builder src_msg_type(ServerReceipt.Type src_msg_type) {
            this.src_msg_type = src_msg_type;
            return this;
        }

        public ServerReceipt build() {
            return new ServerReceipt(this.msg_id, this.to_jid, this.sys_time, this.client_im_no, this.src_msg_type, this.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ServerReceipt extends ProtoAdapter<ServerReceipt> {
        ProtoAdapter_ServerReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, ServerReceipt.class);
        }

        public int encodedSize(ServerReceipt value) {
            // Sums the tag-plus-payload size of each present field and adds the unknown bytes. For
            // example, msg_id "ab" is 1+1+2 = 4 bytes and sys_time 300 is 1 plus a 2-byte varint =
            // 3 bytes, so the total is 7.
            return (value.msg_id != null?STRING.encodedSizeWithTag(1, value.msg_id):0) + (value.to_jid != null?Jid.ADAPTER.encodedSizeWithTag(2, value.to_jid):0) + (value.sys_time != null?INT64.encodedSizeWithTag(3, value.sys_time):0) + (value.client_im_no != null?STRING.encodedSizeWithTag(4, value.client_im_no):0) + (value.src_msg_type != null?ServerReceipt.Type.ADAPTER.encodedSizeWithTag(5, value.src_msg_type):0) + value.unknownFields().size();
        }

        /**
         * Writes present fields in ascending tag order, then appends the kept unknown bytes. This
         * order is why equal messages encode to identical bytes.
         */
        public void encode(ProtoWriter writer, ServerReceipt value) throws IOException {
            if(value.msg_id != null) {
                STRING.encodeWithTag(writer, 1, value.msg_id);
            }

            if(value.to_jid != null) {
                Jid.ADAPTER.encodeWithTag(writer, 2, value.to_jid);
            }

            if(value.sys_time != null) {
                INT64.encodeWithTag(writer, 3, value.sys_time);
            }

            if(value.client_im_no != null) {
                STRING.encodeWithTag(writer, 4, value.client_im_no);
            }

            if(value.src_msg_type != null) {
                ServerReceipt.Type.ADAPTER.encodeWithTag(writer, 5, value.src_msg_type);
            }

            writer.writeBytes(value.unknownFields());
        }

        /**
         * Fields can arrive in any order. A repeated tag overwrites the earlier value in the
         * builder.
         */
        public ServerReceipt decode(ProtoReader reader) throws IOException {
            ServerReceipt.Builder builder = new ServerReceipt.Builder();
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                // -1 marks the end of this message's bytes, and endMessage then closes the scope
                // opened by beginMessage.
                if(tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        builder.msg_id(STRING.decode(reader));
                        break;
                    case 2:
                        builder.to_jid(Jid.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.sys_time(INT64.decode(reader));
                        break;
                    case 4:
                        builder.client_im_no(STRING.decode(reader));
                        break;
                    case 5:
                        // An unmapped Type number leaves src_msg_type null and is kept as a varint
                        // unknown field under tag 5.
                        try {
                            builder.src_msg_type(ServerReceipt.Type.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // keep an unrecognised enum number as an unknown field
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Unrecognised tags are decoded raw by their wire encoding and stored as
                        // unknown fields, so re-encoding keeps them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        /**
         * Redacts the nested to_jid through its own adapter, then drops the unknown fields.
         * Everything else is copied unchanged.
         */
        public ServerReceipt redact(ServerReceipt value) {
            ServerReceipt.Builder builder = value.newBuilder();
            if(builder.to_jid != null) {
                builder.to_jid = Jid.ADAPTER.redact(builder.to_jid);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
