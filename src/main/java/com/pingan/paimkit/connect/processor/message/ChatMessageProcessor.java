/*
 * Handles one-to-one chat packets: each new message is stored under its session, dispatched to the
 * UI and acknowledged to the server. Duplicates, found by session name and packet ID, are only
 * re-acknowledged. Messages from the public-space server reach the UI only when their public
 * account is enabled. Other messages wait, when the peer's profile is not stored locally, for it
 * to be fetched before dispatch. The receipt is built from the raw packet by createSendRecipt
 * before the message is parsed.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.ImData;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class ChatMessageProcessor extends MessagePacketProcessor {

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public boolean accept(PAPacket packet) {
		PALog.d("test", "过滤  ：" + (super.accept(packet) && isChatMessage(packet) && !isReciptMessage(packet) && !isNewFriendMessage(packet)));
		// Besides requiring the chat type, excludes receipts and new-friend, public-notice and
		// app-notice packets; app notices are taken by AppNoticeMessageProcessor instead. The
		// value logged above leaves out the last two checks.
		return super.accept(packet) && isChatMessage(packet) && !isReciptMessage(packet) && !isNewFriendMessage(packet) && !isPublicNoticeMessage(packet) && !isAppNoticeMessage(packet);
	}

	@Override
	public boolean isExistMsg(String username, String packetId) {
		BaseProcessing processing = new BaseProcessing();
		return processing.isExistMsg(username, packetId);
	}

	/**
	 * True only when the packet property dataFrom is exactly "2"; a missing or empty property
	 * gives false.
	 */
	public static boolean isMultSyncMessage(PAPacket packet) {
		String dataFrom = packet.getProperty("dataFrom");
		if (!TextUtils.isEmpty(dataFrom) && dataFrom.equals("2")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.d("test", "mmmmm" + "   " + packet.toXML());
		PAPacket recipt = createSendRecipt(packet);
		boolean isOffLineMsg = isOfflineNotify(packet);
		BaseChatMessage msg = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
		msg.setoffLineMessage(isOffLineMsg);

		boolean isMySelf = isMySelf(msg.getToUsername());
		String username = msg.getChatSessionUsername();
		PALog.d("test", "mmmmm" + "   " + "username" + username + "  getMsgProto:" + msg.getMsgProto());
		boolean isMultIncrementSync = isMultSyncMessage(packet);
		msg.setMultIncrementSync(isMultIncrementSync);

		// For an already stored message, nothing is stored or dispatched again; the receipt is
		// resent only when the message is addressed to the logged-in user.
		if (isExistMsg(username, msg.getMsgPacketId())) {
			if (isMySelf) {
				IMController.sendReciptToIM(recipt);
			}
		} else {
			ChatMessgeDao messageDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
			messageDao.insertMessage(msg, username);
			// 是否是公共空间的消息就发给UI，不是就先请求好友信息 然后发给UI
			if (PMDataManager.getInstance().getPublicSpaceName().equals(JidManipulator.Factory.create().getServerName(msg.getMsgFrom()))) {
				// Public-space messages, matched by the server part of the sender JID, reach the
				// UI only when isPublicEnable passes, but the receipt below is sent either way.
				if (isPublicEnable(username)) {
					IMController.sendChatMessage(msg);
				}
				IMController.sendReciptToIM(recipt);
			} else {
				FriendsContact friendsContact = PMContactManager.getInstance().getUserInfoFromDB(msg.getToUsername());
				if (null == friendsContact) {
					// When the recipient's profile is missing locally it is fetched
					// asynchronously. The callback stores any returned contact and dispatches the
					// message even when the contact is null.
					PMContactManager.getInstance().getUserInfo(msg.getToUsername(), new FriendProcessListener() {

						@Override
						public void onQueryFinish(FriendsContact contact) {
							if (null != contact) {
								FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper(), null, null);
								dao.insertFriendContact(contact);
							}
							PALog.e("commandMessage", "单聊普通离线消息，请求完成:msg,"+String.valueOf(msg) + ", ----msgid----:"+msg.getMsgPacketId());

							IMController.sendChatMessage(msg);
						}

						@Override
						public void onFinishFriend(int type, ContactProcessResult result) {
						}

						@Override
						public void onQueryByMixFinish(List<FriendsContact> contacts) {
						}
					});
				} else {
					PALog.e("commandMessage", "单聊聊普通离线消息,本地有该人信息,msg:"+String.valueOf(msg) + ", --------msg.getMsgPacketId():"+msg.getMsgPacketId());
					IMController.sendChatMessage(msg);
				}
				// The receipt goes out right after the fetch is started, without waiting for the
				// callback.
				IMController.sendReciptToIM(recipt);
			}

		}
		return true;
	}

	/**
	 * Builds the delivery receipt. It keeps the original packet ID, addresses it from the original
	 * recipient to the server and copies the message type. Its paic:msg:state body carries state
	 * 1, the recipient's username and the message ID.
	 */
	@Override
	public PAPacket createSendRecipt(PAPacket p) {
		ImData imData = PMDataManager.getInstance();
		PAPacket packet = new PAPacket("message");
		packet.setPacketID(p.getPacketID());
		packet.addAttribute("from", p.getAttribute("to"));
		packet.addAttribute("to", imData.getServerName());
		packet.addAttribute("type", p.getAttribute("type"));
		XmlItem body = new XmlItem("body");
		body.addAttribute("xmlns", "paic:msg:state");
		body.addChild(new XmlItem("state", "1"));
		body.addChild(new XmlItem("touser", CommonUtils.getUsernameByJid(p.getAttribute("to"))));
		body.addChild(new XmlItem("msgID", p.getPacketID()));

		packet.addChild(body);
		return packet;
	}

	private boolean isMySelf(String username) {
		ImData imData = PMDataManager.getInstance();
		return imData.getUsername().equals(username);
	}

	/**
	 * A missing public account counts as disabled, as does any enable value other than 1.
	 */
	private boolean isPublicEnable(String username) {
		boolean result = true;
		PublicAccountContact publicContact = PMPublicAccountManager.getInstance().getPublicAccount(username);
		if (null == publicContact)
			result = false;
		else if (1 != publicContact.getEnable())// 1表示有效
			result = false;
		return result;
	}
}
