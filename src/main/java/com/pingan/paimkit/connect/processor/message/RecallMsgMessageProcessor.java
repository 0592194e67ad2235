/*
 * Turns a recall notification packet into a recall notice, updates local state, then hands the
 * notice on. processPacket reads the sender, recipient, group id and original message id from the
 * packet's notify element. It builds the notice text and picks the conversation table. It then
 * changes the stored original message and the conversation's unread count and private-letter mark.
 * Finally it sends a receipt and routes the notice by chat kind: meeting notices go straight to
 * IMController, group notices through MessageFilter, and one-to-one notices through a contact
 * lookup first.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.List;

/**
 * 撤回消息
 *
 */
public class RecallMsgMessageProcessor extends MessagePacketProcessor {

    /**
     * Scratch value for the unread count recomputed in processPacket; it is an instance field, so
     * it keeps the last value between packets.
     */
    private int count = 0;

    @Override
    public boolean accept(PAPacket packet) {
        // Takes only normal, non-receipt messages that are recall notifications; the conditions
        // short-circuit left to right.
        return super.accept(packet) && isNormalMessage(packet) &&
                !isReciptMessage(packet) && isRecallMsgMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        boolean result = true;
        PALog.d("testRecall","mmmmm   "+packet.toXML());
        String to = packet.getAttribute("to");
        String tojid = jidManipulator.getJid(to);

        String from = packet.getAttribute("from");
        String fromjid = jidManipulator.getJid(from);

        String groupId = packet.getValue("notify", "groupId");
        String msgId = packet.getValue("notify", "msgId");
        String msgType = packet.getValue("notify", "msgType");
        String nickName = packet.getValue("notify", "nickname");
        String content = packet.getValue("notify", "show");
        // Spaces are removed from the shown text before a name is put in front of it.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll(" ", "");
        }
        // When someone else recalled the message, their nickname is put in front in double quotes,
        // if present; when the current user recalled it, "您" ("you") is put in front.
        if (!PMDataManager.getInstance().getJid().equalsIgnoreCase(fromjid)) {
            if (!TextUtils.isEmpty(nickName)) {
                content = "\"" + nickName + "\"" + content;
            }
        } else {
            content = "您" + content;
        }
        // A missing or non-numeric msgtime makes parseLong throw NumberFormatException, so the
        // packet is not processed any further.
        long msgTime = Long.parseLong(packet.getValue("notify", "msgtime"));


        String conversationID;

        // A group recall uses the group id as the conversation. A one-to-one recall uses the
        // peer's username: the recipient when the current user sent it, otherwise the sender.
        if (!TextUtils.isEmpty(groupId)) {
            conversationID = groupId;
        } else {
            if (jidManipulator.getUsername(fromjid).equalsIgnoreCase(PMDataManager.getInstance().getUsername())) {
                conversationID = jidManipulator.getUsername(tojid);
            } else {
                conversationID = jidManipulator.getUsername(fromjid);
            }
        }

        PALog.i("recall", "Recall msgId:" + msgId + " conversationID:" + conversationID);
        // fromjid is replaced by the room JID. Meeting ids, which contain "@meeting." after the
        // first character, are kept as they are. Other groups get "@conference." plus the sender's
        // server name, so "g1" becomes "g1@conference.<server>".
        if (!TextUtils.isEmpty(groupId)) {
            if (groupId.indexOf("@meeting.") > 0) {
                fromjid = groupId;
            } else {
                fromjid = groupId + "@conference." + jidManipulator.getServerName(fromjid);
            }
        }
        // proto stays 1 unless the current username matches the username of fromjid, which is the
        // room JID for groups after the rewrite above.
        int proto = 1;
        if (!TextUtils.isEmpty(PMDataManager.getInstance().getUsername())
                && PMDataManager.getInstance().getUsername().equalsIgnoreCase(JidManipulator.Factory.create().getUsername(fromjid))) {
            proto = 0;
        }
        ChatMessageNotice msg = new BaseProcessing().getRecallNoticeMsg(fromjid, tojid, content, msgId, msgTime, proto, "RECALL_MSG");

        boolean isOfflineMessage = isOfflineNotify(packet);
        msg.setoffLineMessage(isOfflineMessage);

        // Only when groupId is absent (null, not merely empty) and msgType is "1" does the
        // conversation id get the "private_" prefix, so "bob" becomes "private_bob"; an id that
        // already contains the prefix is left alone.
        if (groupId == null && !TextUtils.isEmpty(msgType)) {
            if (msgType.equals("1")) {
                if (!conversationID.contains("private_")) {
                    conversationID = "private_" + conversationID;
                }
            }
            msg.setChatMsgType(msgType);
        }

        // The DAO works on the table of the conversation chosen above, so the "private_" prefix
        // changes which table is read and updated.
        ChatMessgeDao msgDb = new ChatMessgeDao(PMDataManager.defaultDbHelper(), conversationID);

