/*
 * Handles "remove session" notifications from another device. The target conversation is taken
 * from the "to" and "type" fields of the JSON content, with a "private_" prefix for private chats
 * that are not on the conference host. A new notice, checked by packet id in that conversation's
 * table, is dispatched, acknowledged and passed to the parent processor. A duplicate is skipped
 * and reports true.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDelSessionProcessor extends MessagePacketProcessor {

	private static final String TAG = SyncDelSessionProcessor.class
	        .getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		PALog.i("PacketProcessor",
		        TAG
		                + "accept ==="
		                + (super.accept(packet) && isNormalMessage(packet)
		                        && !isReciptMessage(packet) && isRemoveSessionMessage(packet)));
		return super.accept(packet) && isNormalMessage(packet)
		        && !isReciptMessage(packet) && isRemoveSessionMessage(packet);
	}

	@Override
	public boolean isExistMsg(String username, String packetid) {
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(username, packetid);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		boolean result = true;
		PALog.i("PacketProcessor",TAG + "processPacket --> 接收到删除会话的通知" + packet);
		String fromJid = packet.getAttribute("from");
		// Cuts off the "/resource" part; a from value without '/' makes substring throw.
		fromJid = fromJid.substring(0, fromJid.indexOf('/'));
		String content = packet.getValue("notify", "content");

		BaseProcessing baseProcessing = new BaseProcessing();
		ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(fromJid,
		        content, packet.getPacketID(), "ROMOVE_SESSION");
		String msgTime = packet.getValue("notify", "msgtime".toLowerCase());
		msg.setMsgCreateCST(Long.valueOf(msgTime));

		// The duplicate check and the notice parameter both use the conversation named in the
		// content, not the sender.
		String username = JidManipulator.Factory.create().getUsername(
		        getContentJid(content));

		boolean isOfflineMessage = isOfflineNotify(packet);
		msg.setoffLineMessage(isOfflineMessage);

		// Duplicates skip dispatch, receipt and the parent processor, and result stays true.
		if (!isExistMsg(username, msg.getMsgPacketId())) {
			msg.setNoticeParam(username);
			PALog.i("PacketProcessor", "--> UserName：" + username
			        + " 通知消息内容：" + content);

			IMController.sendChatMessage(msg);
			PALog.i("PacketProcessor", "向服务器发送回执...消息处理完毕");
			sendRecipt(packet);

			result = super.processPacket(packet);
		}

		return result;
	}

	/**
	 * 获取出content里面的to的jid
	 */
	public static String getContentJid(String content) {
		// Defaults: if the content is empty or fails to parse, jid stays "" and type stays "0", so
		// no prefix is added. If "to" parses but "type" is missing, getString throws after jid is
		// set, and the jid is returned without a prefix.
		String jid = "";
		String type = "0";
		try {
			if (!TextUtils.isEmpty(content)) {
				JSONObject jsonObject = new JSONObject(content);
				jid = jsonObject.getString("to");
				type = jsonObject.getString("type");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 1是私聊
		if ("1".equalsIgnoreCase(type) && !isGroupChat(jid)) {
			jid = "private_" + jid;
		}
		return jid;
	}

	/**
	 * A JID counts as a group JID when its server name equals the current user's conference host.
	 */
	public static boolean isGroupChat(String from) {
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		String server = jidManipulator.getServerName(from);
		boolean isGroupChat = PMDataManager.getInstance().getConferenceHost()
		        .equals(server);
		return isGroupChat;
	}

}
