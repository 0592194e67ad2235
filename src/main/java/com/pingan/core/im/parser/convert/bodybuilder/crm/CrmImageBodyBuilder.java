/*
 * Copies the CRM image fields of a packet's body element into the chat message builder as a
 * customer image body. The customer and context values come from the text of children with those
 * names. The url is read from the content child through getValue(URL), not from a child of its
 * own.
 */
package com.pingan.core.im.parser.convert.bodybuilder.crm;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.CustomerImageBody;

/**
 * 初始化CRM消息的图片消息体构造器<br>
 * 
 */
public class CrmImageBodyBuilder extends BodyBuilder {
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String CUSTOMER = "customer";
    public static final String CONTEXT = "context";
    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder,
            PAPacket packet) {
        // The packet must have a body child that holds customer, context and content children,
        // because each lookup result is used at once.
        XmlItem bodyElement = packet.getChild("body");
        String customer = bodyElement.getChild(CUSTOMER).getValue();
        String context = bodyElement.getChild(CONTEXT).getValue();
        XmlItem contentElement = bodyElement.getChild(CONTENT);
        String url = contentElement.getValue(URL);
        pbMessageBuilder.customer_image_body(new CustomerImageBody.Builder().context(context)
                .customer(customer).url(url).build());
    }

}
