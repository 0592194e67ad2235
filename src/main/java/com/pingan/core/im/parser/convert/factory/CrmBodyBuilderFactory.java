package com.pingan.core.im.parser.convert.factory;

import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.crm.CrmImageBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.crm.CrmTextBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.crm.CustomerManagerChatBodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;

/**
 * Body builders of customer (CRM) chats. A message without a content type is text; a content
 * type without a builder gives null, and the message then goes out as an XMPP text frame.
 */
public class CrmBodyBuilderFactory extends BodyBuilderFactory {

    @Override
    public BodyBuilder getBodyBuilder(ChatMessage.ContentType contentType) {
        if (contentType == null) {
            contentType = ChatMessage.ContentType.TEXT;
        }
        switch (contentType) {
            case TEXT: return new CrmTextBodyBuilder();
            case IMAGE: return new CrmImageBodyBuilder();
            case CRM_CD: return new CustomerManagerChatBodyBuilder();
            default: return null;
        }
    }
}
