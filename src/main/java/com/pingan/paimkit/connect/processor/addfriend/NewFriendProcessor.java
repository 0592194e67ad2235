/*
 * Handles the notice that a friend was added: a normal message packet whose notify child is in the
 * paic:msg:roster namespace. processPacket sends a receipt, builds a FriendsContact from the
 * notify/rosteritem fields, upserts it through FriendsDao and tells the client the friend list
 * changed. When rosterstatus is 3 and the content carries the verify prefix, it also builds a
 * notice, pushes it through IMController and stores it in the sender's chat table. The store is
 * skipped if a message with the same packet ID is already there.
 */
package com.pingan.paimkit.connect.processor.addfriend;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;

public class NewFriendProcessor extends MessagePacketProcessor {


    private static final String TAG = NewFriendProcessor.class.getSimpleName();

	/**
	 * 加好友成功后的通知，本地只通知UI刷新
	 */
	@Override
	public boolean accept(PAPacket packet) {
		// The four checks short-circuit from left to right, so isAddFriendMessage only runs after
		// the base, message and normal-message checks pass.
		Log.d("PacketProcessor",TAG + (super.accept(packet) && isMessage(packet) && isNormalMessage(packet) && isAddFriendMessage(packet) ));
		return (super.accept(packet) && isMessage(packet) && isNormalMessage(packet) && isAddFriendMessage(packet) );

	}

    @Override
    protected boolean processPacket(PAPacket packet) {
		PALog.i("PacketProcessor", TAG + "收到加好友成功的通知消息:" + packet);
		/**
		 * 回执
		 */
		sendRecipt(packet);
		/**
		 * 解析数据,入库，并刷新UI
		 */
		FriendsContact newFrend = getContact(packet);
		PALog.i("PacketProcessor", "解析报文得到好友信息" + newFrend);
		FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
		dao.updateOrInsertFriendContact(newFrend);
		/**
		 * 通知客户端更新UI，
		 */
		PAConnectManager.getInstace().notifyFriendChangedToClient(newFrend);

		//验证请求通过时，生成验证通过的提示消息
		String msgFrom =packet.getAttribute("from");
		// The same rosteritem values that getContact read through packet.getValue paths are read
		// here from the XmlItem.
		XmlItem notify = packet.getChild("notify", "rosteritem");
		String strStatus = notify.getValue("rosterstatus");
		String content = notify.getValue("content");
		// Integer.valueOf unboxes for the == comparison, so the test is numeric, for example "3"
		// matches. The notice needs status 3, non-empty content and content containing
		// VERIFY_MSG_PREFIX.
		if(Integer.valueOf(strStatus) == 3 && !TextUtils.isEmpty(content) && content.contains(VERIFY_MSG_PREFIX)){
			BaseProcessing baseProcessing = new BaseProcessing();
			// The incoming packet's ID becomes the notice's packet ID, which lets isExistMsg below
			// spot the same packet arriving again.
			ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(msgFrom, String.format(MESSAGE_CONTENT, newFrend.getNickname()), packet.getPacketID(), null);
			msg.setRosterStatus(Integer.valueOf(strStatus));
			msg.setmCommand("VERIFY_SUCCESS");
			msg.setMsgContent(String.format(VERIFY_CONTENT, newFrend.getNickname()));
			msg.setmCommand("VIP_AGREE");
			msg.setIsDisplay(1);
			IMController.sendChatMessage(msg);

			//本地数据库处理
			String username = JidManipulator.Factory.create().getUsername(msgFrom);
			// If a message with this packet ID is already stored for the user, nothing is inserted
			// and true is returned.
			if(isExistMsg(username, msg.getMsgPacketId())){
				return true;
			}
			ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
			chatMessgeDao.insertMessage(msg, username);
		}
		// False is returned both after an insert and when no verify notice was built.
		return false;
    }


	@Override
	public boolean isExistMsg(String username,String messageId){
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(username, messageId);
	}


	private boolean isAddFriendMessage(PAPacket packet) {
		/**
		 * 判断标识<notify
		 * xmlns="paic:msg:roster">
		 */
		XmlItem notify = packet.getChild("notify");
		// Only the namespace is compared, and a missing notify child yields false.
		return (notify != null && "paic:msg:roster".equals(notify.getNamespace()));
	}


	/**
	 * Returns null for a null packet. Otherwise every field comes from notify/rosteritem,
	 * rosterstatus is kept as the subscription string, and the username comes from the "from" JID.
	 */
	private FriendsContact getContact(PAPacket packet) {
		if (packet == null) {
			return null;
		}
		FriendsContact newFriend = new FriendsContact();
		String name = packet.getValue("notify", "rosteritem", "name");
		String albumurl = packet.getValue("notify", "rosteritem", "albumurl");
		String sex = packet.getValue("notify", "rosteritem", "sex");
		String heartid = packet.getValue("notify", "rosteritem", "heartid");
		String signature = packet.getValue("notify", "rosteritem", "signature");
		String region = packet.getValue("notify", "rosteritem", "region");
		String source = packet.getValue("notify", "rosteritem", "source");
		String group = packet.getValue("notify", "rosteritem", "group");
		String sub = packet.getValue("notify", "rosteritem", "rosterstatus");
		String userName = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
		newFriend.setNickname(name);
		newFriend.setImagePath(albumurl);
		newFriend.setSex(sex);
		newFriend.setHeartid(heartid);
		newFriend.setSignContent(signature);
		newFriend.setRegion(region);
		newFriend.setSource(source);
		newFriend.setContactGroup(group);
		newFriend.setSubscription(sub);
		newFriend.setUsername(userName);
		return newFriend;
	}

	/**
	 * %1$s is filled with the new friend's nickname. VERIFY_CONTENT below is formatted the same
	 * way.
	 */
	private final String MESSAGE_CONTENT = "你已添加了%1$s，现在可以开始聊天了。";
	private final String VERIFY_MSG_PREFIX = "我通过了你的好友";

	private final String VERIFY_CONTENT = "%1$s通过了你的验证请求，现在可以开始聊天了。";
}
