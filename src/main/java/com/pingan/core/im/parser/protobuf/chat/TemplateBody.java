/*
 * Holds a template chat message as an immutable value and converts it to and from protobuf bytes.
 * Values are made through Builder: either by hand, or by the nested adapter's decode, which fills
 * a fresh builder tag by tag and then calls build. build runs the constructor, which freezes both
 * lists. Encoding goes the other way through encode, and encodedSize must report the same byte
 * count. Parcel transport reuses that adapter by writing and reading a single byte array. Blanks,
 * the notice and the links are handled by their own adapters, so any change to their wire format
 * flows into these bytes as well.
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
 * Template message: a main part with named blanks, an optional notice and links.
 */
public final class TemplateBody extends Message<TemplateBody, TemplateBody.Builder> implements Parcelable {
  /**
   * Shared codec for this type. Every instance hands it to the superclass, and both CREATOR and
   * writeToParcel go through it, so the Parcel payload is plain protobuf bytes.
   */
  public static final ProtoAdapter<TemplateBody> ADAPTER = new ProtoAdapter_TemplateBody();

  public static final Parcelable.Creator<TemplateBody> CREATOR = new Parcelable.Creator<TemplateBody>() {
    @Override
    public TemplateBody createFromParcel(Parcel in) {
      try {
        // Reads back the one byte array that writeToParcel wrote. A decode failure is rethrown
        // unchecked because this callback cannot declare IOException.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public TemplateBody[] newArray(int size) {
      return new TemplateBody[size];
    }
  };

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 1, xmpp = "subject")
  public final String subject;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 2, xmpp = "mainpart")
  public final String main_part;

  /**
   * Repeated field: each tag-3 entry read from the wire appends one element, keeping wire order.
   */
  @WireField(
      tag = 3,
      adapter = "com.pingan.core.im.parser.protobuf.chat.TemplateBlank#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @XmppField(tag = 3, xmpp = "blank")
  public final List<TemplateBlank> blank;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @XmppField(tag = 4, xmpp = "url")
  public final String url;

  @WireField(
      tag = 5,
      adapter = "com.pingan.core.im.parser.protobuf.chat.TemplateNotice#ADAPTER"
  )
  @XmppField(tag = 5, xmpp = "notice")
  public final TemplateNotice notice;

  /**
   * Repeated tag-6 list, separate from the single url string at tag 4. The code lets both be set
   * on one message.
   */
  @WireField(
      tag = 6,
      adapter = "com.pingan.core.im.parser.protobuf.chat.TemplateUrl#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @XmppField(tag = 6, xmpp = "urllist.urllist")
  public final List<TemplateUrl> new_url;

  public TemplateBody(String subject, String main_part, List<TemplateBlank> blank, String url, TemplateNotice notice, List<TemplateUrl> new_url) {
    this(subject, main_part, blank, url, notice, new_url, ByteString.EMPTY);
  }

  public TemplateBody(String subject, String main_part, List<TemplateBlank> blank, String url, TemplateNotice notice, List<TemplateUrl> new_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.subject = subject;
    this.main_part = main_part;
    // Lists are stored as unmodifiable copies, so a caller that keeps changing the list it passed
    // in cannot alter this message. equals, hashCode and toString call these lists directly,
    // relying on the copy never being null.
    this.blank = Internal.immutableCopyOf("blank", blank);
    this.url = url;
    this.notice = notice;
    this.new_url = Internal.immutableCopyOf("new_url", new_url);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.subject = subject;
    builder.main_part = main_part;
    // The builder gets a changeable copy of each list, so adding to builder.blank or
    // builder.new_url later leaves this message untouched.
    builder.blank = Internal.copyOf("blank", blank);
    builder.url = url;
    builder.notice = notice;
    builder.new_url = Internal.copyOf("new_url", new_url);
    // Carries unrecognized tags over so that a message rebuilt from this builder still writes them
    // out.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TemplateBody)) return false;
    TemplateBody o = (TemplateBody) other;
    // Unknown fields count toward equality: two messages whose known fields match but whose
    // unrecognized tags differ are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(subject, o.subject)
        && Internal.equals(main_part, o.main_part)
        && blank.equals(o.blank)
        && Internal.equals(url, o.url)
        && Internal.equals(notice, o.notice)
        && new_url.equals(o.new_url);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means not yet computed. The result is cached in the inherited field, and a message
    // whose hash really comes out as 0 is just recomputed on each call. Each step multiplies by 37
    // and adds the next field, with a null string adding 0.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (subject != null ? subject.hashCode() : 0);
      result = result * 37 + (main_part != null ? main_part.hashCode() : 0);
      result = result * 37 + blank.hashCode();
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (notice != null ? notice.hashCode() : 0);
      result = result * 37 + new_url.hashCode();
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
    if (subject != null) builder.append(", subject=").append(subject);
    if (main_part != null) builder.append(", main_part=").append(main_part);
    if (!blank.isEmpty()) builder.append(", blank=").append(blank);
    if (url != null) builder.append(", url=").append(url);
    if (notice != null) builder.append(", notice=").append(notice);
    if (!new_url.isEmpty()) builder.append(", new_url=").append(new_url);
    // Each part starts with ", " and replacing the first two characters swaps that leading
    // separator for the type name. For example, subject Hi alone gives ", subject=Hi" and then
    // "TemplateBody{subject=Hi}". With nothing set the buffer is empty and the result is
    // "TemplateBody{}".
    return builder.replace(0, 2, "TemplateBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TemplateBody, Builder> {
    public String subject;
    public String main_part;
    public List<TemplateBlank> blank;
    public String url;
    public TemplateNotice notice;
    public List<TemplateUrl> new_url;

    /**
     * Lists start empty rather than null because decode appends to them directly and build hands
     * them to the constructor's copy.
     */
    public Builder() {
      blank = Internal.newMutableList();
      new_url = Internal.newMutableList();
    }

    public Builder subject(String subject) {
      this.subject = subject;
      return this;
    }

    public Builder main_part(String main_part) {
      this.main_part = main_part;
      return this;
    }

    public Builder blank(List<TemplateBlank> blank) {
      // Rejects a null list or a null element at the setter call, before build runs.
      Internal.checkElementsNotNull(blank);
      this.blank = blank;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder notice(TemplateNotice notice) {
      this.notice = notice;
      return this;
    }

    public Builder new_url(List<TemplateUrl> new_url) {
      Internal.checkElementsNotNull(new_url);
      this.new_url = new_url;
      return this;
    }

    @Override
    public TemplateBody build() {
      return new TemplateBody(subject, main_part, blank, url, notice, new_url, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_TemplateBody extends ProtoAdapter<TemplateBody> {
    ProtoAdapter_TemplateBody() {
      super(FieldEncoding.LENGTH_DELIMITED, TemplateBody.class);
    }

    @Override
    public int encodedSize(TemplateBody value) {
      // Must add up to exactly what encode writes, field for field. A null string or notice costs
      // 0, and so does an empty repeated list. Example: subject "Hi" alone is 1 tag byte + 1
      // length byte + 2 UTF-8 bytes = 4, plus the size of any unknown fields.
      return (value.subject != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.subject) : 0)
          + (value.main_part != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.main_part) : 0)
          + TemplateBlank.ADAPTER.asRepeated().encodedSizeWithTag(3, value.blank)
          + (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.url) : 0)
          + (value.notice != null ? TemplateNotice.ADAPTER.encodedSizeWithTag(5, value.notice) : 0)
          + TemplateUrl.ADAPTER.asRepeated().encodedSizeWithTag(6, value.new_url)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TemplateBody value) throws IOException {
      // Null singular fields are skipped rather than written as empty, so a decoded copy gets null
      // back instead of an empty string.
      if (value.subject != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.subject);
      if (value.main_part != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.main_part);
      TemplateBlank.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.blank);
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url);
      if (value.notice != null) TemplateNotice.ADAPTER.encodeWithTag(writer, 5, value.notice);
      TemplateUrl.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.new_url);
      // Unknown tags kept by decode are written back last, unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TemplateBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag gives -1 at the end of this message. A singular tag seen twice keeps its last
      // value, while repeated tags append.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.subject(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.main_part(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.blank.add(TemplateBlank.ADAPTER.decode(reader)); break;
          case 4: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.notice(TemplateNotice.ADAPTER.decode(reader)); break;
          case 6: builder.new_url.add(TemplateUrl.ADAPTER.decode(reader)); break;
          // Tags not listed above are read according to their wire type and kept in the builder,
          // so re-encoding the message loses nothing.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Pairs with beginMessage; the token restores the reader's limits for any enclosing message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public TemplateBody redact(TemplateBody value) {
      Builder builder = value.newBuilder();
      // Nested values go through their own adapters' redact, and the string fields are kept as
      // they are. Unknown fields are dropped just below.
      Internal.redactElements(builder.blank, TemplateBlank.ADAPTER);
      if (builder.notice != null) builder.notice = TemplateNotice.ADAPTER.redact(builder.notice);
      Internal.redactElements(builder.new_url, TemplateUrl.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
