/*
 * Builds a customer manager chat body from a packet's body element and sets it on the chat message
 * builder. At most one of penetration and content is copied, and penetration takes priority. The
 * clientImNo, context and umId values are then copied from every body.
 */
package com.pingan.core.im.parser.convert.bodybuilder.crm;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.CustomerManagerChatBody;

public class CustomerManagerChatBodyBuilder extends BodyBuilder {
    public static final String UM_ID = "umId";
    public static final String CLIENT_IM_NO = "clientImNo";
    public static final String CONTENT = "content";
    public static final String CUSTOMER = "customer";
    public static final String CONTEXT = "context";
    public static final String PENETRATION = "penetration";

    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder,
            PAPacket packet) {
        XmlItem bodyElement = packet.getChild("body");
        CustomerManagerChatBody.Builder builder = new CustomerManagerChatBody.Builder();

        // Example: a body with both penetration and content keeps only penetration. A body with
        // neither leaves both fields unset, and the three later fields are still copied.
        if (bodyElement.getChild(PENETRATION) != null) {
            String penetration = bodyElement.getChild(PENETRATION).getValue();
            builder.penetration(penetration);
        }else if(bodyElement.getChild(CONTENT) != null){
            String content = bodyElement.getChild(CONTENT).getValue();
            builder.content(content);
        }

        // These three children are required on every body, because each lookup is dereferenced
        // directly.
        String clientImNo = bodyElement.getChild(CLIENT_IM_NO).getValue();
        String context = bodyElement.getChild(CONTEXT).getValue();
        String umId = bodyElement.getChild(UM_ID).getValue();

        builder.clientImNo(clientImNo).context(context).umId(umId);

        pbMessageBuilder.customer_manager_chat_body(builder.build());
    }


}
