/*
 * Models an error as a Wire protobuf message with a required integer code, an optional text value
 * and an optional Type, and can parcel it for Android. Its XmppField annotations map these to the
 * code attribute, the element text and the type attribute. The adapter encodes and decodes the
 * three tags, and the Builder gathers them while build() refuses a message without a code. A type
 * number outside the enum is kept as an unknown varint field, so it is not lost. Parcel transport
 * writes and reads the same protobuf encoding.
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

public final class Error extends Message<Error, Error.Builder> implements Parcelable {

    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<Error> ADAPTER = new ProtoAdapter_Error();
    /**
     * Decodes the byte array from writeToParcel; a missing code in those bytes makes build() throw
     * during decode, and an IOException is wrapped as a RuntimeException.
     */
    public static final Creator<Error> CREATOR = new Creator<Error>() {
        public Error createFromParcel(Parcel in) {
            try {
                return ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
	@WireField(
	    tag = 1,
	    adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED
	)
	@XmppField(tag = 1, xmpp = "code#ATTRIBUTE")
    public final Integer code;
	@WireField(
	    tag = 2,
	    adapter = "com.squareup.wire.ProtoAdapter#STRING"
	)
	@XmppField(tag = 2, xmpp = "#VALUE")
    @Nullable
    public final String value;

    public static final Integer DEFAULT_CODE = Integer.valueOf(0);
    public static final String DEFAULT_VALUE = "";
    public static final Type DEFAULT_DEFAULT_TYPE = Type.cancel;

	@WireField(
	    tag = 3,
	    adapter = "com.pingan.core.im.parser.protobuf.common.Error$Type#ADAPTER"
	)
	@XmppField(tag = 3, xmpp = "type#ATTRIBUTE")
    @Nullable
    public final Type default_type;

    public Error(Integer code, @Nullable String value, @Nullable Type default_type) {
        this(code, value, default_type, ByteString.EMPTY);
    }

    /**
     * Accepts the three fields and any preserved unknown-field bytes; unlike build(), this
     * constructor does not check that code is non-null.
     */
    public Error(Integer code, @Nullable String value, @Nullable Type default_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.value = value;
        this.default_type = default_type;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = this.code;
        builder.value = this.value;
        builder.default_type = this.default_type;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }
    
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Error)) {
            return false;
        } else {
            Error o = (Error)other;
            return Internal.equals(this.unknownFields(), o.unknownFields())
            		&& Internal.equals(this.code, o.code)
            		&& Internal.equals(this.value, o.value)
            		&& Internal.equals(this.default_type, o.default_type);
        }
    }

    public int hashCode() {
        // Combines unknown fields, code, value and type in that order, multiplying by 37 at each
        // step; the result is cached, and 0 means it has not been computed yet.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.code != null ? this.code.hashCode() : 0);
            result = result * 37 + (this.value != null ? this.value.hashCode() : 0);
            result = result * 37 + (this.default_type != null ? this.default_type.hashCode() : 0);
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
        if (this.code != null) {
            builder.append(", code=").append(this.code);
        }

        if (this.value != null) {
            builder.append(", value=").append(this.value);
        }

        if (this.default_type != null) {
            builder.append(", default_type=").append(this.default_type);
        }

        // With code 404 and value "x" the buffer is ", code=404, value=x" and the result is
        // "Error{code=404, value=x}"; null fields are left out.
        return builder.replace(0, 2, "Error{").append('}').toString();
    }

    private static final class ProtoAdapter_Error extends ProtoAdapter<Error> {
        ProtoAdapter_Error() {
            super(FieldEncoding.LENGTH_DELIMITED, Error.class);
        }

        public int encodedSize(Error value) {
            // Code is always counted and always written, with no null check, since the field is
            // required; value and default_type add to the size only when non-null, matching
            // encode.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) : 0) + (value.default_type != null ? Type.ADAPTER.encodedSizeWithTag(3, value.default_type) : 0) + value.unknownFields().size();
        }
        
        public void encode(ProtoWriter writer, Error value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.value != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
            }

            if (value.default_type != null) {
                Type.ADAPTER.encodeWithTag(writer, 3, value.default_type);
            }

            writer.writeBytes(value.unknownFields());
        }
        
        public Error decode(ProtoReader reader) throws IOException {
            Error.Builder builder = new Error.Builder();
            long token = reader.beginMessage();

            while(true) {
                // Reads tags until nextTag returns -1, then closes the message with the token and
                // builds, which throws if tag 1 never appeared.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    builder.code(ProtoAdapter.INT32.decode(reader));
                    break;
                case 2:
                    builder.value(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    // The enum adapter throws when the number has no constant; catching it and
                    // storing the number as a VARINT unknown field lets a later encode write it
                    // back unchanged.
                    try {
                        builder.default_type(Type.ADAPTER.decode(reader));
                    } catch (EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                    }
                    break;
                default:
                    // Tags other than 1 to 3 are read with their wire encoding and kept as unknown
                    // fields.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                    break;
                }
            }
        }
        
        public Error redact(Error value) {
            // Only unknown fields are removed; code, value and default_type are copied into the
            // redacted message.
            Error.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

	/**
	 * Error categories as a protobuf enum: the constructor numbers are the wire values, and the
	 * XMPP names come from fromXmppValue.
	 */
	public enum Type implements WireEnum {
    	cancel(0), 
    	continue_processing(1), 
    	modify(2), 
    	auth(3), 
    	wait(4);

		public static final ProtoAdapter<Error.Type> ADAPTER = ProtoAdapter.newEnumAdapter(Error.Type.class);
	    
	    private final int value;

	    private Type(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return this.value;
	    }

	    /**
	     * Numbers outside 0 to 4 return null.
	     */
	    public static Error.Type fromValue(int value) {
			switch (value) {
			case 0:
				return cancel;
			case 1:
				return continue_processing;
			case 2:
				return modify;
			case 3:
				return auth;
			case 4:
				return wait;
			default:
				return null;
			}
	    }
		
		/**
		 * Case-insensitive; the XMPP name "continue" maps to continue_processing, while
		 * "continue_processing" itself is not recognized and, like null, returns null.
		 */
		public static Error.Type fromValue(String value) {
			if ("cancel".equalsIgnoreCase(value))
				return Error.Type.cancel;
			else if ("continue".equalsIgnoreCase(value))
				return Error.Type.continue_processing;
			else if ("modify".equalsIgnoreCase(value))
				return Error.Type.modify;
			else if ("auth".equalsIgnoreCase(value))
				return Error.Type.auth;
			else if ("wait".equalsIgnoreCase(value))
				return Error.Type.wait;
			return null;
		}
		
		public static String fromXmppValue(int value) {
			switch (value) {
			case 0:
				return "cancel";
			case 1:
				return "continue";
			case 2:
				return "modify";
			case 3:
				return "auth";
			case 4:
				return "wait";
			default:
				return null;
			}
		}
		
		/**
		 * For continue_processing this returns "continue", not the constant name; the number as
		 * text is returned only when fromXmppValue has no name for it.
		 */
		public String getValueName() {
			String tmp = fromXmppValue(value);
			return tmp != null ? tmp : value + "";
		}
	    
    }

	/**
	 * Setters return the builder so calls can be chained; value and default_type may stay null.
	 */
	public static final class Builder extends Message.Builder<Error, Error.Builder> {
        public Integer code;
        public String value;
        public Type default_type;

        public Error.Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Error.Builder value(String value) {
            this.value = value;
            return this;
        }
        
        public Error.Builder default_type(Error.Type default_type) {
            this.default_type = default_type;
            return this;
        }

        public Error build() {
        	// A missing code fails here with the error from Internal.missingRequiredFields, so
        	// both decoding and manual building reject an Error without a code.
        	if (this.code == null) {
                throw Internal.missingRequiredFields(this.code, "code");
            } else {
            	return new Error(this.code, this.value, this.default_type, this.buildUnknownFields());
            }
        }
    }
}
