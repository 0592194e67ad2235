/*
 * Handles group-setting notices for a changed group name, group avatar or group password.
 * processPacket turns the notify child into a notice message, marks it offline or not, and drops
 * packets already seen for this group and packet id. It then stores the notice, sends a receipt
 * and hands it to MessageFilter, whose onSuccess callback calls sendMessage. sendMessage either
 * forwards the message at once or first updates the local group record and then forwards it. The
 * passwordMsgContent field carries data from processPacket to the later sendMessage call.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:群设置改变的通知
 */
public class UpdateRoomMessageProcessor extends MessagePacketProcessor {

	private final static String TAG = UpdateRoomMessageProcessor.class
			.getSimpleName();

	/**
	 * Raw JSON content of the latest password notice, written by processPacket and read by
	 * sendMessage; a newer password packet overwrites it.
	 */
	String passwordMsgContent;

	@Override
	public boolean accept(PAPacket packet) {
		PALog.d("PacketProcessor", TAG + "accept: "
				+ (super.accept(packet) && this.isNormalMessage(packet)
						&& !this.isReciptMessage(packet)
						&& (isUpdateRoomNameMessage(packet)//群名称
								||isUpdateRoomImageMessage(packet)//群头像
								)));
		// Takes only normal, non-receipt packets whose notify command is a name or avatar change.
		return super.accept(packet) && this.isNormalMessage(packet)
				&& !this.isReciptMessage(packet)
				&& (isUpdateRoomNameMessage(packet)
						|| isUpdateRoomImageMessage(packet));
	}

	/**
	 * 消息是否存在，避免去重
	 * @param fromJid
	 * @param packetId
	 * @return
	 */
	@Override
	public boolean isExistMsg(String fromJid, String packetId) {
		// processPacket calls this with the group username and packet id; the lookup is delegated
		// to a new BaseProcessing.
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(fromJid, packetId);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.d("PacketProcessor", TAG + "processPacket --> 接收到群设置改变的通知" + packet);
		// The username part of the sender JID keys both the duplicate check and the group's
		// message table.
		final String groupUserName = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
		String msgFrom = packet.getAttribute("from");
		// Drops the resource part, so "a@b/c" becomes "a@b"; with no slash, or one at index 0, the
		// JID is kept whole.
		if (msgFrom.indexOf('/') > 0) {
			msgFrom = msgFrom.substring(0, msgFrom.indexOf('/'));
		}
		BaseProcessing baseProcessing = new BaseProcessing();// 消息的对象生成
		String command= "";
		ChatMessageNotice msg = new ChatMessageNotice();
		// The command names stored here differ from the packet's own (UPDATE_ROOMNAME becomes
		// UPDATE_ROOM_NAME); sendMessage compares against these stored names.
		if (isUpdateRoomNameMessage(packet)) {// 群名称改变
			command = "UPDATE_ROOM_NAME";
			msg = baseProcessing.getNoticeDroidMsg(msgFrom,
					packet.getValue("notify", "content"),
					packet.getPacketID(), command);
			String msgTime = packet.getValue("notify", "createCST".toLowerCase());
			// The key is "createcst", and Long.valueOf throws NumberFormatException if the value
			// is missing or not numeric.
			msg.setMsgCreateCST(Long.valueOf(msgTime));
		} else if (isUpdateRoomImageMessage(packet)) {// 群头像改变
			// This branch builds the notice and then returns true at once, before any duplicate
			// check, storage, receipt or callback.
			command = "UPDATE_ROOM_IMG";
			msg = baseProcessing.getNoticeDroidMsg(msgFrom,
					packet.getValue("notify", "content"),
					packet.getPacketID(), command);
			String msgTime = packet.getValue("notify", "createCST".toLowerCase());
			msg.setMsgCreateCST(Long.valueOf(msgTime));
			// 群头像改变不入库、不通知
			return true;
		} else if (isUpdateRoomPasswordMessage(packet)) {// 群密码设置
			command = "MODIFY_GROUP_PASSWORD";
			msg = baseProcessing.getNoticeDroidMsg(msgFrom,
					packet.getValue("notify", "content"),
					packet.getPacketID(), command);
			// Password notices take their time from "msgtime", not from "createcst".
			String msgTime = packet.getValue("notify", "msgtime".toLowerCase());
			msg.setMsgCreateCST(Long.valueOf(msgTime));
			passwordMsgContent = packet.getValue("notify", "content");
		}

		boolean isOffLineMsg = isOfflineNotify(packet);
		msg.setoffLineMessage(isOffLineMsg);

		// A packet already seen returns true without storing the notice again or sending a
		// receipt.
		if (isExistMsg(groupUserName, msg.getMsgPacketId())) {
			return true;
		}
		// 插入本地数据库并发送回执
		ChatMessgeDao messageDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupUserName);
		messageDao.insertMessage(msg, groupUserName);
		// The receipt goes out only after the insert.
		sendRecipt(packet);// 发送回执
		final String tmpCmd = command;

