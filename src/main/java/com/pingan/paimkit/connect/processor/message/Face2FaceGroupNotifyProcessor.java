/*
 * Turns full-sync notify packets whose command is UPDATE_FACE2FACE_TEMP_GROUP into a notice
 * message for the UI. The receipt is sent first. Then the content, time and command are read from
 * the notify element and passed to BaseProcessing.getNoticeDroidMsg. The notice gets its time,
 * offline flag and display flag before dispatch; this processor makes no DAO call itself.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class Face2FaceGroupNotifyProcessor extends MessagePacketProcessor
{
    String TAG = Face2FaceGroupNotifyProcessor.class.getSimpleName();

    @Override
    public boolean accept(PAPacket packet)
    {
        return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet) && isFace2FaceUpdateNotify(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet)
    {
        PALog.i(TAG, "接收到面对面建群通知消息");
        sendRecipt(packet);
        String content = packet.getValue("notify", "content");
        // A missing or non-numeric msgtime makes Long.parseLong throw NumberFormatException, after
        // the receipt has already gone out.
        long msgTime = Long.parseLong(packet.getValue("notify", "msgtime".toLowerCase()));
        String command = packet.getValue("notify", "command");
        String fromJid = packet.getAttribute("from");
        BaseProcessing processing = new BaseProcessing();
        ChatMessageNotice msg = processing.getNoticeDroidMsg(fromJid, content, packet.getPacketID(), command);
        msg.setMsgCreateCST(msgTime);
        msg.setoffLineMessage(isOfflineNotify(packet));
        msg.setIsDisplay(-1);
        PALog.i(TAG, "面对面建群通知消息处理结束，分发至UI");
        IMController.sendChatMessage(msg);
        return true;
    }

    public static boolean isFace2FaceUpdateNotify(PAPacket packet)
    {
        XmlItem notifyItem = packet.getChild("notify");
        // Requires a notify child, a full-sync message as judged by isFullDoseSyncMsg, and the
        // exact command text. The null check runs first, so packets without notify return false.
        return notifyItem != null && isFullDoseSyncMsg(packet) && "UPDATE_FACE2FACE_TEMP_GROUP".equals(getCommandValue(notifyItem, "command"));
    }
}
