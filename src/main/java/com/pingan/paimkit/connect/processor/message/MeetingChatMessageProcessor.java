/*
 * Handles group-chat packets that belong to a meeting. It parses each one with
 * MessagePacketAdapter and skips packets whose ID is already stored for the group. New messages
 * are stored with their topic ID, receipted, and dispatched through IMController.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;

/** 解析发送的群聊消息*/
public class MeetingChatMessageProcessor extends MessagePacketProcessor {

    /**
     * The logged value leaves out the final isMeetingChatMessage check, so it can print true for
     * packets that are still rejected.
     */
    @Override
    public boolean accept(PAPacket packet) {
        PALog.d("test", "过滤  ：" + (super.accept(packet) && isGroupChatMessage(packet) &&
                !isReciptMessage(packet) && !isNewFriendMessage(packet)));

        return super.accept(packet) && isGroupChatMessage(packet) &&
                !isReciptMessage(packet) && !isNewFriendMessage(packet) && isMeetingChatMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.d("test", "mmmmm   " + packet.toXML());

        BaseChatMessage msg = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);

        // For a group message the recipient username is the group. It is used both as the
        // conversation key for the duplicate check and as the table key for the insert.
        String groupId = msg.getToUsername();
        String memberId = JidManipulator.Factory.create().getUsername(msg.getMsgMemberId());

        packet.getProperty("msgFrom");

        PALog.i(TAG, "-->看看是谁？" + groupId + "===" + memberId);

        // The offline flag is set before the duplicate check, so it is recorded on every parsed
        // message.
        boolean isOffline = isOfflineNotify(packet);
        msg.setoffLineMessage(isOffline);
        // A message already stored under the same packet ID is skipped entirely. It gets no
        // insert, no receipt and no dispatch, yet the method still returns true.
        if (!isExistMsg(groupId, msg.getMsgPacketId())) {
            if (msg != null) {
                // The meeting topic comes from the packet property "topicId" and is stored
                // together with the message.
                String meeting_topic = packet.getProperty("topicId");
                msg.setTopicId(meeting_topic);

                ChatMessgeDao manager = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupId);
                manager.insertMessage(msg, groupId);

                PAPacket recipt = createSendRecipt(packet);
                IMController.sendReciptToIM(recipt);
            }

            IMController.sendChatMessage(msg);
        }
        // Returns true directly instead of calling super.processPacket.
        return true;
    }
}
