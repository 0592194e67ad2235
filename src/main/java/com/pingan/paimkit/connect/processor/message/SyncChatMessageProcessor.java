/*
 * Handles sync notifications. It builds a sync notice from the sender JID, the notify content and
 * the command, and removes duplicates by packet id within the recipient's table. A new notice is
 * dispatched to IMController, acknowledged with a receipt, and passed on to the parent processor.
 * A duplicate is dropped silently and still reports true.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSyncNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * 同步消息处理器
 * 
 */
public class SyncChatMessageProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		// Logs the same acceptance expression that is returned below, so each accept call
		// evaluates the checks twice.
		PALog.i("PacketProcessor", TAG + "accept ===" + (super.accept(packet)
		        && isNormalMessage(packet) && !isReciptMessage(packet) && isSyncMessage(packet)));
		return super.accept(packet) && isNormalMessage(packet)
		        && !isReciptMessage(packet) && isSyncMessage(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		boolean result = true;

		String command = packet.getValue("notify", "command");

		String fromJid = packet.getAttribute("from");
		// Removes the resource part, so "bob@host/phone" becomes "bob@host"; a from value without
		// '/' makes substring throw.
		fromJid = fromJid.substring(0, fromJid.indexOf('/'));
		String content = packet.getValue("notify", "content");

		BaseProcessing baseProcessing = new BaseProcessing();
		ChatMessageSyncNotice msg = baseProcessing.getSyncNoticeDroidMsg(
		        fromJid, content, packet.getPacketID(), command);
		// Long.valueOf below throws when msgtime is missing or not numeric.
		String msgTime = packet.getValue("notify", "msgtime".toLowerCase());
		msg.setMsgCreateCST(Long.valueOf(msgTime));

		String username = JidManipulator.Factory.create().getUsername(
		        msg.getTo());

		boolean isOfflineNotify = isOfflineNotify(packet);
		msg.setoffLineMessage(isOfflineNotify);

		// The duplicate check uses the table of the recipient's username and the packet id; on a
		// hit no receipt is sent and result stays true.
		if (!isExistMsg(username, msg.getMsgPacketId())) {
			msg.setNoticeParam(username);
			// The notice starts as not stored. Only when allNotify returns true does it get db
			// type 0 and get inserted into the recipient's table.
			msg.setDbType(ChatMessageNotice.NOT_TO_DB);

			PALog.i("PacketProcessor", "--> UserName：" + username
			        + " 通知消息内容：" + content);
			boolean isToDB = allNotify(msg, command);
			if (isToDB) {
				msg.setDbType(0);
				ChatMessgeDao messageDao = new ChatMessgeDao(
				        PMDataManager.defaultDbHelper(), username);
				messageDao.insertMessage(msg, username);
			}
			IMController.sendChatMessage(msg);
			PALog.i("PacketProcessor", "向服务器发送回执...消息处理完毕");
			// The receipt is sent after local dispatch, so the server is acknowledged only for
			// notices that were handled.
			sendRecipt(packet);
			result = super.processPacket(packet);
		}

		return result;
	}

	private boolean allNotify(ChatMessageSyncNotice msg, String command) {
		boolean isToDB = false;
		switch (command) {
		case "DISTURB_SWITCH":

			break;

		default:
			break;
		}
		return isToDB;
	}
}
