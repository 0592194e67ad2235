/*
 * Stores and dispatches group chat messages, excluding meeting chats, receipts and new-friend
 * packets. The group ID comes from the parsed message's recipient field. A message is stored only
 * when its packet ID is new in that group, or when it arrives offline and the stored copy is not a
 * recall notice. Stored messages are acknowledged and passed through MessageFilter, whose
 * callbacks either dispatch the message or ask the client to refresh its UI.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.Context;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class GroupChatMessageProcessor extends MessagePacketProcessor {

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public boolean accept(PAPacket packet) {
        PALog.d("test",
                "过滤  ：" + (super.accept(packet) && isGroupChatMessage(packet) && !isReciptMessage(packet) && !isNewFriendMessage(packet)));
        return super.accept(packet) && isGroupChatMessage(packet) && !isReciptMessage(packet) && !isNewFriendMessage(packet) && !isMeetingChatMessage(packet);
    }

    @Override
    public boolean isExistMsg(String username, String packetId) {
        BaseProcessing processing = new BaseProcessing();
        return processing.isExistMsg(username, packetId);
    }

    public BaseChatMessage getMsgById(String username, String packetId) {
        BaseProcessing processing = new BaseProcessing();
        return processing.getMessageByPacketId(username, packetId);
    }

    /**
     * True only for a ChatMessageNotice whose command equals RECALL_MSG ignoring case; null gives
     * false.
     */
    public boolean isRecallMsg(BaseChatMessage msg) {
        return (msg != null && msg instanceof ChatMessageNotice) && "RECALL_MSG"
                .equalsIgnoreCase(((ChatMessageNotice) msg).getmCommand());
    }


    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.d("testRecall", "groupchat" + "   " + packet.toXML());
        // This first parse supplies the group ID and, for the log line, the member username; the
        // stored message is parsed again from the same packet.
        BaseChatMessage baseChatMessage = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
        String groupId = baseChatMessage.getToUsername();
        String memberId = JidManipulator.Factory.create().getUsername(baseChatMessage.getMsgMemberId());
        PALog.i(TAG , "-->看看是谁？" + groupId + "===" + memberId);
        BaseChatMessage msg = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
        boolean offlineNotify = isOfflineNotify(packet);
        msg.setoffLineMessage(offlineNotify);

        // 本地不存在该消息，或是离线消息且本地同ID消息不是撤回通知时，入库并分发
        BaseChatMessage sameMsg = getMsgById(groupId, msg.getMsgPacketId());
        // Example: an offline packet whose ID matches a stored ordinary message is stored and
        // dispatched again. If the stored copy is a recall notice, the packet is skipped. An
        // online duplicate is skipped too, and because the receipt is sent inside this branch, no
        // receipt goes out for it.
        if (sameMsg == null || (offlineNotify && !isRecallMsg(sameMsg))) {
            ChatMessgeDao messageDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupId);
            boolean isSuccess = messageDao.insertMessage(msg, groupId);
            PAPacket recipt = createSendRecipt(packet);
            IMController.sendReciptToIM(recipt);
            PALog.i("conversationTrace", "isSuccess   " + isSuccess);
            // onSuccess hands the message the filter passes back, with its flags, to sendMessage.
            // onUpdate sends an update_ui event for the current user's JID to the client.
            MessageFilter.getInstance().filterOffLineMessage(msg, new MessageFilter.NotifyListener() {
                @Override
                public void onSuccess(BaseChatMessage message, boolean isExcuteService, boolean isUpdate) {
                    PALog.e("notify", "------------发送客户端------------" + message.getShowContent()+",isExcuteService:"+isExcuteService+",isUpdate:"+isUpdate);
                    PALog.e("commandMessage", "群聊普通离线消息:"+String.valueOf(message) + ", --------packet:"+String.valueOf(packet));
                    sendMessage(message,packet,isExcuteService,isUpdate);
                }

                @Override
                public void onUpdate() {
                    String jid = PMDataManager.getInstance().getJid();
                    EventMessage message_after = new EventMessage(1, jid, "update_ui");
                    PAConnectManager.getInstace().sendClient(message_after, 1);
                }
            });
        }
        return true;
    }

    /**
     * Forwards the message to the UI through IMController.sendChatMessage, with the isUpdate flag
     * from the filter.
     */
    public void sendMessage(BaseChatMessage msg,PAPacket packet,boolean isExcuteService,boolean isUpdate){
        if(msg.isoffLineMessage() && !isExcuteService){
            IMController.sendChatMessage(msg,isUpdate);
        }else{
            IMController.sendChatMessage(msg,isUpdate);
        }
    }

}
