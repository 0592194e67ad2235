/*
 * Copies the body element text into the text body of a chat message.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.TextBody;

public class TextBodyBuilder extends BodyBuilder {

    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {
        String bodyText = bodyElementText(packet);
        // With no body text the packet is only logged at debug level, and the message is built
        // without a text body. Any non-null text, even an empty string, is copied.
        if(bodyText == null){
            PALog.d(TAG, "text msg, has no body, " + packet.toString());
        }else{
            TextBody textBody = new TextBody.Builder().content(bodyText).build();
            pbMessageBuilder.text_body(textBody);
        }
    }

}
