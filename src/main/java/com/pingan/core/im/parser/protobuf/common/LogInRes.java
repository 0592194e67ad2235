/*
 * Models a login response as an immutable Wire protobuf message. It holds a required message id,
 * an optional result code, an offline-messages flag, a nested Versions record of eleven optional
 * 64-bit numbers, and a protocol version. Each message type pairs with a private ProtoAdapter that
 * sizes, writes and reads the wire form, and with a Builder that decode fills tag by tag and whose
 * build creates the immutable instance. Parcel support reuses the same adapter: it writes the
 * encoded bytes into the Parcel and decodes them back. Unknown tags and unrecognised enum numbers
 * are kept as unknown fields, so a decode followed by an encode carries them through.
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

public final class LogInRes extends Message<LogInRes, LogInRes.Builder> implements Parcelable {

    private static final long serialVersionUID = 0L;

    /**
     * One codec shared by all instances: the constructors hand it to Message, and encoding,
     * decoding, the Parcel round trip and redaction all go through it.
     */
    public static final ProtoAdapter<LogInRes> ADAPTER = new ProtoAdapter_LogInRes();

    /**
     * Neither decode nor Builder.build applies these default constants, so a field absent from the
     * wire stays null and readers must fall back to them themselves; for example, a response
     * without tag 3 yields has_offline_messages == null, not false.
     */
    public static final String DEFAULT_MSG_ID = "";

    public static final ResultCode DEFAULT_RESULT_CODE = ResultCode.SUCC;

    public static final Boolean DEFAULT_HAS_OFFLINE_MESSAGES = false;

    public static final ProtocolVersion DEFAULT_PROTOCOL_VERSION = ProtocolVersion.V3;

    /**
     * Reverses writeToParcel by reading back the byte array and decoding it. A decode IOException
     * is wrapped in an unchecked RuntimeException because createFromParcel declares no checked
     * exceptions. A payload lacking msg_id fails inside Builder.build.
     */
    public static final Parcelable.Creator<LogInRes> CREATOR = new Parcelable.Creator<LogInRes>(){
        public LogInRes createFromParcel(Parcel in) {
            try {
                return ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public LogInRes[] newArray(int size) {
            return new LogInRes[size];
        }
    };

    /**
     * Required on the wire: encode writes it without a null check and Builder.build throws when it
     * is null, so every decoded instance has it. The public constructors do not check it.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @XmppField(tag = 1, xmpp = "setPacketID#METHOD")
    public final String msg_id;

    /**
     * 响应结果
     */
    @WireField(
            tag = 2,
            adapter = "com.pingan.core.im.parser.protobuf.common.LogInRes$ResultCode#ADAPTER"
    )
    @XmppField(tag = 2, xmpp = "state")
    @Nullable
    public final ResultCode result_code;

    /**
     * 服务器是否有离线消息
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @XmppField(tag = 3, xmpp = "pull")
    @Nullable
    public final Boolean has_offline_messages;

    /**
     * 版本号
     */
    @WireField(
            tag = 4,
            adapter = "com.pingan.core.im.parser.protobuf.common.LogInRes$Versions#ADAPTER"
    )
    @XmppField(tag = 4, xmpp = "versions")
    @Nullable
    public final Versions versions;

    /**
     * 协议版本号
     */
    @WireField(
            tag = 5,
            adapter = "com.pingan.core.im.parser.protobuf.common.LogInRes$ProtocolVersion#ADAPTER"
    )
    @XmppField(tag = 5, xmpp = "protocol_version")
    @Nullable
    public final ProtocolVersion protocol_version;

    /**
     * Convenience form with no unknown fields, so equals and hashCode depend only on the five
     * values passed in.
     */
    public LogInRes(String msg_id, @Nullable ResultCode result_code, @Nullable Boolean has_offline_messages, @Nullable Versions versions, @Nullable ProtocolVersion protocol_version) {
        this(msg_id, result_code, has_offline_messages, versions, protocol_version, ByteString.EMPTY);
    }

    /**
     * Stores the given references without null checks; Message keeps unknownFields, which encode
     * appends after the known fields and equals compares.
     */
    public LogInRes(String msg_id, @Nullable ResultCode result_code, @Nullable Boolean has_offline_messages, @Nullable Versions versions, @Nullable ProtocolVersion protocol_version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
        this.result_code = result_code;
        this.has_offline_messages = has_offline_messages;
        this.versions = versions;
        this.protocol_version = protocol_version;
    }

    /**
     * Copies every field plus the preserved unknown bytes into a fresh Builder, so build() on an
     * unchanged copy yields an equal message; redact relies on this to start from the full value.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg_id = msg_id;
        builder.result_code = result_code;
        builder.has_offline_messages = has_offline_messages;
        builder.versions = versions;
        builder.protocol_version = protocol_version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Unknown fields take part in the comparison, so two responses with identical known values but
     * different preserved unknown tags are not equal. Internal.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LogInRes)) return false;
        LogInRes o = (LogInRes) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(msg_id, o.msg_id)
                && Internal.equals(result_code, o.result_code)
                && Internal.equals(has_offline_messages, o.has_offline_messages)
                && Internal.equals(versions, o.versions)
                && Internal.equals(protocol_version, o.protocol_version);
    }

    /**
     * The hash is computed once and cached in the inherited hashCode field, where 0 means not yet
     * computed; a message whose real hash is 0 is simply recomputed on every call with the same
     * result. Each step is result * 37 + field hash, with null counting as 0. For example, with
     * unknown-field hash u, msg_id "a" (hash 97) and four null fields give (u * 37 + 97) *
     * 1874161, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
            result = result * 37 + (result_code != null ? result_code.hashCode() : 0);
            result = result * 37 + (has_offline_messages != null ? has_offline_messages.hashCode() : 0);
            result = result * 37 + (versions != null ? versions.hashCode() : 0);
            result = result * 37 + (protocol_version != null ? protocol_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Stores the whole protobuf encoding as one byte array and ignores flags; CREATOR reads it
     * back with createByteArray.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    /**
     * Only a byte array is written and no file descriptors, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each non-null field is appended with a leading ", ", and replace(0, 2, ...) then swaps the
     * first separator for the class name. For example, msg_id "a" with result_code SUCC gives
     * "LogInRes{msg_id=a, result_code=SUCC}". If every field is null the builder is empty, replace
     * clamps its end to length 0, and the result is "LogInRes{}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg_id != null) builder.append(", msg_id=").append(msg_id);
        if (result_code != null) builder.append(", result_code=").append(result_code);
        if (has_offline_messages != null) builder.append(", has_offline_messages=").append(has_offline_messages);
        if (versions != null) builder.append(", versions=").append(versions);
        if (protocol_version != null) builder.append(", protocol_version=").append(protocol_version);
        return builder.replace(0, 2, "LogInRes{").append('}').toString();
    }

    /**
     * LENGTH_DELIMITED because a LogInRes embedded in another message is written as a
     * length-prefixed byte block.
     */
    private static final class ProtoAdapter_LogInRes extends ProtoAdapter<LogInRes> {
        ProtoAdapter_LogInRes() {
            super(FieldEncoding.LENGTH_DELIMITED, LogInRes.class);
        }

        /**
         * Must agree byte for byte with encode, since Wire writes this size as the length prefix
         * when the message is nested; a field added to encode needs the same term here. For
         * example, msg_id "abc" costs 1 key byte + 1 length byte + 3 = 5, and result_code SUCC
         * adds 1 key byte + 1 varint byte, for a total of 7 with no unknown fields.
         */
        @Override
        public int encodedSize(LogInRes value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id)
                    + (value.result_code != null ? ResultCode.ADAPTER.encodedSizeWithTag(2, value.result_code) : 0)
                    + (value.has_offline_messages != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_offline_messages) : 0)
                    + (value.versions != null ? Versions.ADAPTER.encodedSizeWithTag(4, value.versions) : 0)
                    + (value.protocol_version != null ? ProtocolVersion.ADAPTER.encodedSizeWithTag(5, value.protocol_version) : 0)
                    + value.unknownFields().size();
        }

        /**
         * Writes known fields in tag order, then the preserved unknown bytes. A decoded message
         * with an unknown tag between known ones therefore re-encodes with that tag moved to the
         * end; the bytes differ, but they decode back to an equal message.
         */
        @Override
        public void encode(ProtoWriter writer, LogInRes value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
            if (value.result_code != null) ResultCode.ADAPTER.encodeWithTag(writer, 2, value.result_code);
            if (value.has_offline_messages != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_offline_messages);
            if (value.versions != null) Versions.ADAPTER.encodeWithTag(writer, 4, value.versions);
            if (value.protocol_version != null) ProtocolVersion.ADAPTER.encodeWithTag(writer, 5, value.protocol_version);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tag after tag until nextTag returns -1 at the end of this message, feeding each
         * known value into a Builder. A repeated tag keeps its last value, and that includes tag
         * 4, where a second Versions replaces the first rather than merging with it. build() at
         * the end throws when tag 1 never arrived.
         */
        @Override
        public LogInRes decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage below so the reader can
            // restore the enclosing message's bounds once this one is consumed.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.msg_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: {
                        try {
                            // A number with no ResultCode constant, such as 7, throws
                            // EnumConstantNotFoundException. Recording it as a VARINT unknown
                            // field leaves result_code null but keeps the 7, so encode writes it
                            // back under tag 2 instead of failing the whole decode.
                            builder.result_code(ResultCode.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: builder.has_offline_messages(ProtoAdapter.BOOL.decode(reader)); break;
                    case 4: builder.versions(Versions.ADAPTER.decode(reader)); break;
                    case 5: {
                        try {
                            // Same handling as tag 2: a protocol number other than 0 or 1 goes
                            // into the unknown fields and protocol_version stays null.
                            builder.protocol_version(ProtocolVersion.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    default: {
                        // peekFieldEncoding gives the wire type of the unrecognised tag, so the
                        // matching raw adapter consumes exactly that field's bytes. This keeps the
                        // reader aligned on the next tag and retains the value for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Starts from a full copy, redacts the nested Versions and drops all unknown fields; none
         * of LogInRes's own five fields is cleared, so the known values pass through unchanged.
         */
        @Override
        public LogInRes redact(LogInRes value) {
            Builder builder = value.newBuilder();
            if (builder.versions != null) builder.versions = Versions.ADAPTER.redact(builder.versions);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * 协议版本
     */
    public enum ProtocolVersion implements WireEnum {
        /**
         * 旧版本
         */
        V2(0),

        /**
         * 新版本
         */
        V3(1);

        /**
         * Encodes a constant as its getValue number; a number outside 0 and 1 is the case the
         * LogInRes decoder catches as EnumConstantNotFoundException.
         */
        public static final ProtoAdapter<ProtocolVersion> ADAPTER = ProtoAdapter.newEnumAdapter(ProtocolVersion.class);

        /**
         * The wire number, independent of declaration order: V2 encodes as 0 and V3 as 1, and
         * payloads already encoded depend on these numbers staying fixed.
         */
        private final int value;

        ProtocolVersion(int value) {
            this.value = value;
        }

        @Override public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue; returns null for any other number, e.g. 2.
         */
        public static ProtocolVersion fromValue(int value) {
            switch (value) {
                case 0: return V2;
                case 1: return V3;
                default: return null;
            }
        }

        public static String fromXmppValue(int xmppValue) {
            return null;
        }

        public static ProtocolVersion fromValue(String xmppValue) {
            return null;
        }

        /**
         * fromXmppValue returns null for every input, so this returns the decimal number as text,
         * e.g. "1" for V3.
         */
        public String getValueName() {
            String valueName = fromXmppValue(value);
            return valueName != null ? valueName : value + "";
        }

    }

    /**
     * Nested record of eleven optional int64 numbers held as nullable Longs. It follows the same
     * adapter, builder and Parcel pattern as LogInRes, but has no required field.
     */
    public static final class Versions extends Message<Versions, Versions.Builder> implements Parcelable {

        private static final long serialVersionUID = 0L;

        public static final ProtoAdapter<Versions> ADAPTER = new ProtoAdapter_Versions();

        /**
         * As in LogInRes, these zero defaults are not applied on decode, so an absent field stays
         * null. Because encode skips null fields, null and 0 differ on the wire: 0 is written as a
         * key plus one byte, while null writes nothing.
         */
        public static final Long DEFAULT_K1 = 0L;

        public static final Long DEFAULT_K2 = 0L;

        public static final Long DEFAULT_K3 = 0L;

        public static final Long DEFAULT_K4 = 0L;

        public static final Long DEFAULT_K5 = 0L;

        public static final Long DEFAULT_K6 = 0L;

        public static final Long DEFAULT_K7 = 0L;

        public static final Long DEFAULT_K8 = 0L;

        public static final Long DEFAULT_K9 = 0L;

        public static final Long DEFAULT_K10 = 0L;

        public static final Long DEFAULT_K11 = 0L;

        /**
         * Same Parcel round trip as LogInRes.CREATOR, with a decode IOException wrapped in a
         * RuntimeException.
         */
        public static final Parcelable.Creator<Versions> CREATOR = new Parcelable.Creator<Versions>(){
            public Versions createFromParcel(Parcel in) {
                try {
                    return ADAPTER.decode(in.createByteArray());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            public Versions[] newArray(int size) {
                return new Versions[size];
            }
        };

        /**
         * INT64 values are plain varints, so a negative value costs ten bytes after the key, while
         * small non-negative values cost one or two.
         */
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 1, xmpp = "k1")
        @Nullable
        public final Long k1;

        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 2, xmpp = "k2")
        @Nullable
        public final Long k2;

        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 3, xmpp = "k3")
        @Nullable
        public final Long k3;

        @WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 4, xmpp = "k4")
        @Nullable
        public final Long k4;

        @WireField(
                tag = 5,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 5, xmpp = "k5")
        @Nullable
        public final Long k5;

        @WireField(
                tag = 6,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 6, xmpp = "k6")
        @Nullable
        public final Long k6;

        @WireField(
                tag = 7,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 7, xmpp = "k7")
        @Nullable
        public final Long k7;

        @WireField(
                tag = 8,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 8, xmpp = "k8")
        @Nullable
        public final Long k8;

        @WireField(
                tag = 9,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 9, xmpp = "k9")
        @Nullable
        public final Long k9;

        @WireField(
                tag = 10,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 10, xmpp = "k10")
        @Nullable
        public final Long k10;

        /**
         * Tag 11 still fits in a one-byte key, since keys for tags up to 15 encode as a single
         * varint byte.
         */
        @WireField(
                tag = 11,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        @XmppField(tag = 11, xmpp = "k11")
        @Nullable
        public final Long k11;

        /**
         * No unknown fields; with all eleven values null the instance encodes to zero bytes.
         */
        public Versions(@Nullable Long k1, @Nullable Long k2, @Nullable Long k3, @Nullable Long k4, @Nullable Long k5, @Nullable Long k6, @Nullable Long k7, @Nullable Long k8, @Nullable Long k9, @Nullable Long k10, @Nullable Long k11) {
            this(k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, k11, ByteString.EMPTY);
        }

        public Versions(@Nullable Long k1, @Nullable Long k2, @Nullable Long k3, @Nullable Long k4, @Nullable Long k5, @Nullable Long k6, @Nullable Long k7, @Nullable Long k8, @Nullable Long k9, @Nullable Long k10, @Nullable Long k11, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.k1 = k1;
            this.k2 = k2;
            this.k3 = k3;
            this.k4 = k4;
            this.k5 = k5;
            this.k6 = k6;
            this.k7 = k7;
            this.k8 = k8;
            this.k9 = k9;
            this.k10 = k10;
            this.k11 = k11;
        }

        /**
         * Copies all eleven values and the unknown bytes, so building an unchanged copy yields an
         * equal Versions.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.k1 = k1;
            builder.k2 = k2;
            builder.k3 = k3;
            builder.k4 = k4;
            builder.k5 = k5;
            builder.k6 = k6;
            builder.k7 = k7;
            builder.k8 = k8;
            builder.k9 = k9;
            builder.k10 = k10;
            builder.k11 = k11;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * Compares unknown fields first, then k1 through k11, with two nulls counted as equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Versions)) return false;
            Versions o = (Versions) other;
            return Internal.equals(unknownFields(), o.unknownFields())
                    && Internal.equals(k1, o.k1)
                    && Internal.equals(k2, o.k2)
                    && Internal.equals(k3, o.k3)
                    && Internal.equals(k4, o.k4)
                    && Internal.equals(k5, o.k5)
                    && Internal.equals(k6, o.k6)
                    && Internal.equals(k7, o.k7)
                    && Internal.equals(k8, o.k8)
                    && Internal.equals(k9, o.k9)
                    && Internal.equals(k10, o.k10)
                    && Internal.equals(k11, o.k11);
        }

        /**
         * Same cached 37-multiplier scheme as LogInRes.hashCode, folded over eleven fields; an
         * all-null Versions hashes to the unknown-field hash times 37 eleven times, wrapping on
         * int overflow.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (k1 != null ? k1.hashCode() : 0);
                result = result * 37 + (k2 != null ? k2.hashCode() : 0);
                result = result * 37 + (k3 != null ? k3.hashCode() : 0);
                result = result * 37 + (k4 != null ? k4.hashCode() : 0);
                result = result * 37 + (k5 != null ? k5.hashCode() : 0);
                result = result * 37 + (k6 != null ? k6.hashCode() : 0);
                result = result * 37 + (k7 != null ? k7.hashCode() : 0);
                result = result * 37 + (k8 != null ? k8.hashCode() : 0);
                result = result * 37 + (k9 != null ? k9.hashCode() : 0);
                result = result * 37 + (k10 != null ? k10.hashCode() : 0);
                result = result * 37 + (k11 != null ? k11.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Same single byte-array layout as LogInRes, read back by this class's CREATOR.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeByteArray(ADAPTER.encode(this));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Uses the same separator trick as LogInRes.toString; for example, only k2 = 5 gives
         * "Versions{k2=5}", and all-null gives "Versions{}".
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (k1 != null) builder.append(", k1=").append(k1);
            if (k2 != null) builder.append(", k2=").append(k2);
            if (k3 != null) builder.append(", k3=").append(k3);
            if (k4 != null) builder.append(", k4=").append(k4);
            if (k5 != null) builder.append(", k5=").append(k5);
            if (k6 != null) builder.append(", k6=").append(k6);
            if (k7 != null) builder.append(", k7=").append(k7);
            if (k8 != null) builder.append(", k8=").append(k8);
            if (k9 != null) builder.append(", k9=").append(k9);
            if (k10 != null) builder.append(", k10=").append(k10);
            if (k11 != null) builder.append(", k11=").append(k11);
            return builder.replace(0, 2, "Versions{").append('}').toString();
        }

        private static final class ProtoAdapter_Versions extends ProtoAdapter<Versions> {
            ProtoAdapter_Versions() {
                super(FieldEncoding.LENGTH_DELIMITED, Versions.class);
            }

            /**
             * Sums key plus varint sizes for non-null fields only. For example, k1 = 300 costs 1
             * key byte + 2 varint bytes = 3, and k3 = -1 costs 1 + 10 = 11. Keep this in step with
             * encode, because the nested length prefix in LogInRes depends on it.
             */
            @Override
            public int encodedSize(Versions value) {
                return (value.k1 != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.k1) : 0)
                        + (value.k2 != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.k2) : 0)
                        + (value.k3 != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.k3) : 0)
                        + (value.k4 != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.k4) : 0)
                        + (value.k5 != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.k5) : 0)
                        + (value.k6 != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.k6) : 0)
                        + (value.k7 != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.k7) : 0)
                        + (value.k8 != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.k8) : 0)
                        + (value.k9 != null ? ProtoAdapter.INT64.encodedSizeWithTag(9, value.k9) : 0)
                        + (value.k10 != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.k10) : 0)
                        + (value.k11 != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.k11) : 0)
                        + value.unknownFields().size();
            }

            /**
             * Writes only the non-null fields, in tag order, followed by the preserved unknown
             * bytes.
             */
            @Override
            public void encode(ProtoWriter writer, Versions value) throws IOException {
                if (value.k1 != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.k1);
                if (value.k2 != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.k2);
                if (value.k3 != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.k3);
                if (value.k4 != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.k4);
                if (value.k5 != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.k5);
                if (value.k6 != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.k6);
                if (value.k7 != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.k7);
                if (value.k8 != null) ProtoAdapter.INT64.encodeWithTag(writer, 8, value.k8);
                if (value.k9 != null) ProtoAdapter.INT64.encodeWithTag(writer, 9, value.k9);
                if (value.k10 != null) ProtoAdapter.INT64.encodeWithTag(writer, 10, value.k10);
                if (value.k11 != null) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.k11);
                writer.writeBytes(value.unknownFields());
            }

            /**
             * Tags 1 to 11 fill the matching builder slot, with the last value winning on repeats,
             * and any other tag is kept as an unknown field. No field is required, so an empty
             * byte block decodes to an all-null Versions.
             */
            @Override
            public Versions decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1;) {
                    switch (tag) {
                        case 1: builder.k1(ProtoAdapter.INT64.decode(reader)); break;
                        case 2: builder.k2(ProtoAdapter.INT64.decode(reader)); break;
                        case 3: builder.k3(ProtoAdapter.INT64.decode(reader)); break;
                        case 4: builder.k4(ProtoAdapter.INT64.decode(reader)); break;
                        case 5: builder.k5(ProtoAdapter.INT64.decode(reader)); break;
                        case 6: builder.k6(ProtoAdapter.INT64.decode(reader)); break;
                        case 7: builder.k7(ProtoAdapter.INT64.decode(reader)); break;
                        case 8: builder.k8(ProtoAdapter.INT64.decode(reader)); break;
                        case 9: builder.k9(ProtoAdapter.INT64.decode(reader)); break;
                        case 10: builder.k10(ProtoAdapter.INT64.decode(reader)); break;
                        case 11: builder.k11(ProtoAdapter.INT64.decode(reader)); break;
                        default: {
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            /**
             * Only the unknown fields are dropped; all eleven numbers survive redaction.
             */
            @Override
            public Versions redact(Versions value) {
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Mutable staging area filled by decode or by callers. Its fields are public, so code such
         * as LogInRes redact can assign them directly, and each setter returns this for chaining.
         */
        public static final class Builder extends Message.Builder<Versions, Builder> {
            public Long k1;

            public Long k2;

            public Long k3;

            public Long k4;

            public Long k5;

            public Long k6;

            public Long k7;

            public Long k8;

            public Long k9;

            public Long k10;

            public Long k11;

            public Builder k1(Long k1) {
                this.k1 = k1;
                return this;
            }

            public Builder k2(Long k2) {
                this.k2 = k2;
                return this;
            }

            public Builder k3(Long k3) {
                this.k3 = k3;
                return this;
            }

            public Builder k4(Long k4) {
                this.k4 = k4;
                return this;
            }

            public Builder k5(Long k5) {
                this.k5 = k5;
                return this;
            }

            public Builder k6(Long k6) {
                this.k6 = k6;
                return this;
            }

            public Builder k7(Long k7) {
                this.k7 = k7;
                return this;
            }

            public Builder k8(Long k8) {
                this.k8 = k8;
                return this;
            }

            public Builder k9(Long k9) {
                this.k9 = k9;
                return this;
            }

            public Builder k10(Long k10) {
                this.k10 = k10;
                return this;
            }

            public Builder k11(Long k11) {
                this.k11 = k11;
                return this;
            }

            @Override
            public Versions build() {
                // Never throws for missing values, since every field may be null.
                return new Versions(k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, k11, buildUnknownFields());
            }
        }
    }

    /**
     * 响应结果
     */
    public enum ResultCode implements WireEnum {
        /**
         * A response carrying result code 0 decodes to this constant, while one that omits tag 2
         * leaves result_code null even though DEFAULT_RESULT_CODE names SUCC.
         */
        SUCC(0),

        /**
         * 参数不合法
         */
        INVALID_PARAM(1),

        /**
         * session过期
         */
        SESSION_TIMEOUT(2),

        /**
         * IM服务暂时不可用
         */
        SERVICE_UNAVAILABLE(3);

        /**
         * Numbers 0 to 3 map to constants; any other number reaches the catch in the LogInRes
         * decoder.
         */
        public static final ProtoAdapter<ResultCode> ADAPTER = ProtoAdapter.newEnumAdapter(ResultCode.class);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        @Override public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue, returning null outside 0 to 3.
         */
        public static ResultCode fromValue(int value) {
            switch (value) {
                case 0: return SUCC;
                case 1: return INVALID_PARAM;
                case 2: return SESSION_TIMEOUT;
                case 3: return SERVICE_UNAVAILABLE;
                default: return null;
            }
        }

        public static String fromXmppValue(int xmppValue) {
            return null;
        }

        public static ResultCode fromValue(String xmppValue) {
            return null;
        }

        /**
         * fromXmppValue returns null for every input, so the result is always the decimal number,
         * e.g. "3" for SERVICE_UNAVAILABLE.
         */
        public String getValueName() {
            String valueName = fromXmppValue(value);
            return valueName != null ? valueName : value + "";
        }

    }

    /**
     * Decode fills this builder tag by tag, and build enforces the message's one required field.
     */
    public static final class Builder extends Message.Builder<LogInRes, Builder> {
        public String msg_id;

        public ResultCode result_code;

        public Boolean has_offline_messages;

        public Versions versions;

        public ProtocolVersion protocol_version;

        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder result_code(ResultCode result_code) {
            this.result_code = result_code;
            return this;
        }

        public Builder has_offline_messages(Boolean has_offline_messages) {
            this.has_offline_messages = has_offline_messages;
            return this;
        }

        public Builder versions(Versions versions) {
            this.versions = versions;
            return this;
        }

        public Builder protocol_version(ProtocolVersion protocol_version) {
            this.protocol_version = protocol_version;
            return this;
        }

        @Override
        public LogInRes build() {
            // msg_id is the only field whose absence fails the build; the exception from
            // Internal.missingRequiredFields propagates out of ADAPTER.decode and out of
            // CREATOR.createFromParcel.
            if (msg_id == null) {
                throw Internal.missingRequiredFields(msg_id, "msg_id");
            }
            return new LogInRes(msg_id, result_code, has_offline_messages, versions, protocol_version, buildUnknownFields());
        }
    }
}
