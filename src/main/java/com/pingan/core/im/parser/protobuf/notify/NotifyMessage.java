/*
 * Holds one notification packet as an immutable Wire protobuf message: a required message id, an
 * optional type, optional sender and receiver Jids, and sixteen optional nested notification
 * payloads, each under its own tag. Each field also carries an XmppField annotation that pairs its
 * protobuf tag with an XMPP name such as an attribute, a setter method or a namespaced child
 * element. The private ProtoAdapter_NotifyMessage does the byte-level work: encodedSize and encode
 * write the set fields followed by any unknown bytes, decode fills a Builder tag by tag and then
 * calls build, and redact returns a copy with nested messages redacted. Android parcelling reuses
 * the same adapter, so a parcel carries exactly the protobuf bytes.
 */
package com.pingan.core.im.parser.protobuf.notify;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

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
 * Instances are immutable once built; changes go through newBuilder, which copies every field and
 * the unknown bytes into a fresh Builder whose build returns a new message.
 */
public final class NotifyMessage extends Message<NotifyMessage, NotifyMessage.Builder> implements Parcelable {
  /**
   * Shared codec for this message; the constructor hands it to the Message superclass, and CREATOR
   * and writeToParcel both go through it, so parcel bytes and wire bytes always match.
   */
  public static final ProtoAdapter<NotifyMessage> ADAPTER = new ProtoAdapter_NotifyMessage();

  /**
   * Rebuilds a message from a parcel by decoding the byte array that writeToParcel stored, so the
   * two must stay paired: writeByteArray on the way out, createByteArray on the way in.
   */
  public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
    public NotifyMessage createFromParcel(Parcel in) {
      try {
        // Decoding runs Builder.build at the end, so a parcel whose bytes lack the required msg_id
        // tag fails here rather than yielding a message with a null id.
        return ADAPTER.decode(in.createByteArray());
      } catch (IOException e) {
        // Creator methods cannot throw checked exceptions, so a malformed payload surfaces as an
        // unchecked RuntimeException that wraps the original IOException.
        throw new RuntimeException(e);
      }
    }

