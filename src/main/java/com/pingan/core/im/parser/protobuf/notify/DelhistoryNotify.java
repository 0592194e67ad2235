/*
 * Defines a protobuf message, encoded with the Wire library, that carries a command string, a Type
 * enum value and a list of nested MessageIdItem entries. Each message class pairs an immutable
 * value object with a Builder and a private ProtoAdapter. decode reads tags into a Builder and
 * then calls build(). encode writes the fields in tag order followed by any unknown fields, and
 * newBuilder() turns a value back into a Builder for edits. Parcelable support sends the same
 * protobuf bytes through an Android Parcel, so Parcel round-trips rely entirely on the adapters.
 * MessageIdItem and Type are nested here and supply the codecs used for tags 3 and 2.
 */
package com.pingan.core.im.parser.protobuf.notify;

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
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class DelhistoryNotify extends Message<DelhistoryNotify, DelhistoryNotify.Builder> implements Parcelable {
    /**
     * Single codec for this message: encode, decode, writeToParcel and CREATOR all route through
     * it, so any change to the wire layout belongs in ProtoAdapter_DelhistoryNotify.
     */
    public static final ProtoAdapter<DelhistoryNotify> ADAPTER = new ProtoAdapter_DelhistoryNotify();

    /**
     * Declared default for command. The Builder does not apply it, so command must still be set
     * before build().
     */
    public static final String DEFAULT_COMMAND = "DEL_HISTORY_MSG";

    /**
     * CHAT, with numeric value 0, is the declared default for type. Like the command default, it
     * is not filled in automatically.
     */
    public static final Type DEFAULT_TYPE = Type.CHAT;

    private static final long serialVersionUID = 0L;

    /**
     * Rebuilds a message from a Parcel by reading back the byte array written by writeToParcel and
     * decoding it. An IOException from malformed bytes is rethrown unchecked because
     * createFromParcel cannot declare it.
     */
    public static final Parcelable.Creator<DelhistoryNotify> CREATOR = new Parcelable.Creator<DelhistoryNotify>() {
        @Override
        public DelhistoryNotify createFromParcel(Parcel in) {
            try {
                return DelhistoryNotify.ADAPTER.decode(in.createByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public DelhistoryNotify[] newArray(int size) {
            return new DelhistoryNotify[size];
        }
    };

    /**
     * Required tag 1, and build() refuses a null command, so every built instance has one. The
     * XmppField annotation pairs the protobuf tag with the name this field has in its XMPP form.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    @com.squareup.wire.XmppField(
            tag = 1,
            xmpp = "command"
    )
    public final String command;

    /**
     * Required tag 2, encoded as the enum's numeric value (CHAT is 0, GROUPCHAT is 1).
     */
    @WireField(
            tag = 2,
            adapter = "com.pingan.core.im.parser.protobuf.notify.DelhistoryNotify$Type#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    @com.squareup.wire.XmppField(
            tag = 2,
            xmpp = "messageIdItems.type#ATTRIBUTE"
    )
    public final Type type;

    /**
     * Repeated tag 3. Each element is written as its own length-delimited entry, and an empty list
     * writes nothing.
     */
    @WireField(
            tag = 3,
            adapter = "com.pingan.core.im.parser.protobuf.notify.DelhistoryNotify$MessageIdItem#ADAPTER",
            label = WireField.Label.REPEATED
    )
    @com.squareup.wire.XmppField(
            tag = 3,
            xmpp = "messageIdItems.messageIdItem"
    )
    public final List<MessageIdItem> messageIdItem;

    /**
     * Convenience constructor for a message with no unknown fields to carry.
     */
    public DelhistoryNotify(String command, Type type, List<MessageIdItem> messageIdItem) {
        this(command, type, messageIdItem, ByteString.EMPTY);
    }

    /**
     * Full constructor used by build(). unknownFields holds tags this class does not recognise, so
     * re-encoding keeps them. The list is stored through Internal.immutableCopyOf, so it is
     * read-only on the instance.
     */
    public DelhistoryNotify(String command, Type type, List<MessageIdItem> messageIdItem, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.command = command;
        this.type = type;
        this.messageIdItem = Internal.immutableCopyOf("messageIdItem", messageIdItem);
    }

    /**
     * Starts a Builder from this message's values, including unknown fields. Internal.copyOf gives
     * the builder a list that redact can rewrite and callers can add to.
     */
    @Override
    public DelhistoryNotify.Builder newBuilder() {
        DelhistoryNotify.Builder builder = new DelhistoryNotify.Builder();
        builder.command = command;
        builder.type = type;
        builder.messageIdItem = Internal.copyOf("messageIdItem", messageIdItem);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Value equality over the unknown fields and all three declared fields, so two messages that
     * differ only in unrecognised tags are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DelhistoryNotify)) return false;
        DelhistoryNotify o = (DelhistoryNotify) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(command, o.command)
                && Internal.equals(type, o.type)
                && Internal.equals(messageIdItem, o.messageIdItem);
    }

    /**
     * Computed once and cached in the inherited hashCode field, where 0 means not yet computed; a
     * message whose hash really is 0 recomputes it on every call. The fields are folded with
     * multiplier 37: h(unknown)*37 + h(command), then *37 + h(type), then *37 + h(messageIdItem).
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (command != null ? command.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (messageIdItem != null ? messageIdItem.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Writes the whole message as one protobuf byte array. CREATOR reverses this, so the Parcel
     * form and the wire form stay identical.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each non-null field is appended with a leading ", ", and replace(0, 2, ...) swaps the first
     * separator for the class prefix. For example, command X, type CHAT and no items print
     * DelhistoryNotify{command=X, type=CHAT, messageIdItem=[]}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (command != null) builder.append(", command=").append(command);
        if (type != null) builder.append(", type=").append(type);
        if (messageIdItem != null) builder.append(", messageIdItem=").append(messageIdItem);
        return builder.replace(0, 2, "DelhistoryNotify{").append('}').toString();
    }

    /**
     * Mutable collector used by decode and by callers. Its fields are public, so decode appends to
     * messageIdItem directly.
     */
    public static final class Builder extends Message.Builder<DelhistoryNotify, DelhistoryNotify.Builder> {
        public String command;

        public Type type;

        public List<MessageIdItem> messageIdItem;

        /**
         * Starts with an empty mutable list because decode adds each tag 3 entry straight into it
         * rather than going through the setter.
         */
        public Builder() {
            messageIdItem = Internal.newMutableList();
        }

        public DelhistoryNotify.Builder command(String command) {
            this.command = command;
            return this;
        }

        public DelhistoryNotify.Builder type(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Rejects a list that contains null elements before storing it. The given list replaces
         * any entries collected so far.
         */
        public DelhistoryNotify.Builder messageIdItem(List<MessageIdItem> messageIdItem) {
            Internal.checkElementsNotNull(messageIdItem);
            this.messageIdItem = messageIdItem;
            return this;
        }

        @Override
        public DelhistoryNotify build() {
            // command and type are required. If either is null, build() throws an exception naming
            // the missing ones instead of producing a partial message. An empty messageIdItem list
            // is allowed.
            if (command == null
                    || type == null
            ) {
                throw Internal.missingRequiredFields(command, "command",
                        type, "type"
                );
            }
            return new DelhistoryNotify(command, type, messageIdItem, super.buildUnknownFields());
        }
    }

    /**
     * Length-delimited codec, so a DelhistoryNotify can itself be nested in another message. When
     * it is nested, encodedSize supplies the length prefix, so encodedSize and encode must agree
     * byte for byte.
     */
    private static final class ProtoAdapter_DelhistoryNotify extends ProtoAdapter<DelhistoryNotify> {
        ProtoAdapter_DelhistoryNotify() {
            super(FieldEncoding.LENGTH_DELIMITED, DelhistoryNotify.class);
        }

        @Override
        public int encodedSize(DelhistoryNotify value) {
            // Sums each field's tagged size plus the raw unknown bytes. It mirrors encode, so
            // adding a field means changing both methods.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.command)
                    + Type.ADAPTER.encodedSizeWithTag(2, value.type)
                    + MessageIdItem.ADAPTER.asRepeated().encodedSizeWithTag(3, value.messageIdItem)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DelhistoryNotify value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.command);
            Type.ADAPTER.encodeWithTag(writer, 2, value.type);
            // Items are written only when the list is present, and an empty list contributes no
            // bytes.
            if (value.messageIdItem != null)
                MessageIdItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.messageIdItem);
            // Unknown fields go after the known ones, which preserves tags kept from an earlier
            // decode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DelhistoryNotify decode(ProtoReader reader) throws IOException {
            DelhistoryNotify.Builder builder = new DelhistoryNotify.Builder();
            // beginMessage and endMessage bracket this message's fields, and nextTag returns -1
            // once its bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.command(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        // A type number with no Type constant is kept as an unknown varint field
                        // instead of failing. type then stays null, so the build() at the end
                        // throws for the missing required field.
                        try {
                            builder.type(Type.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        // Each tag 3 occurrence decodes one item and appends it, so items keep the
                        // order they had on the wire.
                        builder.messageIdItem.add(MessageIdItem.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read with the raw adapter for their wire encoding
                        // and stored, so re-encoding writes them back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build() enforces the required fields, so input lacking command or type fails here.
            return builder.build();
        }

        @Override
        public DelhistoryNotify redact(DelhistoryNotify value) {
            DelhistoryNotify.Builder builder = value.newBuilder();
            Internal.redactElements(builder.messageIdItem, MessageIdItem.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Nested message of three optional strings, msgId, msgFrom and groupId. It follows the same
     * value, Builder and adapter pattern as the outer message.
     */
    public static final class MessageIdItem extends Message<MessageIdItem, MessageIdItem.Builder> implements Parcelable {
        public static final ProtoAdapter<MessageIdItem> ADAPTER = new ProtoAdapter_MessageIdItem();

        /**
         * Declared defaults are empty strings, but the Builder leaves unset fields null, and null
         * fields are simply left out of the encoding.
         */
        public static final String DEFAULT_MSGID = "";

        public static final String DEFAULT_MSGFROM = "";

        public static final String DEFAULT_GROUPID = "";

        private static final long serialVersionUID = 0L;

        public static final Parcelable.Creator<MessageIdItem> CREATOR = new Parcelable.Creator<MessageIdItem>() {
            @Override
            public MessageIdItem createFromParcel(Parcel in) {
                try {
                    return MessageIdItem.ADAPTER.decode(in.createByteArray());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public MessageIdItem[] newArray(int size) {
                return new MessageIdItem[size];
            }
        };

        /**
         * Optional tag 1. Null means absent, so it is neither encoded nor printed by toString.
         */
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        @com.squareup.wire.XmppField(
                tag = 1,
                xmpp = "msgId"
        )
        @Nullable
        public final String msgId;

        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        @com.squareup.wire.XmppField(
                tag = 2,
                xmpp = "msgFrom"
        )
        @Nullable
        public final String msgFrom;

        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        @com.squareup.wire.XmppField(
                tag = 3,
                xmpp = "groupId"
        )
        @Nullable
        public final String groupId;

        public MessageIdItem(@Nullable String msgId, @Nullable String msgFrom, @Nullable String groupId) {
            this(msgId, msgFrom, groupId, ByteString.EMPTY);
        }

        public MessageIdItem(@Nullable String msgId, @Nullable String msgFrom, @Nullable String groupId, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.msgId = msgId;
            this.msgFrom = msgFrom;
            this.groupId = groupId;
        }

        @Override
        public MessageIdItem.Builder newBuilder() {
            MessageIdItem.Builder builder = new MessageIdItem.Builder();
            builder.msgId = msgId;
            builder.msgFrom = msgFrom;
            builder.groupId = groupId;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof MessageIdItem)) return false;
            MessageIdItem o = (MessageIdItem) other;
            return Internal.equals(unknownFields(), o.unknownFields())
                    && Internal.equals(msgId, o.msgId)
                    && Internal.equals(msgFrom, o.msgFrom)
                    && Internal.equals(groupId, o.groupId);
        }

        /**
         * Uses the same cached scheme as the outer hashCode, with each null field contributing 0.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (msgId != null ? msgId.hashCode() : 0);
                result = result * 37 + (msgFrom != null ? msgFrom.hashCode() : 0);
                result = result * 37 + (groupId != null ? groupId.hashCode() : 0);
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

        /**
         * If all three fields are null, nothing is appended and replace(0, 2, ...) on the empty
         * builder just inserts the prefix, giving MessageIdItem{}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (msgId != null) builder.append(", msgId=").append(msgId);
            if (msgFrom != null) builder.append(", msgFrom=").append(msgFrom);
            if (groupId != null) builder.append(", groupId=").append(groupId);
            return builder.replace(0, 2, "MessageIdItem{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<MessageIdItem, MessageIdItem.Builder> {
            public String msgId;

            public String msgFrom;

            public String groupId;

            public Builder() {
            }

            public MessageIdItem.Builder msgId(String msgId) {
                this.msgId = msgId;
                return this;
            }

            public MessageIdItem.Builder msgFrom(String msgFrom) {
                this.msgFrom = msgFrom;
                return this;
            }

            public MessageIdItem.Builder groupId(String groupId) {
                this.groupId = groupId;
                return this;
            }

            @Override
            public MessageIdItem build() {
                // There are no required fields here, so build() never rejects input, even when
                // every field is null.
                return new MessageIdItem(msgId, msgFrom, groupId, super.buildUnknownFields());
            }
        }

        private static final class ProtoAdapter_MessageIdItem extends ProtoAdapter<MessageIdItem> {
            ProtoAdapter_MessageIdItem() {
                super(FieldEncoding.LENGTH_DELIMITED, MessageIdItem.class);
            }

            @Override
            public int encodedSize(MessageIdItem value) {
                // Each null field contributes zero bytes, matching the skipped writes in encode.
                // For example, with only msgId "ab" set the size is 1 tag byte + 1 length byte + 2
                // = 4 bytes.
                return (value.msgId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgId) : 0)
                        + (value.msgFrom != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.msgFrom) : 0)
                        + (value.groupId != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.groupId) : 0)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, MessageIdItem value) throws IOException {
                if (value.msgId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgId);
                if (value.msgFrom != null)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msgFrom);
                if (value.groupId != null)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.groupId);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public MessageIdItem decode(ProtoReader reader) throws IOException {
                MessageIdItem.Builder builder = new MessageIdItem.Builder();
                long token = reader.beginMessage();
                // Fields may arrive in any order or repeat. A later occurrence of a tag overwrites
                // the earlier value through its setter.
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            builder.msgId(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.msgFrom(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.groupId(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public MessageIdItem redact(MessageIdItem value) {
                MessageIdItem.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Wire enum whose numeric values are the protobuf encoding and whose lowercase names, chat and
     * groupchat, are the XMPP text form.
     */
    public enum Type implements WireEnum {
        CHAT(0),

        GROUPCHAT(1);

        /**
         * Enum codec built from the class. A wire number that matches no constant surfaces as the
         * EnumConstantNotFoundException handled in the outer decode.
         */
        public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Return the constant for {@code value} or null.
         */
        public static Type fromValue(int value) {
            switch (value) {
                case 0:
                    return CHAT;
                case 1:
                    return GROUPCHAT;
                default:
                    return null;
            }
        }

        /**
         * Case-insensitive lookup from XMPP text, so "GroupChat" gives GROUPCHAT. null or any
         * other text returns null.
         */
        public static Type fromValue(String xmppValue) {
            if ("chat".equalsIgnoreCase(xmppValue)) {
                return CHAT;
            } else if ("groupchat".equalsIgnoreCase(xmppValue)) {
                return GROUPCHAT;
            }
            return null;
        }

        /**
         * Maps a numeric value to its XMPP text, so 1 gives "groupchat". Numbers other than 0 and
         * 1 give null.
         */
        public static String fromXmppValue(int value) {
            switch (value) {
                case 0:
                    return "chat";
                case 1:
                    return "groupchat";
                default:
                    return null;
            }
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Text form of this constant. The numeric fallback applies only to a value that
         * fromXmppValue does not know, which neither current constant has.
         */
        public String getValueName() {
            String name = fromXmppValue(value);
            return name == null ? "" + value : name;
        }
    }
}
