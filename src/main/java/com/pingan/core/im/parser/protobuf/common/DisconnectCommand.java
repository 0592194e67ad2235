/*
 * Wraps a single optional command string in a Wire protobuf message that Android can also pass
 * around as a Parcelable. Encoding and decoding go through the private adapter, which maps the
 * string to field 1. Decoding fills a Builder field by field, and build() produces the immutable
 * message. Parceling writes the protobuf encoding as one byte array and reads it back through the
 * same adapter. Tags this type does not know survive a round trip as unknown fields.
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

public final class DisconnectCommand extends Message<DisconnectCommand, DisconnectCommand.Builder> implements Parcelable {

    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<DisconnectCommand> ADAPTER = new ProtoAdapter_DisconnectCommand();
    /**
     * Reads back exactly the byte array writeToParcel produced; a malformed array makes
     * ADAPTER.decode throw IOException, which is wrapped in a RuntimeException because the Creator
     * interface allows no checked exceptions.
     */
    public static final Creator<DisconnectCommand> CREATOR = new Creator<DisconnectCommand>() {
        public DisconnectCommand createFromParcel(Parcel in) {
            try {
                return ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public DisconnectCommand[] newArray(int size) {
            return new DisconnectCommand[size];
        }
    };
    public static final String DEFAULT_COMMAND = "";
	@WireField(
	    tag = 1,
	    adapter = "com.squareup.wire.ProtoAdapter#STRING"
	)
    @Nullable
    public final String command;

    public DisconnectCommand(@Nullable String command) {
        this(command, ByteString.EMPTY);
    }

    /**
     * Decoded or rebuilt messages pass their preserved unknown-field bytes here; the one-argument
     * constructor passes ByteString.EMPTY.
     */
    public DisconnectCommand(@Nullable String command, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.command = command;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.command = this.command;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DisconnectCommand)) {
            return false;
        } else {
            DisconnectCommand o = (DisconnectCommand) other;
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.command, o.command);
        }
    }

    public int hashCode() {
        // The inherited hashCode field doubles as a cache; a computed value of 0 is
        // indistinguishable from "not cached" and is simply recomputed each time.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.command != null ? this.command.hashCode() : 0);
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
        if (this.command != null) {
            builder.append(", command=").append(this.command);
        }

        // The leading ", " of the first field is overwritten by the prefix: command "quit" yields
        // "DisconnectCommand{command=quit}", while a null command leaves the buffer empty and
        // yields "DisconnectCommand{}".
        return builder.replace(0, 2, "DisconnectCommand{").append('}').toString();
    }

    private static final class ProtoAdapter_DisconnectCommand extends ProtoAdapter<DisconnectCommand> {
        ProtoAdapter_DisconnectCommand() {
            super(FieldEncoding.LENGTH_DELIMITED, DisconnectCommand.class);
        }

        public int encodedSize(DisconnectCommand value) {
            // Must match what encode writes: the tagged string only when command is non-null, for
            // example 1 key byte, 1 length byte and 4 bytes for "quit", making 6, plus the
            // unknown-field bytes.
            return (value.command != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.command) : 0) + value.unknownFields().size();
        }
        
        public void encode(ProtoWriter writer, DisconnectCommand value) throws IOException {
            if (value.command != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
            }

            // Unknown fields are written last, after the known field, exactly as they were kept.
            writer.writeBytes(value.unknownFields());
        }

        public DisconnectCommand decode(ProtoReader reader) throws IOException {
            DisconnectCommand.Builder builder = new DisconnectCommand.Builder();
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                // A tag of -1 marks the end of this message; endMessage(token) must run before
                // returning so the reader leaves the message's bounds correctly.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    builder.command(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    // Any tag other than 1 is read with the encoding found on the wire and stored
                    // as an unknown field instead of being skipped.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                    break;
                }
            }
        }

        public DisconnectCommand redact(DisconnectCommand value) {
            // Redaction strips the unknown fields and keeps the command value.
            DisconnectCommand.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

	public static final class Builder extends Message.Builder<DisconnectCommand, DisconnectCommand.Builder> {
        public String command;

        public DisconnectCommand.Builder command(String command) {
            this.command = command;
            return this;
        }

        public DisconnectCommand build() {
        	// The optional command is not checked, so build() succeeds even when it was never set.
        	return new DisconnectCommand(command, this.buildUnknownFields());
        }
    }
}
