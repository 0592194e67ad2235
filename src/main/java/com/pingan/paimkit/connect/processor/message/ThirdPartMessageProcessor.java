/*
 * Handles third-party notifications. It reads content, ext-content, msgtime and command from the
 * notify element and XML-unescapes both text fields. From these it builds a content type 19
 * message addressed to the current user. Duplicate checks are keyed by the sender's username and
 * the packet id. A new message is stored in the sender's table, acknowledged, dispatched to
 * IMController and passed to the parent processor. A duplicate is dropped and reports true.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class ThirdPartMessageProcessor extends MessagePacketProcessor {

	private static final String TAG = ThirdPartMessageProcessor.class
	        .getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		// Takes third-party messages that are not receipts, with no normal-message check, unlike
		// the other processors.
		return super.accept(packet) && isThirdPartMessage(packet)
				&& !isReciptMessage(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		boolean result = true;

		String content = packet.getValue("notify", "content");
		String extContent = packet.getValue("notify", "ext-content");
		// A missing or non-numeric msgtime makes parseLong throw before anything is stored.
		long msgTime = Long.parseLong(packet.getValue("notify", "msgtime".toLowerCase()));
		String command = packet.getValue("notify", "command");
		String fromJid = packet.getAttribute("from");

		// Both fields are XML-unescaped before storing; "&lt;b&gt;" becomes "<b>", and empty input
		// becomes null.
		content = contentDecode(content);
		extContent = contentDecode(extContent);

		BaseChatMessage msg = getThirdPartMsg(fromJid, content, extContent, packet.getPacketID(), command, msgTime);
		boolean isOfflineMessage = isOfflineNotify(packet);
		msg.setoffLineMessage(isOfflineMessage);
		// The sender's username picks both the duplicate-check table and the insert table.
		String username = JidManipulator.Factory.create().getUsername(fromJid);

        // Only a new packet id leads to the insert, receipt, dispatch and parent call; the message
        // is stored before the receipt is sent.
        if (!isExistMsg(username, msg.getMsgPacketId())) {
			ChatMessgeDao chatMessgeDao = new ChatMessgeDao(
			        PMDataManager.defaultDbHelper(), username);
			chatMessgeDao.insertMessage(msg, username);
			sendRecipt(packet);
			IMController.sendChatMessage(msg);
			result = super.processPacket(packet);
		}
		return result;
	}

	private String contentDecode(String content) {
		String decodeStr;
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<"; each entity is
		// decoded once.
		if (!TextUtils.isEmpty(content)) {
			decodeStr = content.replaceAll("&lt;",
			        "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
			        .replaceAll("&apos;", "'").replaceAll("&amp;", "&");
		} else {
			decodeStr = null;
		}
		return decodeStr;
	}

	public ChatMessageThirdPart getThirdPartMsg(String fromJid, String content, String extContent, String packetId, String command, long msgTime){
		// Fills fixed fields: id -2, proto 1, state 2 and content type 19. The recipient is the
		// current user's JID, and the sender, content, packet id, time, command and extra content
		// come from the arguments.
		ChatMessageThirdPart messageThirdPart = new ChatMessageThirdPart();
        messageThirdPart.set_Id(-2);
        messageThirdPart.setMsgTo(PMDataManager.getInstance().getJid());
        messageThirdPart.setMsgFrom(fromJid);
        messageThirdPart.setMsgProto(1);
        messageThirdPart.setMsgState(2);
        messageThirdPart.setmContentType(19);
        messageThirdPart.setMsgContent(content);
        messageThirdPart.setMsgPacketId(packetId);
        messageThirdPart.setIsDisplay(1);
        messageThirdPart.setMsgCreateCST(msgTime);
        messageThirdPart.setmCommand(command);
        messageThirdPart.setmExtContent(extContent);
        return messageThirdPart;
	}

	@Override
	public boolean isExistMsg(String username, String packetid) {
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(username, packetid);
	}

}
