/*
 * Deletes locally stored chat messages that the server reports as removed. The receipt is sent
 * first. The notify element's message ID items are then turned into a session-to-message-ID map,
 * and each message is deleted from its session's store. A failed delete is tried again in the same
 * session name with the _private suffix.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class DelHistoryMsgProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet) && isChatDeleteHistoryMsg(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PAPacket recipt = createSendRecipt(packet);
		IMController.sendReciptToIM(recipt);
		PALog.i("DelHistoryMsgProcessor", "收到删除消息通知：" + packet);
		XmlItem notifyItem = packet.getChild("notify");
		// The type attribute of messageIdItems selects the session key: chat keys by sender
		// username, groupchat by group ID. Any other or missing type leaves the map null, and
		// nothing is deleted.
		String chatType = notifyItem.getAttribute("messageIdItems", "type");
		IdentityHashMap<String, String> maps = null;
		if ("chat".equals(chatType)) {
			maps = getMessageIdItemMaps(packet, false);
		} else if ("groupchat".equals(chatType)) {
			maps = getMessageIdItemMaps(packet, true);
		}
		if (maps != null) {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				String username = entry.getKey();
				String msgId = entry.getValue();
				ChatMessgeDao dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
				boolean result = dao.deleteChatMessage(msgId);
				PALog.i("DelHistoryMsgProcessor", "删除结果-- " + msgId + ":" + result);
				if (!result) {
					username += "_private"; // 未删除成功时再尝试带_private后缀的会话
					dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
					dao.deleteChatMessage(msgId);
				}
			}
		}

		// Returns the superclass processPacket result rather than a fixed true.
		return super.processPacket(packet);
	}

	private IdentityHashMap<String, String> getMessageIdItemMaps(PAPacket packet, boolean isGroup) {
		XmlItem notifyItem = packet.getChild("notify");
		ArrayList<XmlItem> messageIdItemList = notifyItem.getChildList("messageIdItems", "messageIdItem");
		IdentityHashMap<String, String> maps = null;
		JidManipulator manipulator = JidManipulator.Factory.create();
		// A missing item list returns null, which processPacket treats as nothing to delete.
		if (messageIdItemList != null) {
			// IdentityHashMap compares keys by reference, so equal usernames held in different
			// String objects can stay separate entries, keeping several message IDs from one
			// sender.
			maps = new IdentityHashMap<String, String>();
			for (XmlItem item : messageIdItemList) {
				String msgId = item.getValue("msgId");
				String msgFrom = manipulator.getUsername(item.getValue("msgFrom"));
				String key = msgFrom;
				if (isGroup) {
					key = item.getValue("groupId");
				}
				maps.put(key, msgId);
			}
		}
		return maps;
	}

}
