/*
 * Holds one optional message id as a Wire protobuf message that can also travel between Android
 * components as a Parcelable. The nested adapter writes the id as field 1 and reads it back
 * through the Builder, and build() turns the collected fields into an immutable instance. Parcel
 * transport reuses the same protobuf bytes. Fields with tags not known here are kept as raw
 * unknown fields, so decoding and then encoding again preserves them.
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
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ClientReceipt extends Message<ClientReceipt, ClientReceipt.Builder> implements Parcelable {

    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ClientReceipt> ADAPTER = new ProtoAdapter_ClientReceipt();
    /**
     * Rebuilds an instance from the byte array that writeToParcel wrote, so the two must stay in
     * step; a decode IOException is rethrown unchecked because createFromParcel cannot declare it.
     */
    public static final Creator<ClientReceipt> CREATOR = new Creator<ClientReceipt>() {
        public ClientReceipt createFromParcel(Parcel in) {
            try {
                return ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public ClientReceipt[] newArray(int size) {
            return new ClientReceipt[size];
        }
    };
    public static final String DEFAULT_MSG_ID = "";
	@WireField(
	    tag = 1,
	    adapter = "com.squareup.wire.ProtoAdapter#STRING"
	)
    @Nullable
    public final String msg_id;

    /**
     * For messages built in code rather than decoded: the instance starts with no unknown fields.
     */
    public ClientReceipt(@Nullable String msg_id) {
        this(msg_id, ByteString.EMPTY);
    }

    public ClientReceipt(@Nullable String msg_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg_id = this.msg_id;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ClientReceipt)) {
            return false;
        } else {
            ClientReceipt o = (ClientReceipt) other;
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.msg_id, o.msg_id);
        }
    }

    public int hashCode() {
        // Caches the hash in the field inherited from Message, where 0 means not yet computed, so
        // a message whose hash really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.msg_id != null ? this.msg_id.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.msg_id != null) {
            builder.append(", msg_id=").append(this.msg_id);
        }

        // Each present field is appended with a leading ", " and the first two characters are then
        // replaced by the prefix, so msg_id "a1" gives "ClientReceipt{msg_id=a1}"; with a null id
        // the buffer is empty, replace clamps its end, and the result is "ClientReceipt{}".
        return builder.replace(0, 2, "ClientReceipt{").append('}').toString();
    }

    private static final class ProtoAdapter_ClientReceipt extends ProtoAdapter<ClientReceipt> {
        ProtoAdapter_ClientReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, ClientReceipt.class);
        }

        public int encodedSize(ClientReceipt value) {
            // A null id adds nothing; for id "ab" the size is one key byte, one length byte and
            // two UTF-8 bytes, 4 in all, plus the raw unknown-field bytes.
            return (value.msg_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id) : 0) + value.unknownFields().size();
        }
        
        public void encode(ProtoWriter writer, ClientReceipt value) throws IOException {
            if (value.msg_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
            }

            writer.writeBytes(value.unknownFields());
        }

        public ClientReceipt decode(ProtoReader reader) throws IOException {
            ClientReceipt.Builder builder = new ClientReceipt.Builder();
            long token = reader.beginMessage();

            while(true) {
                // nextTag returns -1 once this message's bytes are used up, and endMessage must
                // then get the token from beginMessage before the builder is finished.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    // If tag 1 appears more than once, each setter call overwrites the last, so
                    // the final id read wins.
                    builder.msg_id(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                    break;
                }
            }
        }

        public ClientReceipt redact(ClientReceipt value) {
            // Only unknown fields are dropped; msg_id is copied over unchanged.
            ClientReceipt.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

	public static final class Builder extends Message.Builder<ClientReceipt, ClientReceipt.Builder> {
        public String msg_id;

        public ClientReceipt.Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public ClientReceipt build() {
        	// No check is made, so an instance with a null msg_id is valid.
        	return new ClientReceipt(msg_id, this.buildUnknownFields());
        }
    }
}
