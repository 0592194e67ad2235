/*
 * Defines an immutable protobuf message for an IQ exchange: a required id, an optional type,
 * sender and recipient Jids, and an optional Error, plus any fields it does not recognise.
 * Instances are made through Builder, which is also the only path the decoder uses, so build()'s
 * check that iq_id is set applies to both. ADAPTER does the wire work. encode writes fields in tag
 * order and ends with the preserved unknown bytes, while decode reads tags in any order back into
 * a Builder. The same ADAPTER serves the Android Parcelable support, which stores the whole
 * message as one encoded byte array.
 */
package com.pingan.core.im.parser.protobuf.iq;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pingan.core.im.parser.protobuf.common.Error;
import com.pingan.core.im.parser.protobuf.common.Jid;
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
 * Every field is final, so a changed copy goes through newBuilder(), edits to the Builder, then
 * build().
 */
public final class IQMessage extends Message<IQMessage, IQMessage.Builder> implements Parcelable  {
    private static final long serialVersionUID = 0L;
    
    /**
     * Passed to the superclass constructor and used directly by writeToParcel and CREATOR, so all
     * serialisation paths share one encoding.
     */
    public static final ProtoAdapter<IQMessage> ADAPTER = new ProtoAdapter_IQMessage();
    
    public static final String DEFAULT_IQ_ID = "";
    
    /**
     * Neither constructor nor build() substitutes this value, so a message built without a type
     * keeps type null and omits tag 2 when encoded.
     */
    public static final Type DEFAULT_TYPE = Type.ERROR;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    @XmppField(tag = 1, xmpp = "setPacketID#METHOD")
    public final String iq_id;
    
    @WireField(adapter = "com.pingan.core.im.parser.protobuf.iq.IQMessage$Type#ADAPTER", tag = 2)
    @XmppField(tag = 2, xmpp = "type#ATTRIBUTE")
    @Nullable
    public final Type type;
    
