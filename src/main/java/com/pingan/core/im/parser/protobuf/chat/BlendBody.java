/*
 * Wraps a single required string, content, as a protobuf message under tag 1, and XmppField maps
 * it to the element's own text value. ADAPTER handles the wire form. When decoding, it keeps tags
 * it does not recognize as unknown fields, and encode writes them back after content. Parcel
 * support sends the same encoded bytes through the parcel. Every instance made through Builder or
 * the decoder therefore has non-null content, because build throws otherwise.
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

public final class BlendBody extends Message<BlendBody, BlendBody.Builder>
		implements Parcelable {
	public static final ProtoAdapter<BlendBody> ADAPTER = new ProtoAdapter_BlendBody();

	/**
	 * Unmarshalling decodes the parcel's byte array with ADAPTER. An IOException becomes an
	 * unchecked RuntimeException, because the Creator interface allows no checked exceptions.
	 */
	public static final Parcelable.Creator<BlendBody> CREATOR = new Parcelable.Creator<BlendBody>() {
		@Override
		public BlendBody createFromParcel(Parcel in) {
			try {
				return ADAPTER.decode(in.createByteArray());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public BlendBody[] newArray(int size) {
			return new BlendBody[size];
		}
	};

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_CONTENT = "";

	@WireField(
			tag = 1,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED)
	@XmppField(
			tag = 1,
			xmpp = "#VALUE")
	public final String content;

	public BlendBody(String content) {
		this(content, ByteString.EMPTY);
	}

	/**
	 * Unknown fields are kept so that a decoded message re-encodes with the extra tags it arrived
	 * with. This constructor itself accepts a null content.
	 */
	public BlendBody(String content, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.content = content;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.content = content;
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof BlendBody))
			return false;
		BlendBody o = (BlendBody) other;
		// Two bodies are equal only if both their content and their unknown field bytes match. The
		// same content with different unknown fields is not equal.
		return Internal.equals(unknownFields(), o.unknownFields())
				&& Internal.equals(content, o.content);
	}

	@Override
	public int hashCode() {
		// The cached hashCode from the Message base is reused unless it is zero. A value that
		// truly hashes to zero is recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37
					+ (content != null ? content.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(ADAPTER.encode(this));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (content != null)
			builder.append(", content=").append(content);
		// Example: content "hi" becomes ", content=hi", and the first two characters are replaced
		// to give BlendBody{content=hi}. Null content leaves an empty buffer, so the result is
		// BlendBody{}.
		return builder.replace(0, 2, "BlendBody{").append('}').toString();
	}

	public static final class Builder extends Message.Builder<BlendBody, Builder> {
		public String content;

		public Builder() {
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		@Override
		public BlendBody build() {
			if (content == null)
				throw Internal.missingRequiredFields(content, "content");
			return new BlendBody(content, buildUnknownFields());
		}
	}

	private static final class ProtoAdapter_BlendBody extends
			ProtoAdapter<BlendBody> {
		public ProtoAdapter_BlendBody() {
			super(FieldEncoding.LENGTH_DELIMITED, BlendBody.class);
		}

		@Override
		public int encodedSize(BlendBody value) {
			// This size must match encode below: the tag and length prefix plus the UTF-8 bytes of
			// content, plus any unknown fields. Example: content "ab" takes 1 + 1 + 2 = 4 bytes.
			return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, BlendBody value)
				throws IOException {
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public BlendBody decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			long token = reader.beginMessage();
			// The loop stops at -1, the end of this message. If tag 1 appears more than once, the
			// last value wins because the setter overwrites.
			for (int tag; (tag = reader.nextTag()) != -1;) {
				switch (tag) {
				case 1:
					builder.content(ProtoAdapter.STRING.decode(reader));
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
			// A missing content makes build throw, so a payload without tag 1 cannot be decoded.
			return builder.build();
		}

		@Override
		public BlendBody redact(BlendBody value) {
			// Only the unknown fields are cleared. The content value is kept.
			Builder builder = value.newBuilder();
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