    public NotifyMessage[] newArray(int size) {
      return new NotifyMessage[size];
    }
  };

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MSG_ID = "";

  /**
   * Builder.build does not fall back to this value; a message built without a type keeps type
   * null, and encode then leaves tag 2 out entirely.
   */
  public static final Type DEFAULT_TYPE = Type.NORMAL;

  /**
   * Required tag 1. Builder.build refuses a null id, and encode writes this tag unconditionally,
   * so every encoded message carries it first.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @XmppField(
      tag = 1,
      xmpp = "setPacketID#METHOD"
  )
  public final String msg_id;

  /**
   * Optional tag 2, sent as a varint enum. On decode, a number with no Type constant is not
   * dropped but kept among the unknown fields, so this field stays null while the raw value
   * survives a re-encode.
   */
  @WireField(
      tag = 2,
      adapter = "com.pingan.core.im.parser.protobuf.notify.NotifyMessage$Type#ADAPTER"
  )
  @XmppField(
      tag = 2,
      xmpp = "type#ATTRIBUTE"
  )
  @Nullable
  public final Type type;

  /**
   * Optional sender Jid under tag 3; it is encoded, decoded and redacted through Jid.ADAPTER like
   * every nested message below.
   */
  @WireField(
      tag = 3,
      adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER"
  )
  @XmppField(
      tag = 3,
      xmpp = "from#ATTRIBUTE"
  )
  @Nullable
  public final Jid from_jid;

  /**
   * Optional receiver Jid under tag 4, handled exactly like from_jid.
   */
  @WireField(
      tag = 4,
      adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER"
  )
  @XmppField(
      tag = 4,
      xmpp = "to#ATTRIBUTE"
  )
  @Nullable
  public final Jid to_jid;

  /**
   * First of the nested payload fields, tags 5 through 19 plus 300. Nothing here enforces that
   * only one is set; encode writes every payload that is non-null.
   */
  @WireField(
      tag = 5,
      adapter = "com.pingan.core.im.parser.protobuf.notify.FriendscircleNotify#ADAPTER"
  )
  @XmppField(
      tag = 5,
      xmpp = "friendscircle$paic:msg:friendscircle"
  )
  @Nullable
  public final FriendscircleNotify friendscircle_notify;

  @WireField(
      tag = 6,
      adapter = "com.pingan.core.im.parser.protobuf.notify.PhonecontactNotify#ADAPTER"
  )
  @XmppField(
      tag = 6,
      xmpp = "notify$paic:msg:phonecontact"
  )
  @Nullable
  public final PhonecontactNotify phonecontact_notify;

  @WireField(
      tag = 7,
      adapter = "com.pingan.core.im.parser.protobuf.notify.NoteNotify#ADAPTER"
  )
  @XmppField(
      tag = 7,
      xmpp = "notify$paic:msg:note"
  )
  @Nullable
  public final NoteNotify note_notify;

  @WireField(
      tag = 8,
      adapter = "com.pingan.core.im.parser.protobuf.notify.RosterPhoneNotify#ADAPTER"
  )
  @XmppField(
      tag = 8,
      xmpp = "notify$paic:msg:roster:phonenotify"
  )
  @Nullable
  public final RosterPhoneNotify rosterPhone_notify;

  @WireField(
      tag = 9,
      adapter = "com.pingan.core.im.parser.protobuf.notify.ClearNotify#ADAPTER"
  )
  @XmppField(
      tag = 9,
      xmpp = "notify$paic:msg:clear"
  )
  @Nullable
  public final ClearNotify clear_notify;

  @WireField(
      tag = 10,
      adapter = "com.pingan.core.im.parser.protobuf.notify.RecallhistoryNotify#ADAPTER"
  )
  @XmppField(
      tag = 10,
      xmpp = "notify$paic:msg:recallhistory"
  )
  @Nullable
  public final RecallhistoryNotify recallhistory_notify;

  @WireField(
      tag = 11,
      adapter = "com.pingan.core.im.parser.protobuf.notify.DelhistoryNotify#ADAPTER"
  )
  @XmppField(
      tag = 11,
      xmpp = "notify$paic:msg:delhistory"
  )
  @Nullable
  public final DelhistoryNotify delhistory_notify;

  @WireField(
      tag = 12,
      adapter = "com.pingan.core.im.parser.protobuf.notify.SystemversionNotify#ADAPTER"
  )
  @XmppField(
      tag = 12,
      xmpp = "notify$paic:msg:systemversion"
  )
  @Nullable
  public final SystemversionNotify systemversion_notify;

  @WireField(
      tag = 13,
      adapter = "com.pingan.core.im.parser.protobuf.notify.OrderNotify#ADAPTER"
  )
  @XmppField(
      tag = 13,
      xmpp = "notify$paic:msg:order"
  )
  @Nullable
  public final OrderNotify order_notify;

  @WireField(
      tag = 14,
      adapter = "com.pingan.core.im.parser.protobuf.notify.RosterChatNotify#ADAPTER"
  )
  @XmppField(
      tag = 14,
      xmpp = "notify$paic:msg:roster:chat"
  )
  @Nullable
  public final RosterChatNotify rosterchat_notify;

  @WireField(
      tag = 15,
      adapter = "com.pingan.core.im.parser.protobuf.notify.RosterNotify#ADAPTER"
  )
  @XmppField(
      tag = 15,
      xmpp = "notify$paic:msg:roster"
  )
  @Nullable
  public final RosterNotify roster_notify;

  @WireField(
      tag = 16,
      adapter = "com.pingan.core.im.parser.protobuf.notify.PanoticeNotify#ADAPTER"
  )
  @XmppField(
      tag = 16,
      xmpp = "notify$paic:msg:panotice"
  )
  @Nullable
  public final PanoticeNotify panotice_notify;

  @WireField(
      tag = 17,
      adapter = "com.pingan.core.im.parser.protobuf.notify.UpdateNotify#ADAPTER"
  )
  @XmppField(
      tag = 17,
      xmpp = "notify$paic:msg:update"
  )
  @Nullable
  public final UpdateNotify update_notify;

  @WireField(
      tag = 18,
      adapter = "com.pingan.core.im.parser.protobuf.notify.MultiDeviceSyncNotify#ADAPTER"
  )
  @XmppField(
      tag = 18,
      xmpp = "notify$peimc:multidevice:sync"
  )
  @Nullable
  public final MultiDeviceSyncNotify multidevicesync_notify;

  /**
   * Declared, encoded and decoded between tags 18 and 19, so the bytes show tag 300 before tag 19.
   * Protobuf readers accept fields in any order, and decode matches by tag value, so this ordering
   * does not affect round trips.
   */
  @WireField(
      tag = 300,
      adapter = "com.pingan.core.im.parser.protobuf.notify.PushNotify#ADAPTER"
  )
  @XmppField(
      tag = 300,
      xmpp = "notify$paic:msg:push"
  )
  @Nullable
  public final PushNotify push_notify;

  /**
   * Tag 19 follows tag 300 in every method of this class; when adding a field, keep the
   * constructor, newBuilder, equals, hashCode, toString, encodedSize, encode, decode, redact and
   * Builder in the same order to avoid mismatched edits.
   */
  @WireField(
      tag = 19,
      adapter = "com.pingan.core.im.parser.protobuf.notify.FullDoseSyncNotify#ADAPTER"
  )
  @XmppField(
      tag = 19,
      xmpp = "notify$peimc:fulldose:sync"
  )
  @Nullable
  public final FullDoseSyncNotify fulldosesync_notify;

  /**
   * Convenience constructor for messages that carry no unknown fields; it delegates with
   * ByteString.EMPTY.
   */
  public NotifyMessage(String msg_id, Type type, Jid from_jid, Jid to_jid, FriendscircleNotify friendscircle_notify, PhonecontactNotify phonecontact_notify, NoteNotify note_notify, RosterPhoneNotify rosterPhone_notify, ClearNotify clear_notify, RecallhistoryNotify recallhistory_notify, DelhistoryNotify delhistory_notify, SystemversionNotify systemversion_notify, OrderNotify order_notify, RosterChatNotify rosterchat_notify, RosterNotify roster_notify, PanoticeNotify panotice_notify, UpdateNotify update_notify, MultiDeviceSyncNotify multidevicesync_notify, PushNotify push_notify, FullDoseSyncNotify fulldosesync_notify) {
    this(msg_id, type, from_jid, to_jid, friendscircle_notify, phonecontact_notify, note_notify, rosterPhone_notify, clear_notify, recallhistory_notify, delhistory_notify, systemversion_notify, order_notify, rosterchat_notify, roster_notify, panotice_notify, update_notify, multidevicesync_notify, push_notify, fulldosesync_notify, ByteString.EMPTY);
  }

  /**
   * Performs no validation of its own, so the msg_id requirement is enforced only by
   * Builder.build; the superclass keeps the adapter and the unknown bytes that encode later
   * appends and equals compares.
   */
  public NotifyMessage(String msg_id, Type type, Jid from_jid, Jid to_jid, FriendscircleNotify friendscircle_notify, PhonecontactNotify phonecontact_notify, NoteNotify note_notify, RosterPhoneNotify rosterPhone_notify, ClearNotify clear_notify, RecallhistoryNotify recallhistory_notify, DelhistoryNotify delhistory_notify, SystemversionNotify systemversion_notify, OrderNotify order_notify, RosterChatNotify rosterchat_notify, RosterNotify roster_notify, PanoticeNotify panotice_notify, UpdateNotify update_notify, MultiDeviceSyncNotify multidevicesync_notify, PushNotify push_notify, FullDoseSyncNotify fulldosesync_notify, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_id = msg_id;
    this.type = type;
    this.from_jid = from_jid;
    this.to_jid = to_jid;
    this.friendscircle_notify = friendscircle_notify;
    this.phonecontact_notify = phonecontact_notify;
    this.note_notify = note_notify;
    this.rosterPhone_notify = rosterPhone_notify;
    this.clear_notify = clear_notify;
    this.recallhistory_notify = recallhistory_notify;
    this.delhistory_notify = delhistory_notify;
    this.systemversion_notify = systemversion_notify;
    this.order_notify = order_notify;
    this.rosterchat_notify = rosterchat_notify;
    this.roster_notify = roster_notify;
    this.panotice_notify = panotice_notify;
    this.update_notify = update_notify;
    this.multidevicesync_notify = multidevicesync_notify;
    this.push_notify = push_notify;
    this.fulldosesync_notify = fulldosesync_notify;
  }

  /**
   * Shallow copy: the builder receives the same field references plus the unknown bytes, so build
   * on an unmodified builder yields a message that equals this one.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_id = msg_id;
    builder.type = type;
    builder.from_jid = from_jid;
    builder.to_jid = to_jid;
    builder.friendscircle_notify = friendscircle_notify;
    builder.phonecontact_notify = phonecontact_notify;
    builder.note_notify = note_notify;
    builder.rosterPhone_notify = rosterPhone_notify;
    builder.clear_notify = clear_notify;
    builder.recallhistory_notify = recallhistory_notify;
    builder.delhistory_notify = delhistory_notify;
    builder.systemversion_notify = systemversion_notify;
    builder.order_notify = order_notify;
    builder.rosterchat_notify = rosterchat_notify;
    builder.roster_notify = roster_notify;
    builder.panotice_notify = panotice_notify;
    builder.update_notify = update_notify;
    builder.multidevicesync_notify = multidevicesync_notify;
    builder.push_notify = push_notify;
    builder.fulldosesync_notify = fulldosesync_notify;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two messages are equal only if their unknown bytes match too, so a message decoded from bytes
   * containing an unrecognised tag never equals one built without it, even when every named field
   * matches.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NotifyMessage)) return false;
    NotifyMessage o = (NotifyMessage) other;
    // Internal.equals treats two nulls as equal, which lets absent optional fields compare equal
    // without separate null checks.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(type, o.type)
        && Internal.equals(from_jid, o.from_jid)
        && Internal.equals(to_jid, o.to_jid)
        && Internal.equals(friendscircle_notify, o.friendscircle_notify)
        && Internal.equals(phonecontact_notify, o.phonecontact_notify)
        && Internal.equals(note_notify, o.note_notify)
        && Internal.equals(rosterPhone_notify, o.rosterPhone_notify)
        && Internal.equals(clear_notify, o.clear_notify)
        && Internal.equals(recallhistory_notify, o.recallhistory_notify)
        && Internal.equals(delhistory_notify, o.delhistory_notify)
        && Internal.equals(systemversion_notify, o.systemversion_notify)
        && Internal.equals(order_notify, o.order_notify)
        && Internal.equals(rosterchat_notify, o.rosterchat_notify)
        && Internal.equals(roster_notify, o.roster_notify)
        && Internal.equals(panotice_notify, o.panotice_notify)
        && Internal.equals(update_notify, o.update_notify)
        && Internal.equals(multidevicesync_notify, o.multidevicesync_notify)
        && Internal.equals(push_notify, o.push_notify)
        && Internal.equals(fulldosesync_notify, o.fulldosesync_notify);
  }

  /**
   * Computes the hash once and caches it in the hashCode field inherited from Message. Zero
   * doubles as "not yet computed", so a message whose true hash is zero simply recomputes it on
   * every call.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Starts from the unknown bytes and folds in each field as result * 37 + fieldHash, with 0
      // for a null field; for example, a start of 5 followed by a msg_id hash of 2 gives 5 * 37 +
      // 2 = 187 before type is mixed in.
      result = unknownFields().hashCode();
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (from_jid != null ? from_jid.hashCode() : 0);
      result = result * 37 + (to_jid != null ? to_jid.hashCode() : 0);
      result = result * 37 + (friendscircle_notify != null ? friendscircle_notify.hashCode() : 0);
      result = result * 37 + (phonecontact_notify != null ? phonecontact_notify.hashCode() : 0);
      result = result * 37 + (note_notify != null ? note_notify.hashCode() : 0);
      result = result * 37 + (rosterPhone_notify != null ? rosterPhone_notify.hashCode() : 0);
      result = result * 37 + (clear_notify != null ? clear_notify.hashCode() : 0);
      result = result * 37 + (recallhistory_notify != null ? recallhistory_notify.hashCode() : 0);
      result = result * 37 + (delhistory_notify != null ? delhistory_notify.hashCode() : 0);
      result = result * 37 + (systemversion_notify != null ? systemversion_notify.hashCode() : 0);
      result = result * 37 + (order_notify != null ? order_notify.hashCode() : 0);
      result = result * 37 + (rosterchat_notify != null ? rosterchat_notify.hashCode() : 0);
      result = result * 37 + (roster_notify != null ? roster_notify.hashCode() : 0);
      result = result * 37 + (panotice_notify != null ? panotice_notify.hashCode() : 0);
      result = result * 37 + (update_notify != null ? update_notify.hashCode() : 0);
      result = result * 37 + (multidevicesync_notify != null ? multidevicesync_notify.hashCode() : 0);
      result = result * 37 + (push_notify != null ? push_notify.hashCode() : 0);
      result = result * 37 + (fulldosesync_notify != null ? fulldosesync_notify.hashCode() : 0);
      // The write is benign if two threads race: both compute the same value from immutable
      // fields.
      hashCode = result;
    }
    return result;
  }

  @Override
  public void writeToParcel(Parcel out,int flag) {
    // The flag argument is ignored; the whole message, unknown bytes included, is stored as one
    // length-prefixed byte array that CREATOR reads back.
    out.writeByteArray(ADAPTER.encode(this));
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, only a byte array, so no content flags are reported.
    return 0;
  }

  /**
   * Lists only non-null fields, each prefixed with ", ". Nested values and the Type constant are
   * printed through their own toString, so a NORMAL type appears as its constant name.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (type != null) builder.append(", type=").append(type);
    if (from_jid != null) builder.append(", from_jid=").append(from_jid);
    if (to_jid != null) builder.append(", to_jid=").append(to_jid);
    if (friendscircle_notify != null) builder.append(", friendscircle_notify=").append(friendscircle_notify);
    if (phonecontact_notify != null) builder.append(", phonecontact_notify=").append(phonecontact_notify);
    if (note_notify != null) builder.append(", note_notify=").append(note_notify);
    if (rosterPhone_notify != null) builder.append(", rosterPhone_notify=").append(rosterPhone_notify);
    if (clear_notify != null) builder.append(", clear_notify=").append(clear_notify);
    if (recallhistory_notify != null) builder.append(", recallhistory_notify=").append(recallhistory_notify);
    if (delhistory_notify != null) builder.append(", delhistory_notify=").append(delhistory_notify);
    if (systemversion_notify != null) builder.append(", systemversion_notify=").append(systemversion_notify);
    if (order_notify != null) builder.append(", order_notify=").append(order_notify);
    if (rosterchat_notify != null) builder.append(", rosterchat_notify=").append(rosterchat_notify);
    if (roster_notify != null) builder.append(", roster_notify=").append(roster_notify);
    if (panotice_notify != null) builder.append(", panotice_notify=").append(panotice_notify);
    if (update_notify != null) builder.append(", update_notify=").append(update_notify);
    if (multidevicesync_notify != null) builder.append(", multidevicesync_notify=").append(multidevicesync_notify);
    if (push_notify != null) builder.append(", push_notify=").append(push_notify);
    if (fulldosesync_notify != null) builder.append(", fulldosesync_notify=").append(fulldosesync_notify);
    // Swaps the leading ", " of the first entry for the class prefix: ", msg_id=a, type=NORMAL"
    // becomes "NotifyMessage{msg_id=a, type=NORMAL}". With every field null the buffer is empty;
    // replace clamps its end index to the length, so the result is "NotifyMessage{}".
    return builder.replace(0, 2, "NotifyMessage{").append('}').toString();
  }

  /**
   * Each constant carries two encodings: the integer sent on the protobuf wire and a lowercase
   * name used on the XMPP side. The int and String lookups below translate between these forms and
   * return null for anything they do not know.
   */
  public enum Type implements WireEnum {
    NORMAL(0);

    /**
     * Built from this enum's WireEnum values; decoding a number that has no constant throws
     * EnumConstantNotFoundException, which the message's decode catches.
     */
    public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

    /**
     * Protobuf wire number of the constant; NORMAL is 0.
     */
    private final int value;

    Type(int value) {
      this.value = value;
    }

    /**
     * Return the constant for {@code xmppValue} or null.
     */
    public static Type fromValue(String xmppValue) {
      // Matching ignores case, so "NORMAL" and "Normal" both give NORMAL; a null argument also
      // gives null, because equalsIgnoreCase returns false for null.
      if ("normal".equalsIgnoreCase(xmppValue)) return NORMAL;
      return null;
    }

    /**
     * Maps a wire number to its constant, with null for an unknown number rather than an
     * exception.
     */
    public static Type fromValue(int value) {
      switch (value) {
        case 0: return NORMAL;
        default: return null;
      }
    }

    /**
     * Maps a wire number to its XMPP text, for example 0 to "normal", and returns null for an
     * unknown number.
     */
    public static String fromXmppValue(int value) {
      switch (value) {
        case 0: return "normal";
        default: return null;
      }
    }

    public int getValue() {
      return value;
    }

    /**
     * Prefers the XMPP text for this constant and falls back to the decimal digits of the wire
     * number, so NORMAL yields "normal" and a number without a text mapping would yield, say, "7".
     */
    public String getValueName() {
      String xmppValue = fromXmppValue(value);
      return xmppValue != null ? xmppValue : value + "";
    }
  }

  /**
   * Stateless codec for NotifyMessage; fields are written length-delimited when this message is
   * nested inside another.
   */
  private static final class ProtoAdapter_NotifyMessage extends ProtoAdapter<NotifyMessage> {
    ProtoAdapter_NotifyMessage() {
      super(FieldEncoding.LENGTH_DELIMITED, NotifyMessage.class);
    }

    @Override
    public int encodedSize(NotifyMessage value) {
      // msg_id is counted without a null check, matching encode, which always writes it. The
      // trailing unknownFields size covers the raw bytes that encode appends last.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id)
          + (value.type != null ? Type.ADAPTER.encodedSizeWithTag(2, value.type) : 0)
          + (value.from_jid != null ? Jid.ADAPTER.encodedSizeWithTag(3, value.from_jid) : 0)
          + (value.to_jid != null ? Jid.ADAPTER.encodedSizeWithTag(4, value.to_jid) : 0)
          + (value.friendscircle_notify != null ? FriendscircleNotify.ADAPTER.encodedSizeWithTag(5, value.friendscircle_notify) : 0)
          + (value.phonecontact_notify != null ? PhonecontactNotify.ADAPTER.encodedSizeWithTag(6, value.phonecontact_notify) : 0)
          + (value.note_notify != null ? NoteNotify.ADAPTER.encodedSizeWithTag(7, value.note_notify) : 0)
          + (value.rosterPhone_notify != null ? RosterPhoneNotify.ADAPTER.encodedSizeWithTag(8, value.rosterPhone_notify) : 0)
          + (value.clear_notify != null ? ClearNotify.ADAPTER.encodedSizeWithTag(9, value.clear_notify) : 0)
          + (value.recallhistory_notify != null ? RecallhistoryNotify.ADAPTER.encodedSizeWithTag(10, value.recallhistory_notify) : 0)
          + (value.delhistory_notify != null ? DelhistoryNotify.ADAPTER.encodedSizeWithTag(11, value.delhistory_notify) : 0)
          + (value.systemversion_notify != null ? SystemversionNotify.ADAPTER.encodedSizeWithTag(12, value.systemversion_notify) : 0)
          + (value.order_notify != null ? OrderNotify.ADAPTER.encodedSizeWithTag(13, value.order_notify) : 0)
          + (value.rosterchat_notify != null ? RosterChatNotify.ADAPTER.encodedSizeWithTag(14, value.rosterchat_notify) : 0)
          + (value.roster_notify != null ? RosterNotify.ADAPTER.encodedSizeWithTag(15, value.roster_notify) : 0)
          + (value.panotice_notify != null ? PanoticeNotify.ADAPTER.encodedSizeWithTag(16, value.panotice_notify) : 0)
          + (value.update_notify != null ? UpdateNotify.ADAPTER.encodedSizeWithTag(17, value.update_notify) : 0)
          + (value.multidevicesync_notify != null ? MultiDeviceSyncNotify.ADAPTER.encodedSizeWithTag(18, value.multidevicesync_notify) : 0)
          + (value.push_notify != null ? PushNotify.ADAPTER.encodedSizeWithTag(300, value.push_notify) : 0)
          + (value.fulldosesync_notify != null ? FullDoseSyncNotify.ADAPTER.encodedSizeWithTag(19, value.fulldosesync_notify) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NotifyMessage value) throws IOException {
      // Written without a null check because build guarantees a non-null msg_id; a message made
      // through the constructor with a null id would reach here unchecked.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
      // Null optional fields are skipped entirely, so a decoder leaves them null rather than
      // receiving a default.
      if (value.type != null) Type.ADAPTER.encodeWithTag(writer, 2, value.type);
      if (value.from_jid != null) Jid.ADAPTER.encodeWithTag(writer, 3, value.from_jid);
      if (value.to_jid != null) Jid.ADAPTER.encodeWithTag(writer, 4, value.to_jid);
      if (value.friendscircle_notify != null) FriendscircleNotify.ADAPTER.encodeWithTag(writer, 5, value.friendscircle_notify);
      if (value.phonecontact_notify != null) PhonecontactNotify.ADAPTER.encodeWithTag(writer, 6, value.phonecontact_notify);
      if (value.note_notify != null) NoteNotify.ADAPTER.encodeWithTag(writer, 7, value.note_notify);
      if (value.rosterPhone_notify != null) RosterPhoneNotify.ADAPTER.encodeWithTag(writer, 8, value.rosterPhone_notify);
      if (value.clear_notify != null) ClearNotify.ADAPTER.encodeWithTag(writer, 9, value.clear_notify);
      if (value.recallhistory_notify != null) RecallhistoryNotify.ADAPTER.encodeWithTag(writer, 10, value.recallhistory_notify);
      if (value.delhistory_notify != null) DelhistoryNotify.ADAPTER.encodeWithTag(writer, 11, value.delhistory_notify);
      if (value.systemversion_notify != null) SystemversionNotify.ADAPTER.encodeWithTag(writer, 12, value.systemversion_notify);
      if (value.order_notify != null) OrderNotify.ADAPTER.encodeWithTag(writer, 13, value.order_notify);
      if (value.rosterchat_notify != null) RosterChatNotify.ADAPTER.encodeWithTag(writer, 14, value.rosterchat_notify);
      if (value.roster_notify != null) RosterNotify.ADAPTER.encodeWithTag(writer, 15, value.roster_notify);
      if (value.panotice_notify != null) PanoticeNotify.ADAPTER.encodeWithTag(writer, 16, value.panotice_notify);
      if (value.update_notify != null) UpdateNotify.ADAPTER.encodeWithTag(writer, 17, value.update_notify);
      if (value.multidevicesync_notify != null) MultiDeviceSyncNotify.ADAPTER.encodeWithTag(writer, 18, value.multidevicesync_notify);
      if (value.push_notify != null) PushNotify.ADAPTER.encodeWithTag(writer, 300, value.push_notify);
      if (value.fulldosesync_notify != null) FullDoseSyncNotify.ADAPTER.encodeWithTag(writer, 19, value.fulldosesync_notify);
      // Unknown bytes captured at decode time are appended unchanged after the known fields, so
      // tags this class does not recognise survive a decode and re-encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NotifyMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be returned to endMessage once all tags are consumed;
      // this bracket is what makes decoding work when the message is nested inside another.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            builder.msg_id(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 2: {
            try {
              builder.type(Type.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number with no matching constant is kept as an unknown varint field, so
              // type stays null but re-encoding still writes the original number under tag 2.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: {
            builder.from_jid(Jid.ADAPTER.decode(reader));
            break;
          }
          case 4: {
            builder.to_jid(Jid.ADAPTER.decode(reader));
            break;
          }
          case 5: {
            builder.friendscircle_notify(FriendscircleNotify.ADAPTER.decode(reader));
            break;
          }
          case 6: {
            builder.phonecontact_notify(PhonecontactNotify.ADAPTER.decode(reader));
            break;
          }
          case 7: {
            builder.note_notify(NoteNotify.ADAPTER.decode(reader));
            break;
          }
          case 8: {
            builder.rosterPhone_notify(RosterPhoneNotify.ADAPTER.decode(reader));
            break;
          }
          case 9: {
            builder.clear_notify(ClearNotify.ADAPTER.decode(reader));
            break;
          }
          case 10: {
            builder.recallhistory_notify(RecallhistoryNotify.ADAPTER.decode(reader));
            break;
          }
          case 11: {
            builder.delhistory_notify(DelhistoryNotify.ADAPTER.decode(reader));
            break;
          }
          case 12: {
            builder.systemversion_notify(SystemversionNotify.ADAPTER.decode(reader));
            break;
          }
          case 13: {
            builder.order_notify(OrderNotify.ADAPTER.decode(reader));
            break;
          }
          case 14: {
            builder.rosterchat_notify(RosterChatNotify.ADAPTER.decode(reader));
            break;
          }
          case 15: {
            builder.roster_notify(RosterNotify.ADAPTER.decode(reader));
            break;
          }
          case 16: {
            builder.panotice_notify(PanoticeNotify.ADAPTER.decode(reader));
            break;
          }
          case 17: {
            builder.update_notify(UpdateNotify.ADAPTER.decode(reader));
            break;
          }
          case 18: {
            builder.multidevicesync_notify(MultiDeviceSyncNotify.ADAPTER.decode(reader));
            break;
          }
          case 300: {
            builder.push_notify(PushNotify.ADAPTER.decode(reader));
            break;
          }
          case 19: {
            builder.fulldosesync_notify(FullDoseSyncNotify.ADAPTER.decode(reader));
            break;
          }
          default: {
            // Any unrecognised tag is read with the raw adapter for its wire encoding and stored
            // as an unknown field, which keeps the reader positioned correctly and lets encode
            // write the value back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Validation happens here: a payload that never carried tag 1 makes build throw instead of
      // returning a message with a null id.
      return builder.build();
    }

    @Override
    public NotifyMessage redact(NotifyMessage value) {
      Builder builder = value.newBuilder();
      if (builder.from_jid != null) builder.from_jid = Jid.ADAPTER.redact(builder.from_jid);
      if (builder.to_jid != null) builder.to_jid = Jid.ADAPTER.redact(builder.to_jid);
      if (builder.friendscircle_notify != null) builder.friendscircle_notify = FriendscircleNotify.ADAPTER.redact(builder.friendscircle_notify);
      if (builder.phonecontact_notify != null) builder.phonecontact_notify = PhonecontactNotify.ADAPTER.redact(builder.phonecontact_notify);
      if (builder.note_notify != null) builder.note_notify = NoteNotify.ADAPTER.redact(builder.note_notify);
      if (builder.rosterPhone_notify != null) builder.rosterPhone_notify = RosterPhoneNotify.ADAPTER.redact(builder.rosterPhone_notify);
      if (builder.clear_notify != null) builder.clear_notify = ClearNotify.ADAPTER.redact(builder.clear_notify);
      if (builder.recallhistory_notify != null) builder.recallhistory_notify = RecallhistoryNotify.ADAPTER.redact(builder.recallhistory_notify);
      if (builder.delhistory_notify != null) builder.delhistory_notify = DelhistoryNotify.ADAPTER.redact(builder.delhistory_notify);
      if (builder.systemversion_notify != null) builder.systemversion_notify = SystemversionNotify.ADAPTER.redact(builder.systemversion_notify);
      if (builder.order_notify != null) builder.order_notify = OrderNotify.ADAPTER.redact(builder.order_notify);
      if (builder.rosterchat_notify != null) builder.rosterchat_notify = RosterChatNotify.ADAPTER.redact(builder.rosterchat_notify);
      if (builder.roster_notify != null) builder.roster_notify = RosterNotify.ADAPTER.redact(builder.roster_notify);
      if (builder.panotice_notify != null) builder.panotice_notify = PanoticeNotify.ADAPTER.redact(builder.panotice_notify);
      if (builder.update_notify != null) builder.update_notify = UpdateNotify.ADAPTER.redact(builder.update_notify);
      if (builder.multidevicesync_notify != null) builder.multidevicesync_notify = MultiDeviceSyncNotify.ADAPTER.redact(builder.multidevicesync_notify);
      if (builder.push_notify != null) builder.push_notify = PushNotify.ADAPTER.redact(builder.push_notify);
      if (builder.fulldosesync_notify != null) builder.fulldosesync_notify = FullDoseSyncNotify.ADAPTER.redact(builder.fulldosesync_notify);
      // Unknown bytes are dropped from the redacted copy, since their contents cannot be inspected
      // field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable staging area for a NotifyMessage. Fields are public so that redact can rewrite them
   * directly, and each setter returns this so that calls can be chained before build.
   */
  public static final class Builder extends Message.Builder<NotifyMessage, Builder> {
    /**
     * Must be set before build; every other field may stay null.
     */
    public String msg_id;

    /**
     * Left null unless set; build does not substitute DEFAULT_TYPE.
     */
    public Type type;

    public Jid from_jid;

    public Jid to_jid;

    public FriendscircleNotify friendscircle_notify;

    public PhonecontactNotify phonecontact_notify;

    public NoteNotify note_notify;

    public RosterPhoneNotify rosterPhone_notify;

    public ClearNotify clear_notify;

    public RecallhistoryNotify recallhistory_notify;

    public DelhistoryNotify delhistory_notify;

    public SystemversionNotify systemversion_notify;

    public OrderNotify order_notify;

    public RosterChatNotify rosterchat_notify;

    public RosterNotify roster_notify;

    public PanoticeNotify panotice_notify;

    public UpdateNotify update_notify;

    public MultiDeviceSyncNotify multidevicesync_notify;

    public PushNotify push_notify;

    public FullDoseSyncNotify fulldosesync_notify;

    /**
     * Setters simply store the value, with no null check or copy; passing null clears a field,
     * which build accepts for every field except msg_id.
     */
    public Builder msg_id(String msg_id) {
      this.msg_id = msg_id;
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

    public Builder friendscircle_notify(FriendscircleNotify friendscircle_notify) {
      this.friendscircle_notify = friendscircle_notify;
      return this;
    }

    public Builder phonecontact_notify(PhonecontactNotify phonecontact_notify) {
      this.phonecontact_notify = phonecontact_notify;
      return this;
    }

    public Builder note_notify(NoteNotify note_notify) {
      this.note_notify = note_notify;
      return this;
    }

    public Builder rosterPhone_notify(RosterPhoneNotify rosterPhone_notify) {
      this.rosterPhone_notify = rosterPhone_notify;
      return this;
    }

    public Builder clear_notify(ClearNotify clear_notify) {
      this.clear_notify = clear_notify;
      return this;
    }

    public Builder recallhistory_notify(RecallhistoryNotify recallhistory_notify) {
      this.recallhistory_notify = recallhistory_notify;
      return this;
    }

    public Builder delhistory_notify(DelhistoryNotify delhistory_notify) {
      this.delhistory_notify = delhistory_notify;
      return this;
    }

    public Builder systemversion_notify(SystemversionNotify systemversion_notify) {
      this.systemversion_notify = systemversion_notify;
      return this;
    }

    public Builder order_notify(OrderNotify order_notify) {
      this.order_notify = order_notify;
      return this;
    }

    public Builder rosterchat_notify(RosterChatNotify rosterchat_notify) {
      this.rosterchat_notify = rosterchat_notify;
      return this;
    }

    public Builder roster_notify(RosterNotify roster_notify) {
      this.roster_notify = roster_notify;
      return this;
    }

    public Builder panotice_notify(PanoticeNotify panotice_notify) {
      this.panotice_notify = panotice_notify;
      return this;
    }

    public Builder update_notify(UpdateNotify update_notify) {
      this.update_notify = update_notify;
      return this;
    }

    public Builder multidevicesync_notify(MultiDeviceSyncNotify multidevicesync_notify) {
      this.multidevicesync_notify = multidevicesync_notify;
      return this;
    }

    public Builder push_notify(PushNotify push_notify) {
      this.push_notify = push_notify;
      return this;
    }

    public Builder fulldosesync_notify(FullDoseSyncNotify fulldosesync_notify) {
      this.fulldosesync_notify = fulldosesync_notify;
      return this;
    }

    @Override
    public NotifyMessage build() {
      if (msg_id == null) {
        // missingRequiredFields builds the exception that names the absent field; it is thrown
        // here, so no message without an id is ever returned from build.
        throw Internal.missingRequiredFields(msg_id, "msg_id");
      }
      return new NotifyMessage(msg_id, type, from_jid, to_jid, friendscircle_notify, phonecontact_notify, note_notify, rosterPhone_notify, clear_notify, recallhistory_notify, delhistory_notify, systemversion_notify, order_notify, rosterchat_notify, roster_notify, panotice_notify, update_notify, multidevicesync_notify, push_notify, fulldosesync_notify, buildUnknownFields());
    }
  }
}
