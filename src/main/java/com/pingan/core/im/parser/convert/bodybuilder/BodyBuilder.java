package com.pingan.core.im.parser.convert.bodybuilder;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;

/**
 * Fills the protobuf body of a chat message from the body element of an XMPP stanza.
 */
public abstract class BodyBuilder {

    protected String TAG = getClass().getSimpleName();

    /** The text of the stanza's body element, or null when it has none. */
    protected String bodyElementText(PAPacket packet) {
        return packet.getValue("body");
    }

    public abstract void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet);
}
