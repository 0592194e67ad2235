/*
 * Handles incoming friend-request chat packets: normal-type message packets, not receipts, whose
 * notify child is in the paic:msg:roster:chat namespace. processPacket parses the rosteritem under
 * notify into a NewFriendRequestInfo and stores it in NewFriendDao keyed by user name. It then
 * notifies the client through PAConnectManager and sends a receipt.
 */
package com.pingan.paimkit.connect.processor.addfriend;

import android.content.Context;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.contact.dao.NewFriendDao;

/**
 * 好友申请的XMPP消息处理
 *
 */
public class FriendValidationProcessor extends MessagePacketProcessor{

	
	public FriendValidationProcessor() {
		super();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}
	
	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet)
				&& isNormalMessage(packet)
				&& !isReciptMessage(packet)
				&& isNewFriendChatMessage(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
        PALog.d("friendTest", "addFriend:申请会话报文：" + packet);
		NewFriendRequestInfo newFriend = getRequestInfo(packet);
		NewFriendDao newFriendDao = new NewFriendDao(PMDataManager.defaultDbHelper());
		// A request from a user already stored only has its message text updated; a new user gets
		// a full insert including roster status and read status.
		if(newFriendDao.isExist(newFriend.getUsername())){
			newFriendDao.updateMessage(newFriend.getUsername(), newFriend.getMessage());
		}else {
			newFriendDao.insertRequestInfo(newFriend);
		}
        // The client is notified after storage, with the same parsed object.
        PAConnectManager.getInstace().notifyNewFriendQuestToClient(newFriend);
		sendRecipt(packet);
		return true;
	}

	/**
	 * 解析好友请求消息报文
	 * @param packet XMPP报文
	 * @return 返回NewFriendRequestInfo
	 */
	private NewFriendRequestInfo getRequestInfo(PAPacket packet) {
		// Returns null when notify has no rosteritem. Otherwise the user name comes from the
		// sender's JID, the read status starts at 0, and rosterstatus is parsed as an integer.
		NewFriendRequestInfo result = null;
		XmlItem rosterItem = packet.getChild("notify", "rosteritem");
		if(rosterItem != null){
			result = new NewFriendRequestInfo();
			result.setUsername(JidManipulator.Factory.create().getUsername(packet.getAttribute("from")));
			result.setMessage(rosterItem.getValue("message"));
			result.setReadStatus(0);
			result.setRosterStatus(Integer.valueOf(rosterItem.getValue("rosterstatus")));
		}
		return result;
	}
	/**
	 * 是否为新朋友的会话消息
	 */
	private boolean isNewFriendChatMessage(PAPacket packet){
		XmlItem notify = packet.getChild("notify");
		if(notify != null){
			// Only the namespace decides; the content of notify is not inspected here.
			return "paic:msg:roster:chat".equals(notify.getNamespace());
		}
		return false;
	}

	private boolean isAddFriendMessage(PAPacket packet){
		XmlItem notify = packet.getChild("notify");
		if(notify != null){
			// Matches the paic:msg:roster namespace, which differs from the paic:msg:roster:chat
			// namespace tested by isNewFriendChatMessage.
			return "paic:msg:roster".equals(notify.getNamespace());
		}
		return false;
	}

}