		// MessageFilter decides delivery: onSuccess passes the message to sendMessage, and
		// onUpdate sends an "update_ui" event for the current user's JID to the client.
		MessageFilter.getInstance().filterOffLineMessage(msg, new MessageFilter.NotifyListener() {

			@Override
			public void onSuccess(BaseChatMessage message,boolean isExcuteService, boolean isUpdate) {
				PALog.e("notify","------------发送客户端------------"+message.getShowContent());
				sendMessage(groupUserName, packet, message,tmpCmd,isExcuteService,isUpdate);
			}
			@Override
			public void onUpdate() {
				String jid = PMDataManager.getInstance().getJid();
				EventMessage message_after = new EventMessage(1,
						jid, "update_ui");
				PAConnectManager.getInstace().sendClient(message_after,1);
			}
		});
		return super.processPacket(packet);
	}

	/**发送消息
	 * @param groupUserName
	 * @param packet
	 * @param msg
	 * @param command
	 * @param isExcuteService
	 */
	public void sendMessage(String groupUserName, PAPacket packet, BaseChatMessage msg, String command, boolean isExcuteService, boolean isUpdate){
		boolean isOffLineMsg = isOfflineNotify(packet);
		// An offline push message that is not run as a service goes straight to the client,
		// without touching group records.
		if(isOffLineMsg && !isExcuteService){
			//推送类型消息
			PALog.i(TAG,"向客户端发送通知消息");
			IMController.sendChatMessage(msg, isUpdate);
			return;
		}
		// 发送广播通知
		if (TextUtils.isEmpty(groupUserName)) {
			// With no group username, the message is not forwarded either.
			return;
		}
		String content;
		// 同步群名称
		ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
		// The new name comes from "newroomname" in the same packet.
		if ("UPDATE_ROOM_NAME".equals(command)) {
			content = packet.getValue("notify", "newroomname");
			chatDao.updateGroupName(groupUserName, content);
		} else if ("UPDATE_ROOM_IMG".equals(command)) {// 同步群头像
			content = packet.getValue("notify", "newalbumurl");
			chatDao.updateGroupHeadImg(groupUserName, content);
		} else if ("MODIFY_GROUP_PASSWORD".equals(command)) {
			// The content must be JSON with "grouppassword" and "groupid". The groupid in the
			// JSON, not the sender, picks the group. A missing key throws JSONException, which is
			// caught, and the message is still forwarded below.
			try {
				// 同步群密码
				if (!TextUtils.isEmpty(passwordMsgContent)) {
					JSONObject jsonObject = new JSONObject(passwordMsgContent);
					String password = jsonObject.getString("grouppassword");
					String contentGroupId = jsonObject.getString("groupid");
					if (!TextUtils.isEmpty(password)) {
						chatDao.updateGroupPassword(contentGroupId, password);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		IMController.sendChatMessage(msg, isUpdate);
	}

	/**
	 * 是否属于群名称更改消息
	 * @param packet
	 * @return
	 */
	private boolean isUpdateRoomNameMessage(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		return null != notify && "paic:msg:note".equals(notify.getNamespace()) && "UPDATE_ROOMNAME".equals(notify.getValue("command"));
	}

	/**
	 * 是否属于群头像更改消息
	 * @param packet
	 * @return
	 */
	private boolean isUpdateRoomImageMessage(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		return null != notify && "paic:msg:note".equals(notify.getNamespace()) && "UPDATE_ROOM_PORTRAIT".equals(notify.getValue("command"));
	}

	/**
	 * 是否属于群密码更改消息
	 * @param packet
	 * @return
	 */
	private boolean isUpdateRoomPasswordMessage(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		// Password notices use a different namespace from the name and avatar notices.
		return null != notify
				&& "peimc:multidevice:sync".equals(notify.getNamespace())
				&& "MODIFY_GROUP_PASSWORD".equals(notify.getValue("command"));
	}
}
