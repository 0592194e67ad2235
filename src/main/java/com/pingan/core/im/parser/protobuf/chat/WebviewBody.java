/*
 * An immutable message with a required url string and a repeated list of strings in
 * suspension_url, encoded as protobuf through the Wire adapter in ADAPTER. The Builder starts with
 * an empty mutable list that decode appends to once for each tag 2 entry. build() rejects a
 * missing url. The message keeps its list through Internal.immutableCopyOf. Unknown tags are
 * preserved through decode, newBuilder and encode, and Parcelable writes and reads the same
 * protobuf bytes.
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
import java.util.List;

import okio.ByteString;

/**
 * 字段值描述：
 *     url： 消息链接
 */
public final class WebviewBody extends Message<WebviewBody, WebviewBody.Builder> implements Parcelable {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<WebviewBody> ADAPTER = new ProtoAdapter_WebviewBody();

  public static final String DEFAULT_URL = "";

  @XmppField(
      tag = 1,
      xmpp = "url"
  )
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String url;

  /**
   * Repeated field: each list element is written as its own tag 2 entry and decoded back in the
   * same order.
   */
  @XmppField(
      tag = 2,
      xmpp = "suspensionurl"
  )
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> suspension_url;

  public WebviewBody(String url, List<String> suspension_url) {
    this(url, suspension_url, ByteString.EMPTY);
  }

  public WebviewBody(String url, List<String> suspension_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.url = url;
    // The message stores an immutable copy, so the caller's list and the message's list are
    // separate afterwards.
    this.suspension_url = Internal.immutableCopyOf("suspension_url", suspension_url);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.url = url;
    // Gives the builder its own mutable copy, so edits through the builder do not touch this
    // message.
    builder.suspension_url = Internal.copyOf("suspension_url", suspension_url);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WebviewBody)) return false;
    WebviewBody o = (WebviewBody) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(url, o.url)
        && Internal.equals(suspension_url, o.suspension_url);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (url != null ? url.hashCode() : 0);
      // A null list adds 1 rather than 0, unlike the null url above.
      result = result * 37 + (suspension_url != null ? suspension_url.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Same protobuf-bytes Parcel scheme as the decode in CREATOR below; a decode IOException is
    // rethrown unchecked.
    out.writeByteArray(ADAPTER.encode(this));
  }

  public static final Creator<WebviewBody> CREATOR = new Creator<WebviewBody>() {
    @Override
    public WebviewBody createFromParcel(Parcel in) {
      try {
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public WebviewBody[] newArray(int size) {
      return new WebviewBody[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (url != null) builder.append(", url=").append(url);
    if (suspension_url != null) builder.append(", suspension_url=").append(suspension_url);
    // The leading ", " of the first present field is replaced by the class prefix. For example,
    // url "u" and list [a] give "WebviewBody{url=u, suspension_url=[a]}".
    return builder.replace(0, 2, "WebviewBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<WebviewBody, Builder> {
    public String url;

    public List<String> suspension_url;

    public Builder() {
      // Starting with an empty mutable list lets decode call add() directly for each tag 2.
      suspension_url = Internal.newMutableList();
    }

    /**
     * 传入的URL内容
     */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder suspension_url(List<String> suspension_url) {
      // Rejects null elements here. The list is kept as passed until build, where the constructor
      // copies it.
      Internal.checkElementsNotNull(suspension_url);
      this.suspension_url = suspension_url;
      return this;
    }

    @Override
    public WebviewBody build() {
      if (url == null) {
        // Decode reaches this line when the input has no tag 1.
        throw Internal.missingRequiredFields(url, "url");
      }
      return new WebviewBody(url, suspension_url, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_WebviewBody extends ProtoAdapter<WebviewBody> {
    ProtoAdapter_WebviewBody() {
      super(FieldEncoding.LENGTH_DELIMITED, WebviewBody.class);
    }

    @Override
    public int encodedSize(WebviewBody value) {
      // asRepeated adds a tag and a length for every element; an empty list contributes 0.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.suspension_url)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WebviewBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
      if (value.suspension_url != null) {
        // Writes one tag 2 entry per element, in list order, after url.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.suspension_url);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WebviewBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          // Appends rather than assigns, so every tag 2 occurrence is kept in the order it was
          // read.
          case 2: builder.suspension_url.add(ProtoAdapter.STRING.decode(reader)); break;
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

    @Override
    public WebviewBody redact(WebviewBody value) {
      // Redaction drops only unknown fields; url and the list are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
