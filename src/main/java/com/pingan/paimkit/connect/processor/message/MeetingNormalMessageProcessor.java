/*
 * Handles meeting system notices such as create, join, leave, rename, role changes and end. It
 * builds a ChatMessageMeetingNotice from the notify fields through BaseProcessing and drops any
 * whose packet ID already exists for the sender. allNotify then decides whether the notice is
 * written to the database and whether it should pop a reminder. It may also change the meeting
 * status along the way. Every notice that is not a duplicate is receipted and dispatched, whether
 * it is stored or not.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMeetingNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class MeetingNormalMessageProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        PALog.i("PacketProcessor", TAG + "accept ===" + (super.accept(packet) && isNormalMessage(packet) &&
                !isReciptMessage(packet) && isMeetingNormalMessage(packet)));
        return super.accept(packet) && isNormalMessage(packet) &&
                !isReciptMessage(packet) && isMeetingNormalMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        // The command string drives allNotify.
        String cmd = packet.getValue("notify", "command");

        // The sender's username serves as the meeting's conversation key for both the duplicate
        // check and the DB insert.
        String from = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));

        // The JID of the member the notice concerns is reduced to a username and stored as the
        // notice param.
        String memberJid = packet.getValue("notify", "jid");
        String memberUserName = JidManipulator.Factory.create().getUsername(memberJid);

        String fromJid = packet.getAttribute("from");
        if (fromJid.indexOf('/') > 0) {
            fromJid = fromJid.substring(0, fromJid.indexOf('/'));
        }

        String content = packet.getValue("notify", "content");

        BaseProcessing baseProcessing = new BaseProcessing();
        ChatMessageMeetingNotice msg = baseProcessing.getMeetingNoticeDroidMsg(fromJid, content, packet.getPacketID(), cmd);

        // Long.valueOf throws NumberFormatException when msgtime is missing or not numeric, so
        // such a packet fails before the duplicate check.
        String msgTime = packet.getValue("notify", "msgtime".toLowerCase());
        msg.setMsgCreateCST(Long.valueOf(msgTime));

        boolean isOffline = isOfflineNotify(packet);
        msg.setoffLineMessage(isOffline);

        // Duplicates return before any receipt is sent.
        if (isExistMsg(from, msg.getMsgPacketId())) {
            return true;
        }

        msg.setNoticeParam(memberUserName);
        msg.setGroupType("meeting");

        // Notices default to not stored and, a few lines below, to no reminder. allNotify may
        // override both.
        msg.setDbType(ChatMessageNotice.NOT_TO_DB); // 群通知消息不存

        String meetingStatus = packet.getValue("notify", "meetingStatus");
        msg.setMeetingStatus(meetingStatus);
        msg.setEndMeetingtime(packet.getValue("notify", "endMeetingtime"));
        msg.setMeetingname(packet.getValue("notify", "meetingname"));

        msg.setCreatejid(packet.getValue("notify", "createjid"));
        msg.setLeavejid(packet.getValue("notify", "leavejid"));
        msg.setModeratorJID(packet.getValue("notify", "moderatorJID"));
        msg.setSecretaryJID(packet.getValue("notify", "secretaryJID"));

        msg.setNeedNotify(false);

        // 是否需要保存数据库
        if (allNotify(msg, cmd)) {
            msg.setDbType(0); // 群通知消息存。
            ChatMessgeDao manager = new ChatMessgeDao(PMDataManager.defaultDbHelper(), from);
            manager.insertMessage(msg, from);
        }

        // The receipt and dispatch happen whether or not the notice was stored.
        PAPacket recipt = createSendRecipt(packet);
        IMController.sendReciptToIM(recipt);

        IMController.sendChatMessage(msg);

        return super.processPacket(packet);

    }

    /**
     * Works in two passes. The first switch sets the base store decision. Creation, remind and
     * will-end commands are not stored, and remind and will-end also enable the reminder. BREAKUP
     * marks the status "2" and is not stored. Any other command is stored unless the current
     * meeting status is "0". The second pass maps selected commands to codes and lets codes 1, 2,
     * 9 and 10 adjust the result. A null cmd makes the string switch throw NullPointerException.
     */
    private boolean allNotify(ChatMessageMeetingNotice msg, String cmd) {

        boolean isStore = false;
        int value = -1;
        switch (cmd) {
            case "CREATE_MEETING": // 创建命令不存储
                isStore = false;
                break;

            case "REMIND_MEETING": // 只发出来，不需要进行存储，只是做提醒作用
                msg.setNeedNotify(true); // 需要弹出提醒

                break;

            case "WILL_END_MEETING": // 只发出来，不需要进行存储，只是做提醒作用
                msg.setNeedNotify(true); // 需要弹出提醒

                break;

            case "BREAKUP_MEETING":
                msg.setMeetingStatus("2"); // 群聊结束
                break;

            // For example, JOIN_MEETING with status "1" gives isStore true here. The same command
            // with status "0" gives false. Code 7 has no case in the second switch, so the first
            // result stands.
            default:
                if (!TextUtils.isEmpty(msg.getMeetingStatus()) && msg.getMeetingStatus().equals("0")) {
                    isStore = false; // 挂起时不存储数据库
                } else {
                    isStore = true;
                }
                break;
        }

        // Maps command names to the codes used by the second switch. Any unlisted command stays at
        // -1 and keeps the first-pass result.
        if ("LEAVE_MEETING".equals(cmd)) {
            value = 11;
        } else if ("ENTER_MEETING".equals(cmd)) {
            value = 12;
        } else if ("UPDATE_MEETINGNAME".equals(cmd)) {
            value = 5;
        } else if ("UPDATE_MEETINGTIME".equals(cmd)) {
            value = 4;
        } else if ("END_MEETING".equals(cmd)) {
            value = 9;
        }  else if ("JOIN_MEETING".equals(cmd)) {
            value = 7;
        } else if ("COMING_MEETING".equals(cmd)) {
            value = 10;
        } else if ("KICK_MEETING".equals(cmd)) {
            value = 8;
        } else if ("UPDATE_MODERATOR".equals(cmd)) {
            value = 2;
        } else if ("DELETE_SUBJECT".equals(cmd)) {
            value = 3;
        } else if ("UPDATE_MEETING_PORTRAIT".equals(cmd)) {
            value = 6;
        } else if ("UPDATE_SECRETARY".equals(cmd)) {
            value = 1;
        } else if ("ADD_SUBJECT".equals(cmd)) {
            value = 0;
        }

        switch (value) {
            case 0: // 判断是否存储, 此处返回isStore默认值
                break;
            case 1: // 秘书变更
                // UPDATE_SECRETARY applies when the creator JID is non-empty, differs from the
                // current user and there is no secretary JID, or when the secretary JID contains
                // the current user's JID. In that case the reminder is always enabled, and the
                // notice is stored only when the status is "1". Otherwise nothing is stored or
                // shown.
                if ((!TextUtils.isEmpty(msg.getCreatejid()) && !msg.getCreatejid().equals(PMDataManager.getInstance().getJid())
                        && TextUtils.isEmpty(msg.getSecretaryJID())) || (!TextUtils.isEmpty(msg.getSecretaryJID()) && msg.getSecretaryJID().indexOf(PMDataManager.getInstance().getJid()) >= 0)) {
                    if ("1".equals(msg.getMeetingStatus())) {
                        msg.setNeedNotify(true); // 需要弹出提醒
                        isStore = true;
                    } else {
                        msg.setNeedNotify(true); // 需要弹出提醒
                        isStore = false; // 挂起时不存储数据库
                    }
                } else {
                    isStore = false; // 不存储数据库
                    msg.setNeedNotify(false); // 不需要弹出提醒
                }
                break;

            case 2: // 主持人变更
                // UPDATE_MODERATOR applies when the creator is the current user and there is no
                // moderator JID, or when the moderator JID contains the current user's JID.
                // Storage again depends on status "1".
                if ((!TextUtils.isEmpty(msg.getCreatejid()) && msg.getCreatejid().equals(PMDataManager.getInstance().getJid())
                        && TextUtils.isEmpty(msg.getModeratorJID())) || (!TextUtils.isEmpty(msg.getModeratorJID()) && msg.getModeratorJID().indexOf(PMDataManager.getInstance().getJid()) >= 0)) {

                    if ("1".equals(msg.getMeetingStatus())) {
                        msg.setNeedNotify(true); // 需要弹出提醒
                        isStore = true;
                    } else {
                        msg.setNeedNotify(true); // 需要弹出提醒
                        isStore = false; // 挂起时不存储数据库
                    }

                } else {
                    isStore = false; // 不存储数据库
                    msg.setNeedNotify(false); // 不需要弹出提醒
                }
                break;

            // END_MEETING keeps its first-pass store decision, which was made before the status is
            // changed to "2" here. For example, a status of "1" means the notice is stored and
            // ends with status "2".
            case 9:
                msg.setMeetingStatus("2"); // 群聊结束

                break;

            // COMING_MEETING resets the status to "1" and forces a reminder. Its store decision
            // came from the first pass, which was computed from the status before this reset.
            case 10:
                msg.setMeetingStatus("1"); // 恢复
                msg.setNeedNotify(true);

                break;

            default:

                break;
        }

        return isStore;
    }
}
