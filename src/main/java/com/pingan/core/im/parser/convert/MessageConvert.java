/*
 * Converts XML packets into protobuf messages. A chat packet becomes a ChatMessage with id, type,
 * sender and receiver JIDs, properties and a body, and a state packet becomes a ClientReceipt
 * holding only the message id. toPbMessageChat fills the header fields first and picks up
 * contentType while walking the properties. It then hands the builder to a body builder that
 * BodyBuilderFactory selects from both JID domains and that content type. isReciptMessage tells
 * the two packet kinds apart, so callers can choose which conversion to call.
 */
package com.pingan.core.im.parser.convert;

import android.text.TextUtils;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.parser.convert.factory.BodyBuilderFactory;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.ClientReceipt;
import com.pingan.core.im.parser.protobuf.common.Jid;
import com.pingan.core.im.parser.protobuf.common.Property;

import java.util.ArrayList;
import java.util.List;

public class MessageConvert {
    
    public ChatMessage toPbMessageChat(PAPacket packet) {
        if(packet==null) return null;
        
        String msgType = packet.getAttribute("type");
        ChatMessage.Type type = ChatMessage.Type.valueOf(msgType);
        ChatMessage.Builder pbMessageBuilder = new ChatMessage.Builder()
            .msg_id(packet.getPacketID())
            .type(type);

        String from = packet.getAttribute("from");
        String to = packet.getAttribute("to");
        Jid fromJid = this.getJidBuilder(from).build();
        Jid toJid = this.getJidBuilder(to).build();
        pbMessageBuilder.from_jid(fromJid).to_jid(toJid);
        
        // Stays null when no contentType property exists, and that null is what the body builder
        // lookup receives.
        ChatMessage.ContentType contentType = null;
        
        XmlItem propertiesItem = packet.getChild("properties");
        ArrayList<XmlItem> propertyItems = propertiesItem.getChildList("property");
        List<Property> propertyList = new ArrayList<>();
        for (XmlItem propertyItem : propertyItems) {
            String propertyName = propertyItem.getValue("name");
            String propertyValue = propertyItem.getValue("value");
            // The value is an integer code, so "1" goes through fromValue(1). The pair is still
            // added to the property list below as well.
            if("contentType".equals(propertyName)){
                contentType = ChatMessage.ContentType.fromValue(Integer.parseInt(propertyValue));
                pbMessageBuilder.content_type(contentType);
            }
            Property.TYPE propTypeEnum = Property.TYPE.valueOf(propertyName);
            if(propTypeEnum != null && propertyValue != null){
                Property property = new Property.Builder().prop_name(propTypeEnum).value(propertyValue).build();
                propertyList.add(property);
            }
        }
        pbMessageBuilder.property(propertyList);
        // Runs after the loop because it needs the content type found among the properties. The
        // chosen builder writes its body field straight into pbMessageBuilder.
        BodyBuilderFactory.factory(fromJid.domain, toJid.domain).getBodyBuilder(contentType).initializeMessageBodyBuilder(pbMessageBuilder, packet);
        
        return pbMessageBuilder.build();
    }
    public ClientReceipt toPbMessageReceipt(PAPacket packet) {
        if(packet==null) return null;

        XmlItem body = packet.getChild("body");
        String  msgId = body.getChild("msgID").getValue();
        ClientReceipt builder = new ClientReceipt.Builder().msg_id(msgId).build();
        
        return builder;
    }
    
    /**
     * The node is set only when the username parses as a long, so a non-numeric username leaves it
     * unset instead of failing. An unrecognised server name makes DomainUtil.getDomain throw,
     * which aborts the whole conversion.
     */
    private Jid.Builder getJidBuilder(String jidString) {
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String username = jidManipulator.getUsername(jidString);
        Jid.Builder builder = new Jid.Builder();
        if (!TextUtils.isEmpty(username)) {
            try {
                // jid不一定是number
                builder.node(Long.parseLong(username));
            } catch (Exception e) {
            }
        }
        String serverName = jidManipulator.getServerName(jidString);
        builder.domain(DomainUtil.getDomain(serverName));
        String resource = jidManipulator.getResource(jidString);
        if (!TextUtils.isEmpty(resource)) {
            builder.resource(resource);
        }
        return builder;
    }
    
    /**
     * A packet counts as a receipt only when its body has the paic:msg:state namespace. A packet
     * without a body is never a receipt.
     */
    public static boolean isReciptMessage(PAPacket packet){
        boolean isRecipt = false;
        XmlItem body =  packet.getChild("body");
        if(body!=null) {
            String xmlns = body.getNamespace();
            isRecipt = "paic:msg:state".equals(xmlns);
        }
        return isRecipt;
    }
}
