/*
 * Handles recall notices from public accounts. It looks up the recalled message by the "delmsgid"
 * value in the sender's table and deletes it. If the message was unread, it lowers the unread
 * count in the subscription table or the conversation table, depending on whether the account is
 * subscribed. It then receipts the packet and tells any open chat session that the message was
 * recalled.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;
import com.pingan.paimkit.module.conversation.dao.SubscriptionDao;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

public class PublicMessageRecallProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isNormalMessage(packet) &&
				!isReciptMessage(packet) && isPublicMsgRecall(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		// The full "from" attribute, resource included, is used as the DAO and session key. Only
		// the unread-count lookups use the bare username.
		String from = packet.getAttribute("from");
        String delMsgId = packet.getValue("notify", "delmsgid");
		DBHelper dbHelper = PMDataManager.defaultDbHelper();
		ChatMessgeDao manager = new ChatMessgeDao(dbHelper , from);
		BaseChatMessage baseChatMessage = manager.getChatMessageById(delMsgId);
		// An unknown message ID returns false before any receipt or session update.
		if(baseChatMessage == null) {
			return false;
		}
		// Deletion happens after the message is loaded, so its state can still be read from
		// baseChatMessage.
		manager.deleteChatMessage(delMsgId);
		// 3: 未读消息
		if(3 == baseChatMessage.getMsgState()) {
			String publicAccountName = JidManipulator.Factory.create().getUsername(from);

			PublicAccountDao publicaccountDao = new PublicAccountDao(dbHelper);
			// Subscribed accounts keep their unread count in the subscription table. Any other
			// account uses the conversation table.
			boolean isPublicA = publicaccountDao.isSubscribePublicAccount(publicAccountName);
			if(isPublicA) {
				SubscriptionDao subscriptionDao = new SubscriptionDao(dbHelper);
				int unreadCount = subscriptionDao.getUnreadCountByUsername(publicAccountName);
				// Decrements the count with a floor of zero. For example, 5 becomes 4, and 0 stays
				// 0 instead of going to -1.
				if(unreadCount -1 <0){
					unreadCount = 0;
				}else{
					unreadCount = unreadCount -1;
				}
				subscriptionDao.updateUnreadCountByUsername(publicAccountName, unreadCount);
                // Once the subscription unread count reaches zero, the public-account red-dot flag
                // is cleared in shared preferences under a key prefixed with the current username.
                if(unreadCount == 0) {
                    SharedPreferencesUtil.setValue(AppGlobal.getInstance().getApplicationContext(),
                            "name_public_account_session_red", PMDataManager.getInstance().getUsername()
                                    + "key_public_account_session_red", false);

                }
			}else {
				ConversationDao conversationDao = new ConversationDao(dbHelper);
				int unreadCount = conversationDao.getUnreadCountByUsername(publicAccountName);
				if(unreadCount -1 <0){
					unreadCount = 0;
				}else{
					unreadCount = unreadCount -1;
				}
				conversationDao.updateUnreadCountByUsername(publicAccountName, unreadCount);
			}
			// Refreshes conversation listeners only when a count actually changed, which means
			// only for unread messages.
			PMConversationManager.getInstance().onUpdate();
		}
		sendRecipt(packet);
		String userName = from;
		// The session is only present when a chat with this account is open. State 7 tells it to
		// treat the message as recalled.
		BaseChatSession chatSession =  PMChatBaseManager.getInstace().getSession(userName);
		if(chatSession != null) {
			// 7: 公众号消息已撤回
			chatSession.processingTheMessage(delMsgId, baseChatMessage, 7, false);
		}
		return true;
	}

    private  boolean isPublicMsgRecall(PAPacket packet) {
        XmlItem item =packet.getChild("notify");
        return (item != null && "paic:msg:revokepubmsg".equals(item.getNamespace()));
    }
}
