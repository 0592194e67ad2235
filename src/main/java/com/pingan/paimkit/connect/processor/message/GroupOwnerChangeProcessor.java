/*
 * Processes group notifications whose notify element is in the paic:msg:note namespace and carries
 * the command GROUP_OWNER_CHANGE or BREAKUP_ROOM. accept filters the packet with the superclass
 * checks and those two command tests. processPacket builds a notice message from the notify
 * fields. Unless a message with the same packet ID is already stored for the group, it inserts the
 * notice, sends a receipt, marks a dissolved group as local -1 and hands the notice to
 * MessageFilter, whose callbacks forward it to the client or post an update_ui event.
 */
package com.pingan.paimkit.connect.processor.message;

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
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * 群状态变更监听
 */
public class GroupOwnerChangeProcessor extends MessagePacketProcessor {

	// 打印TAG
	private static final String TAG = GroupOwnerChangeProcessor.class
			.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		// The logged expression repeats the return expression, so a change to one must be made to
		// the other for the log to stay accurate.
		PALog.d(
				"GroupOwnerChangeProcessor",
				"过滤  ："
						+ (super.accept(packet)
								&& isNormalMessage(packet)
								&&!isReciptMessage(packet)
								&& (isUpdateGroupOwnerChange(packet) ||isUpdateBreakUpRoom(packet))));
		// Receipt packets are excluded, so only the notification itself, carrying one of the two
		// commands, reaches processPacket.
		return super.accept(packet) && isNormalMessage(packet)&&!isReciptMessage(packet)
				&& (isUpdateGroupOwnerChange(packet) ||isUpdateBreakUpRoom(packet));
	}

	@Override
	public boolean isExistMsg(String username, String packetId) {
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(username, packetId);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.d(TAG, "群状态变更：" + packet.toXML());

		// The group's bare username from the from attribute is the key for the duplicate check,
		// the message table and the group row.
		String groupUserName = JidManipulator.Factory.create().getUsername(
				packet.getAttribute("from"));

		// 获取发送消息人的ID
		String msgFrom = packet.getAttribute("from");
		// Drops the resource part, for example "room@host/res" becomes "room@host", so the notice
		// sender is the bare group JID.
		if (msgFrom.contains("/")) {
			msgFrom = msgFrom.substring(0, msgFrom.indexOf('/'));
		}

		// 解析包的命令类型和具体命令
		String command = packet.getValue("notify", "command");

		BaseProcessing baseProcessing = new BaseProcessing();
		// 创建通知消息
		ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(msgFrom, packet.getValue("notify", "content"), packet.getPacketID(), command);
		
		// The username taken from the notify portrait value is stored as the notice parameter.
		msg.setNoticeParam(JidManipulator.Factory.create().getUsername(packet.getValue("notify", "portrait")));
		
		
		// "createCST".toLowerCase() yields "createcst", so the lowercase attribute is read.
		// Long.valueOf throws NumberFormatException if it is absent or not numeric.
		String msgTime = packet.getValue("notify", "createCST".toLowerCase());
		
		msg.setMsgCreateCST(Long.valueOf(msgTime));

		boolean offlineNotify = isOfflineNotify(packet);
		msg.setoffLineMessage(offlineNotify);

		// 判断消息数据库是否存在
		// 根据UserName, packetId
		boolean result = false;
		// A notice already stored under this group and packet ID counts as handled, so a
		// redelivered packet is not inserted, receipted or filtered again.
		if (isExistMsg(groupUserName, msg.getMsgPacketId())) {
			result = true;
		} else {
			ChatMessgeDao messageDao = new ChatMessgeDao(
					PMDataManager.defaultDbHelper(), groupUserName);
			//将通知消息插入数据库
			messageDao.insertMessage(msg, groupUserName);
			//发送回执
			sendRecipt(packet);
			//改变群的状态
			if(isUpdateBreakUpRoom(packet)){
				GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
				// Only a BREAKUP_ROOM notice changes the group row; local is set to -1, while an
				// owner change only stores and forwards the notice.
				groupDao.updateGroupLocal(groupUserName, -1);
			}
			MessageFilter.getInstance().filterOffLineMessage(msg,
					new MessageFilter.NotifyListener() {
						@Override
						public void onSuccess(final BaseChatMessage msg,
								final boolean isExcuteService, final boolean isUpdate) {
							IMController.sendChatMessage(msg, isUpdate);
						}

						@Override
						public void onUpdate() {
							String tmpJid = PMDataManager.getInstance().getJid();
							EventMessage	message_after = new EventMessage(1, tmpJid, "update_ui");
							PAConnectManager.getInstace().sendClient(message_after, 1);
						}
					});

			// The packet result comes from the superclass once the new notice has been stored.
			result = super.processPacket(packet);
		}
		return result;
	}

	/**
	 * 群主变更的消息
	 */
	private boolean isUpdateGroupOwnerChange(PAPacket packet) {
		// True only when the notify child exists, is in the paic:msg:note namespace and its
		// command is exactly GROUP_OWNER_CHANGE.
		boolean flag = false;
		XmlItem notifyItem = packet.getChild("notify"); // 获取<notify>节点
		if (notifyItem != null && "paic:msg:note".equals(notifyItem.getNamespace())) {
			String command = notifyItem.getValue("command");
			if ("GROUP_OWNER_CHANGE".equals(command)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 群解散的消息
	 */
	private boolean isUpdateBreakUpRoom(PAPacket packet) {
		boolean flag = false;
		XmlItem notifyItem = packet.getChild("notify"); // 获取<notify>节点
		if (notifyItem != null && "paic:msg:note".equals(notifyItem.getNamespace())) {
			String command = notifyItem.getValue("command");
			if ("BREAKUP_ROOM".equals(command)) {
				flag = true;
			}
		}
		return flag;
	}

}
