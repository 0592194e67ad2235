/*
 * Holds one required string, key, as a protobuf message under tag 1, and XmppField maps it to the
 * XML element's own value. ADAPTER converts between the object and its wire bytes, and it keeps
 * unrecognized tags as unknown fields so they survive a round trip. The Parcelable methods reuse
 * ADAPTER: they write the encoded bytes into the parcel and decode them on the way back.
 * Builder.build rejects a null key, so every instance made by the builder or by the decoder has a
 * non-null key.
 */
package com.pingan.core.im.parser.protobuf.chat;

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

public final class AudioBody extends Message<AudioBody, AudioBody.Builder> implements
		Parcelable {
	public static final ProtoAdapter<AudioBody> ADAPTER = new ProtoAdapter_AudioBody();

	/**
	 * Parcelable.Creator methods cannot throw checked exceptions, so a decode failure is rethrown
	 * as a RuntimeException that wraps the IOException.
	 */
	public static final Parcelable.Creator<AudioBody> CREATOR = new Parcelable.Creator<AudioBody>() {
		@Override
		public AudioBody createFromParcel(Parcel in) {
			try {
				return ADAPTER.decode(in.createByteArray());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public AudioBody[] newArray(int size) {
			return new AudioBody[size];
		}
	};

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_KEY = "";

	@WireField(
			tag = 1,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED)
	@XmppField(
			tag = 1,
			xmpp = "#VALUE")
	public final String key;

	/**
	 * The null check on key exists only in Builder.build. Neither constructor checks it.
	 */
	public AudioBody(String key) {
		this(key, ByteString.EMPTY);
	}

	public AudioBody(String key, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.key = key;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.key = key;
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AudioBody))
			return false;
		AudioBody o = (AudioBody) other;
		return Internal.equals(unknownFields(), o.unknownFields())
				&& Internal.equals(key, o.key);
	}

	@Override
	public int hashCode() {
		// The hashCode field is a cache in the Message base, and zero means not yet computed.
		// Example: with no unknown fields the result is ByteString.EMPTY.hashCode() * 37 +
		// key.hashCode(). A true result of zero is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37
					+ (key != null ? key.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parcel carries only the protobuf bytes, and flags are ignored.
		out.writeByteArray(ADAPTER.encode(this));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (key != null)
			builder.append(", key=").append(key);
		// Each present field is appended with a leading ", ", and replace(0, 2, ...) swaps that
		// first separator for the class prefix. Example: key=abc gives AudioBody{key=abc}. With a
		// null key the buffer is empty, and the result is AudioBody{}.
		return builder.replace(0, 2, "AudioBody{").append('}').toString();
	}

	public static final class Builder extends
			Message.Builder<AudioBody, Builder> {
		public String key;

		public Builder() {
		}

		public Builder key(String key) {
			this.key = key;
			return this;
		}

		@Override
		public AudioBody build() {
			if (key == null)
				throw Internal.missingRequiredFields(key, "key");
			return new AudioBody(key, buildUnknownFields());
		}
	}

	private static final class ProtoAdapter_AudioBody extends
			ProtoAdapter<AudioBody> {
		public ProtoAdapter_AudioBody() {
			super(FieldEncoding.LENGTH_DELIMITED, AudioBody.class);
		}

		@Override
		public int encodedSize(AudioBody value) {
			return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, AudioBody value)
				throws IOException {
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public AudioBody decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			long token = reader.beginMessage();
			// nextTag returns -1 at the end of this message. Any tag other than 1 is read by its
			// own wire encoding and kept as an unknown field, so fields this class does not know
			// are not dropped.
			for (int tag; (tag = reader.nextTag()) != -1;) {
				switch (tag) {
				case 1:
					builder.key(ProtoAdapter.STRING.decode(reader));
					break;
				default: {
					FieldEncoding fieldEncoding = reader.peekFieldEncoding();
					Object value = fieldEncoding.rawProtoAdapter().decode(
							reader);
					builder.addUnknownField(tag, fieldEncoding, value);
				}
				}
			}
			reader.endMessage(token);
			// A payload with no tag 1 leaves key null, so build throws and decoding fails.
			return builder.build();
		}

		@Override
		public AudioBody redact(AudioBody value) {
			// Redaction only clears the unknown fields. The key value is kept as it is.
			Builder builder = value.newBuilder();
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
