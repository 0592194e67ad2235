/*
 * Handles video-meeting notices. processPacket copies the notify fields (command, meeting number,
 * members, tokens and the like) into a meeting notice and drops packets already seen for the group
 * and packet id. allNotify sets the notify flag from the command. A receipt is then sent and the
 * notice is forwarded to the client, with no local storage.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMeetingNotice;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * @Description: 视频会议会议通知
 */
public class VideoMeetingNormalMessageProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        PALog.i("PacketProcessor", TAG + " accept ===" + ((super.accept(packet)
                && this.isNormalMessage(packet) && !this.isReciptMessage(packet)
                && isMeetingNormalMessage(packet))));
        // Takes only normal, non-receipt packets that pass the video-meeting check.
        return super.accept(packet) && this.isNormalMessage(packet)
                && !this.isReciptMessage(packet) && isVideoMeetingNormalMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.i("PacketProcessor", TAG + " processPacket ===" + packet);
        // The command drives the switch in allNotify; a null command would make that switch throw
        // NullPointerException.
        String command = packet.getValue("notify", "command");
        String groupUserName = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
        // The username of the notify "jid" is saved below as the leave JID.
        String username = JidManipulator.Factory.create().getUsername(packet.getValue("notify", "jid"));
        String fromJid = packet.getAttribute("from");
        // Drops the resource part of the sender JID, so "a@b/c" becomes "a@b".
        if (fromJid.indexOf('/') > 0) {
            fromJid = fromJid.substring(0, fromJid.indexOf('/'));
        }
        String content = packet.getValue("notify", "content");
        BaseProcessing baseProcessing = new BaseProcessing();
        ChatMessageMeetingNotice msg = baseProcessing.getMeetingNoticeDroidMsg(fromJid, content,
                packet.getPacketID(), command);
        String msgTime = packet.getValue("notify", "msgtime".toLowerCase());
        // A missing or non-numeric "msgtime" throws NumberFormatException here.
        msg.setMsgCreateCST(Long.valueOf(msgTime));
        msg.setoffLineMessage(isOfflineNotify(packet));
        String meetingNumber = packet.getValue("notify","meetingNumber");
        msg.setMeetingNumber(meetingNumber);
        String alert = packet.getValue("notify","alert");
        msg.setAlert(alert);
        String size = packet.getValue("notify","size");
        msg.setSize(size);
        String members = packet.getValue("notify","members");
        msg.setMembers(members);
        // The duplicate check runs after the fields are copied but before the receipt and
        // forwarding, so a repeated packet gets no second receipt.
        if (isExistMsg(groupUserName, msg.getMsgPacketId())) {
            return true;
        }
        msg.setLeavejid(username);
        // Defaults to no alert; allNotify turns it on only for some commands.
        msg.setNeedNotify(false);
        msg.setCreatejid(packet.getValue("notify","createJid"));
        msg.setXiaoyuIp(packet.getValue("notify","xiaoyuIp"));
        msg.setToken(packet.getValue("notify","token"));
        msg.setEnterpriseId(packet.getValue("notify","enterpriseId"));
        msg.setIsself(packet.getValue("notify","isself"));
        allNotify(msg, command);
        // The receipt is built and sent through IMController directly.
        PAPacket recibt = createSendRecipt(packet);
        IMController.sendReciptToIM(recibt);
        IMController.sendChatMessage(msg);

        return super.processPacket(packet);
    }

    /**
     * Sets needNotify true only for CREATE_VIDEOMEETING and ADDMEMBER_VIDEOMEETING. Kick, end,
     * environment-change, reject and unknown commands keep the false set by the caller.
     */
    private boolean allNotify(ChatMessageMeetingNotice msg, String command) {
        PALog.i("PacketProcessor", TAG + " allNotify ===" + msg + ", command " + command);
        boolean isInsertDB = false;
        switch (command) {
            case "CREATE_VIDEOMEETING":
                msg.setNeedNotify(true);
                //创建成功
                break;
            case "ADDMEMBER_VIDEOMEETING":
                msg.setNeedNotify(true);
                //加成员到视频会议
                break;
            case "KICK_VIDEOMEETING":
                //被踢光
                break;
            case "END_VIDEOMEETING":
                //结束
                break;
            case "CHANGEENV_VIDEOMEETING":
                // 改变组织
                break;
            case "REJECT_VIDEOMEETING":
                // 拒绝
                break;
            default:
                break;
        }
        return isInsertDB;
    }
}
