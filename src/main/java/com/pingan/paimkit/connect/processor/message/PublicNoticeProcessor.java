/*
 * Parses public-account notice chat packets with MessagePacketAdapter and marks whether each
 * arrived as an offline notification. It sends a receipt and dispatches the parsed message through
 * IMController, without writing it to the database here.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/** 公众号通知消息解析*/
public class PublicNoticeProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        // Uses isChatMessage rather than isNormalMessage, unlike the notify-based processors in
        // this package.
        return super.accept(packet) && isChatMessage(packet) &&
                !isReciptMessage(packet) && isPublicNoticeMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.d("publicnotice", "来自公众号通知消息" + packet.toXML());
        BaseChatMessage msg = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
        boolean isOffline =isOfflineNotify(packet);
        msg.setoffLineMessage(isOffline);
        // The receipt goes out before dispatch. The method returns true without running
        // super.processPacket.
        sendRecipt(packet);
        IMController.sendChatMessage(msg);
        return true;
    }
}
