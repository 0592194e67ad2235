/*
 * Builds the visiting card body of a chat message from the jid, hid, nickname, album, umid, job
 * and deptname values of the packet body.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.VisitingCardBody;

public class VisitingCardBodyBuilder extends BodyBuilder {
    
    private static final String JID = "jid";
    private static final String HID = "hid";
    private static final String NICKNAME = "nickname";
    private static final String ALBUM = "album";
    private static final String UMID = "umid";
    private static final String JOB = "job";
    private static final String DEPTNAME = "deptname";

    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {
        // The packet must carry a body element, and each value below is read by a direct lookup on
        // it.
        XmlItem celementItem = packet.getChild("body");

        String jid = celementItem.getValue(JID);
        String heartId = celementItem.getValue(HID);
        String nickname = celementItem.getValue(NICKNAME);
        String album = celementItem.getValue(ALBUM);
        String umid = celementItem.getValue(UMID);
        String job = celementItem.getValue(JOB);
        String deptname = celementItem.getValue(DEPTNAME);
        

        // Every field except owner_jid defaults to an empty string when its element is missing;
        // for example, a card with no job element gets jod set to "". album fills head_portrait,
        // hid fills heart_id and job fills jod.
        VisitingCardBody vcardBody = new VisitingCardBody.Builder().owner_jid(jid)
                                                                    .head_portrait(album == null ? "" : album)
                                                                    .heart_id(heartId == null ? "" : heartId)
                                                                    .deptname(deptname == null ? "" : deptname)
                                                                    .nickname(nickname == null ? "" : nickname)
                                                                    .jod(job == null ? "" : job)
                                                                    .umid(umid == null ? "" : umid).build();
        
        pbMessageBuilder.visiting_card_body(vcardBody);
    }

}
