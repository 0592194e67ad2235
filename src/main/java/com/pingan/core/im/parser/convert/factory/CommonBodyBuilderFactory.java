/*
 * Chooses the body builder for a message in an ordinary chat from the message's content type, so
 * the caller can fill the protobuf body from the stanza. Each call creates a new builder, so no
 * builder state carries over from one message to the next.
 */
package com.pingan.core.im.parser.convert.factory;

import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.ImageTextBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.LifeInsuranceAdvancedBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.LifeInsuranceOrderCommittedBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.LocationBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.MultiImageTextBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.TemplateBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.TextBodyBuilder;
import com.pingan.core.im.parser.convert.bodybuilder.common.VisitingCardBodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;

/**
 * Body builders of ordinary chats. A message without a content type is text; a content type
 * without a builder gives null, and the message then goes out as an XMPP text frame.
 */
public class CommonBodyBuilderFactory extends BodyBuilderFactory {

    @Override
    public BodyBuilder getBodyBuilder(ChatMessage.ContentType contentType) {
        // A switch on a null enum throws NullPointerException, so a missing content type must be
        // replaced before the switch runs.
        if (contentType == null) {
            contentType = ChatMessage.ContentType.TEXT;
        }
        // Each case maps exactly one content type; any content type not listed here falls to the
        // default branch.
        switch (contentType) {
            case TEXT: return new TextBodyBuilder();
            case LOCATION: return new LocationBodyBuilder();
            case VISITING_CARD: return new VisitingCardBodyBuilder();
            case MULTI_IMAGETEXT: return new MultiImageTextBodyBuilder();
            case TEMPLATE: return new TemplateBodyBuilder();
            case IMAGETEXT: return new ImageTextBodyBuilder();
            case LIFE_INSURANCE_ORDER_COMMITTED_CD: return new LifeInsuranceOrderCommittedBodyBuilder();
            case LIFE_INSURANCE_ADVANCED_CD: return new LifeInsuranceAdvancedBodyBuilder();
            // This is reached, for example, for IMAGE, which the CRM factory maps but this one
            // does not.
            default: return null;
        }
    }
}