        // Loads the stored original message with the notice's packet id; if it is not stored
        // locally, the unread and mention adjustments are skipped.
        BaseChatMessage recalledMsg = msgDb.getChatMessageById(msg.getMsgPacketId());
        if (recalledMsg != null) {
            PALog.i("recall", "recalled source msg exist:" + recalledMsg.getShowContent());
            // The notice takes the original's creation time instead of the recall time.
            msg.setMsgCreateCST(recalledMsg.getMsgCreateCST());
            ConversationDao conversationDao = new ConversationDao(PMDataManager.defaultDbHelper());
            String conversationJid = jidManipulator.getUsername(conversationID);
            // When the original's state is 3, the conversation's unread count drops by one and is
            // clamped at zero, so 5 becomes 4 and 0 stays 0.
            if(recalledMsg.getMsgState() == 3){
                count = conversationDao.getUnreadCountByUsername(conversationJid);
                count = count - 1 < 0 ? 0 : count - 1;
                conversationDao.updateUnreadCountByUsername(conversationJid, count);
            }
            // If the recalled text message mentioned this recipient or everyone, the
            // conversation's private-letter mark is cleared.
            if (recalledMsg != null && recalledMsg instanceof ChatMessageText) {
                if (isAt(recalledMsg.getMsgTo(), ((ChatMessageText) recalledMsg).getPrivateJid())) {
                    conversationDao.deletePrivateLetterJidByUsername(conversationJid);
                }
            }
        }
        // Stored data is changed before the receipt is sent and the notice is dispatched.
        msgDb.updateNotifyMsgByMsgId(msg);
        //修改消息的提及信息
        msgDb.updateReplySourceMsg(msg.getMsgPacketId(),0);

        sendRecipt(packet);

        //取消被撤回消息的上传
        HttpUploadOrDownload.cancleRquest(msg.getMsgPacketId());

        // Same meeting test as above; meeting notices skip both the offline filter and the contact
        // lookup.
        if (!TextUtils.isEmpty(groupId) && groupId.indexOf("@meeting.") > 0) {
            PALog.i("recall", "meeting recall");
            IMController.sendChatMessage(msg);
        } else if (msg.isGroupChat()) {
            PALog.i("recall", "groupchat recall");
            filterGroupMessage(msg);
        } else {
            filterChatMessage(msg);
        }

        return result;
    }

    /**
     * Passes the group notice through the offline-message filter. onSuccess forwards it with the
     * filter's update flag, and onUpdate sends an "update_ui" event for the current user's session
     * to the client.
     */
    private void filterGroupMessage(BaseChatMessage message) {
        MessageFilter.getInstance().filterOffLineMessage(message, new MessageFilter.NotifyListener() {
            @Override
            public void onSuccess(BaseChatMessage message, boolean isExcuteService, boolean isUpdate) {
                IMController.sendChatMessage(message, isUpdate);
            }

            @Override
            public void onUpdate() {
                String sessionId = PMDataManager.getInstance().getJid();
                EventMessage message_after = new EventMessage(1, sessionId, "update_ui");
                PAConnectManager.getInstace().sendClient(message_after, 1);
            }
        });
    }

    /**
     * One-to-one notices are dispatched only once the recipient contact is known. If it is not in
     * the local database, it is fetched, stored when found, and the notice is sent from the
     * callback either way.
     */
    private void filterChatMessage(final BaseChatMessage message) {
        FriendsContact contact = PMContactManager.getInstance().getUserInfoFromDB(message.getToUsername());
        if (contact == null) {
            PMContactManager.getInstance().getUserInfo(message.getToUsername(), new FriendProcessListener() {
                @Override
                public void onFinishFriend(int code, ContactProcessResult result) {

                }

                @Override
                public void onQueryFinish(FriendsContact result) {
                    if (result != null) {
                        FriendsDao friendsDao = new FriendsDao(PMDataManager.defaultDbHelper(), null, null);
                        friendsDao.insertFriendContact(result);
                    }
                    IMController.sendChatMessage(message);
                }

                @Override
                public void onQueryByMixFinish(List<FriendsContact> results) {

                }
            });
        } else {
            IMController.sendChatMessage(message);
        }
    }

    /**
     * True when the private-letter JID list is non-empty and contains msgTo, "all" or "所有人" as a
     * substring; for example, "alice@h,bob@h" matches msgTo "bob@h".
     */
    public boolean isAt(String msgTo, String mPrivateLetterJid) {
        if (!TextUtils.isEmpty(mPrivateLetterJid) && (mPrivateLetterJid.contains(msgTo) || mPrivateLetterJid.contains("all") || mPrivateLetterJid.contains("所有人"))) {
            return true;
        }
        return false;
    }

}