    @WireField(adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER", tag = 3)
    @XmppField(tag = 3, xmpp = "from#ATTRIBUTE")
    @Nullable
    public final Jid from_jid;
    
    @WireField(adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER", tag = 4)
    @XmppField(tag = 4, xmpp = "to#ATTRIBUTE")
    @Nullable
    public final Jid to_jid;
    
    @WireField(adapter = "com.pingan.core.im.parser.protobuf.common.Error#ADAPTER", tag = 5)
    @XmppField(tag = 5, xmpp = "error")
    @Nullable
    public final Error error;
    
    public IQMessage(String iq_id, @Nullable Type type, @Nullable Jid from_jid, @Nullable Jid to_jid, @Nullable Error error) {
        this(iq_id, type, from_jid, to_jid, error, ByteString.EMPTY);
    }
    
    /**
     * unknownFields holds encoded bytes of tags this class does not model; keeping them lets a
     * decoded message re-encode without losing those fields.
     */
    public IQMessage(String iq_id, @Nullable Type type, @Nullable Jid from_jid, @Nullable Jid to_jid, @Nullable Error error, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.iq_id = iq_id;
        this.type = type;
        this.from_jid = from_jid;
        this.to_jid = to_jid;
        this.error = error;
    }
    
    /**
     * Copies every field and the unknown bytes, so calling build() on the result without changes
     * gives an equal message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.iq_id = iq_id;
        builder.type = type;
        builder.from_jid = from_jid;
        builder.to_jid = to_jid;
        builder.error = error;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IQMessage)) return false;
        IQMessage o = (IQMessage)other;
        return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(iq_id, o.iq_id)
            && Internal.equals(type, o.type)
            && Internal.equals(from_jid, o.from_jid)
            && Internal.equals(to_jid, o.to_jid)
            && Internal.equals(error, o.error);
    }
    
    /**
     * The result is cached in the inherited hashCode field, and 0 means "not yet computed". A hash
     * that really equals 0 is recomputed on each call, which is harmless because the fields never
     * change. Each field is folded in as result * 37 + fieldHash, with null counting as 0.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (iq_id != null ? iq_id.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (from_jid != null ? from_jid.hashCode() : 0);
            result = result * 37 + (to_jid != null ? to_jid.hashCode() : 0);
            result = result * 37 + (error != null ? error.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    /**
     * The message is written as one length-prefixed byte array; CREATOR must read it back with
     * createByteArray in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        byte[] data = ADAPTER.encode(this);
        out.writeByteArray(data);
    }
    
    /**
     * Rebuilds the message by decoding the array. Malformed bytes raise an IOException, which is
     * rethrown unchecked because createFromParcel cannot declare it.
     */
    public static final Parcelable.Creator<IQMessage> CREATOR = new Parcelable.Creator<IQMessage>(){
        @Override
        public IQMessage createFromParcel(Parcel in) {
            try{
                return ADAPTER.decode(in.createByteArray());
            }catch(IOException e){
                throw new RuntimeException(e);
            }
        }
        @Override
        public IQMessage[] newArray(int size) {
            return new IQMessage[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Each present field adds ", name=value", and the first two characters are then replaced by
     * the prefix. For iq_id "a1" and type GET this gives "IQMessage{iq_id=a1, type=GET}"; with no
     * fields set the empty builder becomes "IQMessage{}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (iq_id != null) builder.append(", iq_id=").append(iq_id);
        if (type != null) builder.append(", type=").append(type);
        if (from_jid != null) builder.append(", from_jid=").append(from_jid);
        if (to_jid != null) builder.append(", to_jid=").append(to_jid);
        if (error != null) builder.append(", error=").append(error);
        return builder.replace(0, 2, "IQMessage{").append('}').toString();
    }
    
    /**
     * The int values are the numbers written on the wire for tag 2, and the lower-case strings are
     * the text forms used by the XMPP mappings below.
     */
    public enum Type implements WireEnum {
        ERROR(0),
        GET(1),
        SET(2),
        RESULT(3),
        ;
        
        public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);
        
        private final int value;
        
        private Type(int value) {
            this.value = value;
        }
        
        /**
         * Return the constant for {@code value} or null.
         */
        public static Type fromValue(int value) {
            Type type = null;
            switch(value){
                case 0: type = ERROR; break;
                case 1: type = GET; break;
                case 2: type = SET; break;
                case 3: type = RESULT; break;
            }
            return type;
        }
        
        /**
         * Matching ignores case, so "GET" and "get" both give GET. Null or unrecognised text gives
         * null, because equalsIgnoreCase(null) is false.
         */
        public static Type fromValue(String xmpp){
            Type type = null;
            if("error".equalsIgnoreCase(xmpp)){ type = ERROR; }
            else if("get".equalsIgnoreCase(xmpp)){ type = GET; }
            else if("set".equalsIgnoreCase(xmpp)){ type = SET; }
            else if("result".equalsIgnoreCase(xmpp)){ type = RESULT; }
            return type;
        }
        
        /**
         * Maps a wire number to its lower-case text, for example 2 to "set". Unmapped numbers
         * return null.
         */
        public static String fromXmppValue(int value){
            String xmpp = null;
            switch(value){
                case 0: xmpp = "error"; break;
                case 1: xmpp = "get"; break;
                case 2: xmpp = "set"; break;
                case 3: xmpp = "result"; break;
            }
            return xmpp;
        }
        
        @Override
        public int getValue() {
            return value;
        }
        
        /**
         * Falls back to the decimal digits of value when fromXmppValue has no text for it, so the
         * result is never null.
         */
        public String getValueName(){
            String xmpp = fromXmppValue(value);
            return xmpp==null?value+"":xmpp;
        }
    }
    
    public static final class Builder extends com.squareup.wire.Message.Builder<IQMessage, Builder> {
        public String iq_id;
        public Type type;
        public Jid from_jid;
        public Jid to_jid;
        public Error error;
        
        public Builder() {
        }
        
        public Builder iq_id(String iq_id) {
            this.iq_id = iq_id;
            return this;
        }
        
        public Builder type(Type type) {
            this.type = type;
            return this;
        }
        
        public Builder from_jid(Jid from_jid) {
            this.from_jid = from_jid;
            return this;
        }
        
        public Builder to_jid(Jid to_jid) {
            this.to_jid = to_jid;
            return this;
        }
        
        public Builder error(Error error) {
            this.error = error;
            return this;
        }
        
        /**
         * Only iq_id is checked, because it is the single required field. Decoding bytes that lack
         * tag 1 also ends here and throws.
         */
        @Override
        public IQMessage build() {
            if (iq_id == null) {
                throw com.squareup.wire.internal.Internal.missingRequiredFields(iq_id, "iq_id");
            }
            return new IQMessage(iq_id, type, from_jid, to_jid, error, buildUnknownFields());
        }
    }
    
    private static final class ProtoAdapter_IQMessage extends ProtoAdapter<IQMessage> {
        ProtoAdapter_IQMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, IQMessage.class);
        }
        
        /**
         * Must count exactly what encode writes, with the same null checks, or the length prefix
         * of an enclosing message would not match the bytes.
         */
        @Override
        public int encodedSize(IQMessage value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.iq_id)
                + (value.type != null ? Type.ADAPTER.encodedSizeWithTag(2, value.type) : 0)
                + (value.from_jid != null ? Jid.ADAPTER.encodedSizeWithTag(3, value.from_jid) : 0)
                + (value.to_jid != null ? Jid.ADAPTER.encodedSizeWithTag(4, value.to_jid) : 0)
                + (value.error != null ? Error.ADAPTER.encodedSizeWithTag(5, value.error) : 0)
                + value.unknownFields().size();
        }
        
        /**
         * iq_id is written unconditionally because it is required. Unknown bytes are appended
         * last, after the modelled fields.
         */
        @Override
        public void encode(ProtoWriter writer, IQMessage value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.iq_id);
            if (value.type != null) Type.ADAPTER.encodeWithTag(writer, 2, value.type);
            if (value.from_jid != null) Jid.ADAPTER.encodeWithTag(writer, 3, value.from_jid);
            if (value.to_jid != null) Jid.ADAPTER.encodeWithTag(writer, 4, value.to_jid);
            if (value.error != null) Error.ADAPTER.encodeWithTag(writer, 5, value.error);
            writer.writeBytes(value.unknownFields());
        }
        
