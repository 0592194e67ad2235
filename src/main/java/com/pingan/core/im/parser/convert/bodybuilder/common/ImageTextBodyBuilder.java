/*
 * Builds the single-item image-text body of a chat message by copying title, desc, album and url
 * from the link element inside the packet body into one ImageTextItem.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.ImageTextBody;
import com.pingan.core.im.parser.protobuf.chat.ImageTextItem;

public class ImageTextBodyBuilder extends BodyBuilder {

    public static final String URL = "url";
    public static final String ALBUM = "album";
    public static final String DESC = "desc";
    public static final String TITLE = "title";
    public static final String LINK = "link";

    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {
        // The packet must have body/link, and every value is read from that link element only.
        XmlItem body = packet.getChild("body");
        XmlItem link = body.getChild(LINK);
        String title = link.getValue(TITLE);
        String desc = link.getValue(DESC);
        String album = link.getValue(ALBUM);
        String url = link.getValue(URL);
        // A missing desc becomes an empty description, while title, album and url are passed on as
        // read.
        ImageTextBody imageTextBody = new ImageTextBody.Builder()
                .content(new ImageTextItem.Builder()
                .title(title).description(desc == null ? "" : desc)
                .album(album).url(url).build()).build();
        pbMessageBuilder.image_text_body(imageTextBody);
    }
}
