/*
 * Reads the text of the customer, content and context children of a packet's body element and sets
 * them on the chat message builder as a customer text body, passing the three values through
 * unchanged.
 */
package com.pingan.core.im.parser.convert.bodybuilder.crm;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.CustomerTextBody;

/**
 * 初始化CRM消息的文本消息体构造器<br>
 * 
 */
public class CrmTextBodyBuilder extends BodyBuilder {
    public static final String UM_ID = "umId";
    public static final String CLIENT_IM_NO = "clientImNo";
    public static final String CONTENT = "content";
    public static final String CUSTOMER = "customer";
    public static final String CONTEXT = "context";
    public static final String PENETRATION = "penetration";

    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder,
            PAPacket packet) {
        // Body and all three of its children are expected to exist, because each getChild result
        // is dereferenced straight away.
        XmlItem bodyElement = packet.getChild("body");
        String customer = bodyElement.getChild(CUSTOMER).getValue();
        String content = bodyElement.getChild(CONTENT).getValue();
        String context = bodyElement.getChild(CONTEXT).getValue();
        pbMessageBuilder.customer_text_body(new CustomerTextBody.Builder().content(content)
                .context(context).customer(customer).build());
    }


}
