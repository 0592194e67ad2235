/*
 * Copies label, latitude, longitude and scale from the packet body into the location body of a
 * chat message. All four stay strings, and no number is parsed.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.LocationBody;

public class LocationBodyBuilder extends BodyBuilder {

    private static final String LABEL = "label";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String SCALE = "scale";
    
    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {
        XmlItem body = packet.getChild("body");
        // Without a body element nothing is set, and the message is built with no location body.
        // Individual values are passed through as read, with no defaults.
        if(null != body){
            String label = body.getValue(LABEL);
            String latitude = body.getValue(LATITUDE);
            String longitude = body.getValue(LONGITUDE);
            String scale = body.getValue(SCALE);
            LocationBody locationBody = 
                new LocationBody.Builder()
                .label(label).latitude(latitude).longitude(longitude).scale(scale).build();
            pbMessageBuilder.location_body(locationBody);
        }
    }

}
