/*
 * Defines an immutable protobuf message with two required strings, command and types, plus
 * preserved unknown fields. Builder collects values and build() rejects a missing field, and the
 * decoder goes through the same Builder, so incomplete bytes fail to decode. ADAPTER writes both
 * strings under tags 1 and 2 and then the unknown bytes. Parcelable support stores the message as
 * one encoded byte array and decodes it again on the way back.
 */
package com.pingan.core.im.parser.protobuf.notify;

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

public final class ClearNotify extends Message<ClearNotify, ClearNotify.Builder> implements Parcelable  {
    private static final long serialVersionUID = 0L;
    
    public static final ProtoAdapter<ClearNotify> ADAPTER = new ProtoAdapter_ClearNotify();
    
    /**
     * build() does not fill these in, so callers must set both command and types explicitly or
     * build() throws.
     */
    public static final String DEFAULT_COMMAND = "CLEAR_VERSION";
    
    public static final String DEFAULT_TYPES = "";
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    @XmppField(tag = 1, xmpp = "command")
    public final String command;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    @XmppField(tag = 2, xmpp = "types")
    public final String types;
    
    public ClearNotify(String command, String types) {
        this(command, types, ByteString.EMPTY);
    }
    
    public ClearNotify(String command, String types, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.command = command;
        this.types = types;
    }
    
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.command = command;
        builder.types = types;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClearNotify)) return false;
        ClearNotify o = (ClearNotify)other;
        return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(command, o.command)
            && Internal.equals(types, o.types);
    }
    
    /**
     * Cached in the inherited hashCode field with 0 meaning uncomputed; combines unknown bytes,
     * command and types as result * 37 + fieldHash, with null as 0.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (command != null ? command.hashCode() : 0);
            result = result * 37 + (types != null ? types.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    /**
     * The encoded bytes go in as a single array, which CREATOR reads back with createByteArray.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        byte[] data = ADAPTER.encode(this);
        out.writeByteArray(data);
    }
    
    public static final Parcelable.Creator<ClearNotify> CREATOR = new Parcelable.Creator<ClearNotify>(){
        @Override
        public ClearNotify createFromParcel(Parcel in) {
            try{
                // Decode failures surface as IOException and are rethrown unchecked, so a corrupt
                // parcel fails at read time rather than yielding a partial message.
                return ADAPTER.decode(in.createByteArray());
            }catch(IOException e){
                throw new RuntimeException(e);
            }
        }
        @Override
        public ClearNotify[] newArray(int size) {
            return new ClearNotify[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Drops the leading ", " of the first appended field. For command "X" and types "a" this gives
     * "ClearNotify{command=X, types=a}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (command != null) builder.append(", command=").append(command);
        if (types != null) builder.append(", types=").append(types);
        return builder.replace(0, 2, "ClearNotify{").append('}').toString();
    }
    
    public static final class Builder extends com.squareup.wire.Message.Builder<ClearNotify, Builder> {
        public String command;
        public String types;
        
        public Builder() {
        }
        
        public Builder command(String command) {
            this.command = command;
            return this;
        }
        
        public Builder types(String types) {
            this.types = types;
            return this;
        }
        
        /**
         * Both fields are required. If either is null, the thrown exception names every missing
         * field, so decoded bytes lacking tag 1 or tag 2 are rejected here.
         */
        @Override
        public ClearNotify build() {
            if (command == null
                    || types == null) {
                throw com.squareup.wire.internal.Internal.missingRequiredFields(command, "command",
                        types, "types");
            }
            return new ClearNotify(command, types, buildUnknownFields());
        }
    }
    
    private static final class ProtoAdapter_ClearNotify extends ProtoAdapter<ClearNotify> {
        ProtoAdapter_ClearNotify() {
            super(FieldEncoding.LENGTH_DELIMITED, ClearNotify.class);
        }
        
        /**
         * Both tags are always counted because both are required and written unconditionally by
         * encode; the unknown bytes add their raw size.
         */
        @Override
        public int encodedSize(ClearNotify value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, value.types) + value.unknownFields().size();
        }
        
        @Override
        public void encode(ProtoWriter writer, ClearNotify value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.types);
            writer.writeBytes(value.unknownFields());
        }
        
        /**
         * A repeated tag 1 or 2 overwrites the earlier value, and any other tag is stored raw as
         * an unknown field so it is written back on encode.
         */
        @Override
        public ClearNotify decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.command(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.types(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
        
        /**
         * Only the unknown fields are removed; command and types are kept as they are.
         */
        @Override
        public ClearNotify redact(ClearNotify value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