        /**
         * Fields are read until nextTag returns -1. A tag seen twice overwrites the earlier value
         * through the Builder setter, so the last occurrence wins.
         */
        @Override
        public IQMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.iq_id(ProtoAdapter.STRING.decode(reader)); break;
                    // An enum number not in Type, for example 7, leaves type unset and is kept as
                    // an unknown varint field under tag 2, so re-encoding still writes 7.
                    case 2: {
                        try {
                            builder.type(Type.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: builder.from_jid(Jid.ADAPTER.decode(reader)); break;
                    case 4: builder.to_jid(Jid.ADAPTER.decode(reader)); break;
                    case 5: builder.error(Error.ADAPTER.decode(reader)); break;
                    // Unrecognised tags are decoded raw according to their wire encoding and
                    // stored, so they survive a round trip.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                    }
                }
            }
            // Must pair with the token from beginMessage so the reader returns to the enclosing
            // message's bounds.
            reader.endMessage(token);
            return builder.build();
        }
        
        /**
         * Nested messages are redacted through their own adapters and unknown fields are dropped;
         * iq_id and type are copied unchanged.
         */
        @Override
        public IQMessage redact(IQMessage value) {
            Builder builder = value.newBuilder();
            if (builder.from_jid != null) builder.from_jid = Jid.ADAPTER.redact(builder.from_jid);
            if (builder.to_jid != null) builder.to_jid = Jid.ADAPTER.redact(builder.to_jid);
            if (builder.error != null) builder.error = Error.ADAPTER.redact(builder.error);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
