/*
 * Processes JOIN_ROOM notifications that tell a group that a member has joined. processPacket
 * finds the joining user from the notify jid value, or else from the first entry under
 * notify/items. It builds a JOIN_ROOM notice and, for a packet ID not yet stored for the group,
 * inserts it, sends a receipt and passes it to MessageFilter. The filter's success callback calls
 * sendMessage, which for an offline notice not marked for service work only forwards the notice.
 * Otherwise it updates group and member tables first, with a full resync when the joining user is
 * the logged-in user.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;

import java.util.List;

/**
 * 收取加入群消息
 */
public class JoinRoomMessageProcessor extends MessagePacketProcessor {
	private static final String TAG = JoinRoomMessageProcessor.class
			.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		PALog.i(
				"PacketProcessor",
				TAG
						+ "accept ==="
						+ (super.accept(packet) && isNormalMessage(packet)
								&&!isReciptMessage(packet)
								&& isJoinRoomMessage(packet)));
		// isJoinRoomMessage is inherited; the log call above repeats this expression and must be
		// kept in sync with it.
		return super.accept(packet) && isNormalMessage(packet)&&!isReciptMessage(packet)
				&& isJoinRoomMessage(packet);
	}

	@Override
	public boolean isExistMsg(String username, String packetId) {
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.isExistMsg(username, packetId);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i("PacketProcessor", TAG + "processPacket --> 接收到新成员加入群的通知"
				+ packet);
		PALog.i("test", "JoinRoomMessageProcessor   "+packet.toXML());
		// Declared final because the MessageFilter callback captures it, together with username.
		final String groupUserName = JidManipulator.Factory.create().getUsername(
				packet.getAttribute("from"));

		// 获取加群人的ID
		 String memberJid= JidManipulator.Factory.create().getUsername(packet.getValue("notify", "jid"));
		 // Some join notices carry no jid value on notify; only the first child of notify/items is
		 // then used, so any further members listed are ignored here.
		 if(memberJid==null){
			 XmlItem itemNotify = packet.getChild("notify");
			 XmlItem itemItems = itemNotify.getChild("items");
			 if(itemItems!=null){
				 List<XmlItem> childList = itemItems.getChilds();
				 if(childList!=null&&childList.size()>0){
					 memberJid = JidManipulator.Factory.create().getUsername(childList.get(0).getValue("jid"));
				 }
			 }
		 }
		 final String username = memberJid;
			 
		 
		String msgFrom = packet.getAttribute("from");
		// Unlike the other processors this cuts only when the slash is past position 0, so a
		// string that starts with "/" is kept whole.
		if (msgFrom.indexOf('/') > 0) {
			msgFrom = msgFrom.substring(0, msgFrom.indexOf('/'));
		}
		String content = packet.getValue("notify", "content");

		// 解析包的命令类型和具体命令
		BaseProcessing baseProcessing = new BaseProcessing();
		ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(msgFrom,content,
				packet.getPacketID(), "JOIN_ROOM");
		// The join time is read from the msgtime attribute and not from createcst. Long.valueOf
		// throws NumberFormatException if it is missing or not numeric.
		String msgTime = packet.getValue("notify",
				"msgtime".toLowerCase());
		msg.setMsgCreateCST(Long.valueOf(msgTime));

		boolean offlineNotify = isOfflineNotify(packet);
		msg.setoffLineMessage(offlineNotify);

		// A notice already stored for this group and packet ID short-circuits to true with no
		// receipt and no table updates.
		boolean result = false;
		// 判断消息数据库是否存在
		// 根据UserName, packetId
		if (isExistMsg(groupUserName, msg.getMsgPacketId())) {
			result = true;
		} else {
			// The joining user's name is stored as the notice parameter, and only on first
			// receipt.
			msg.setNoticeParam(username);
			PALog.i(TAG, "--> groupUserName：" + groupUserName + " 加入用户的ID："
					+ username + " 通知消息内容：" +content);
			ChatMessgeDao messageDao = new ChatMessgeDao(
					PMDataManager.defaultDbHelper(), groupUserName);
			messageDao.insertMessage(msg, groupUserName);
			PALog.i(TAG, "向服务器发送回执...消息处理完毕");
			// 发送回执
			sendRecipt(packet);
			// Member and group updates are deferred to the filter callback, so they run only for
			// notices the filter passes on.
			MessageFilter.getInstance().filterOffLineMessage(msg,
					new MessageFilter.NotifyListener() {
						@Override
						public void onSuccess(BaseChatMessage msg,
								boolean isExcuteService, boolean isUpdate) {
							PALog.e("notify","------------发送客户端------------"+msg.getShowContent());
							// Uses the explicit outer this because the callback's own msg
							// parameter shadows the notice built above.
							JoinRoomMessageProcessor.this.sendMessage(username, groupUserName, msg, packet,
									isExcuteService, isUpdate);
						}

						@Override
						public void onUpdate() {
							String 	tmpJid = PMDataManager.getInstance().getJid();
							EventMessage	message_after = new EventMessage(1, tmpJid, "update_ui");
							PAConnectManager.getInstace().sendClient(message_after, 1);
						}
					});
			
			result = super.processPacket(packet);
		}

		return result;
	}

	/**
	 * Called from the filter callback. For an offline notice with isExcuteService false it only
	 * forwards the notice; otherwise it updates the tables and then forwards it. In both cases
	 * IMController.sendChatMessage receives isUpdate unchanged.
	 */
	public void sendMessage(String username, String groupUserName,
			BaseChatMessage msg, PAPacket packet, boolean isExcuteService, boolean isUpdate) {
		PALog.e(TAG, "是否处理业务...msg:"+msg.getShowContent()+","+(msg.isoffLineMessage() && !isExcuteService));
		if(msg.isoffLineMessage() && !isExcuteService){
			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg, isUpdate);
		}else{
			// The member DAO is shared by the login-user resync below and the member upsert that
			// follows it.
			GroupMemeberDao memberDao = new GroupMemeberDao(
					PMDataManager.defaultDbHelper());
			// 更新状态为新成员
			if (CommonUtils.checkIsLoginUser(username)) {
				// 采用全量成员的进群方案
				GroupDao dao=new GroupDao(PMDataManager.defaultDbHelper());
				// Resetting version to "0" and local to 1 marks the group as present again and
				// forces the full member and group fetch started below.
				ContentValues cv= new ContentValues();
				cv.put("user_name", groupUserName);
				cv.put("local", 1);
				cv.put("version", "0");
				boolean result = dao.updateGroup(cv);
				PALog.i(TAG, "重新进群，全量同步群数据，设置本地群版本为0，result = "
						+ result);
				memberDao
						.updateGroupMemberLocal(groupUserName, username, 1);
				GroupProcessing groupProcessing = new GroupProcessing();
				// The null second argument is passed through to GroupProcessing as it stands.
				groupProcessing.getGroupListAndMemberList(groupUserName,
						null);
			}

			// 获取成员的群信息
			ContentValues memberCv = getMember(packet, username);
			// A null ContentValues from getMember, when the username is empty, is logged as a
			// failure the same way as a failed update, and no group-changed notification is sent.
			if (memberCv == null
					|| !memberDao.updateGroupMember(memberCv,
							memberCv.getAsString("group_id"),
							memberCv.getAsString("user_name"))) {
				PALog.e(TAG, "--> 警告  群成员存入数据库失败！！");
			} else {
				PALog.i(TAG, "--> 群成员存入数据库成功！");
				GroupDao dao=new GroupDao(PMDataManager.defaultDbHelper());
				dao.notifyWhenGroupChanged();
			}

			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg, isUpdate);
		}
	}

	/**
	 * Builds the member row from the notify name, albumurl and createcst values, with role
	 * "member" and local "1". The group_id comes from the from attribute. It returns null when
	 * userName is empty.
	 */
	private ContentValues getMember(PAPacket packet, String userName) {
		PALog.i(TAG, "--> 解析群成员信息开始");
		String nickName = packet.getValue("notify", "name");// 取消息体的name字段的值
		String groupUserName = JidManipulator.Factory.create().getUsername(
				packet.getAttribute("from"));
		ContentValues cv = null;
		if (TextUtils.isEmpty(userName)) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("user_name", userName);
		cv.put("member_nick", nickName);
		cv.put("group_id", groupUserName);
		cv.put("image_pathm", packet.getValue("notify", "albumurl"));// 取消息体的albumurl字段的值
		cv.put("member_role", "member");
		cv.put("create_time",
				packet.getValue("notify", "createcst"));
		cv.put("local", "1");
		PALog.i(TAG, "--> 解析群成员信息结束：" + cv.toString());
		return cv;
	}
}
