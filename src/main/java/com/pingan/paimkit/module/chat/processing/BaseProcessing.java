/*
 * Chat message and chat setting operations over ChatMessgeDao, ChatSettingDao and ChatDao. Most
 * message methods build a new ChatMessgeDao on the default database helper for each call, bound to
 * the username, jid or db name given, and forward to one DAO method; setting methods do the same
 * with ChatSettingDao. A group of factory methods build notice messages in memory without storing
 * them, and several stamp them with the local clock plus an offset read from shared preferences.
 * The only field is chatSettingDao, and setStick also has an asynchronous variant that reports its
 * outcome to a GroupListener.
 */
package com.pingan.paimkit.module.chat.processing;

import android.os.AsyncTask;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMeetingNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSyncNotice;
import com.pingan.paimkit.module.chat.bean.message.LocalLogUploadMessage;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.listener.GroupListener;

import java.util.HashMap;
import java.util.List;

/**
 * 消息管理类
 */
public class BaseProcessing {

	/**
	 * Built in the constructor and read only by getChatBackground; the other setting methods
	 * create their own local ChatSettingDao, which shadows this field.
	 */
	ChatSettingDao chatSettingDao;

	public BaseProcessing() {
		// PMDataManager.defaultDbHelper() is read once here, while the message methods read it
		// again on every call.
		chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
	}

	/** 插入消息 */
	public boolean insertMessage(String username, BaseChatMessage baseChatMessage) {
		// A fresh DAO per call means no DAO state lives between calls; the username goes both to
		// the constructor and to insertMessage.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.insertMessage(baseChatMessage, username);
	}

	/** 第一条消息是否为公告消息 */
	public boolean isExitNoticeMessageWithContent(String username) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		BaseChatMessage chatMessage = chatMessgeDao.getFirstMessage();
		if (chatMessage != null) {
			// True only when the oldest stored message has content type -1 and proto -1, the pair
			// that getNoticeSecretMsg sets; a null first message gives false.
			if (chatMessage.getMsgContentType() == -1 && chatMessage.getMsgProto() == -1) {
				return true;
			} else
				return false;
		}
		return false;
	}

	/** 是否存在这条消息 */
	public boolean isExistMsg(String username, String packetID) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.isExistMsg(packetID);
	}

	public BaseChatMessage getMessageByPacketId(String username, String packetId) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getChatMessageById(packetId);
	}

	/** 获得第一条未读消息 */
	public int getFirstUnreadMsgId(String username) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getFirstUnreadMsgId();
	}

	/** 获取消息List */
	public List<BaseChatMessage> getMessageList(String username, int pageSize, Long offset, boolean desc) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		
		// Logs this instance's identity under the tag test before every page query.
		PALog.d("test", "ChatMessage list :"+this);
		// offset is a boxed Long and is passed on as is, so a null reaches the DAO unchanged.
		return chatMessgeDao.getMessageList(pageSize, offset, desc) ;
	}
	
	/** 获取消息List */
	public List<BaseChatMessage> getMessageListById(String username, int number, boolean desc) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getMessageListById(number, desc);
	}

	/** 获取消息CST List（离线消息查询） */
	public List<BaseChatMessage> getMessageListByCST(String username, long cst, boolean desc) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getMessageListByCST(cst, desc);
	}

	/** 设置消息状态：已读 参数：需要已读消息的集合 */
	public boolean updateMessageStateRead(String username, List<String> packetIds) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return  chatMessgeDao.updateMessageStateRead(packetIds) ;
	}

	/** 删除该条消息 */
	public boolean deleteChatMessage(String username, String msgId) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return  chatMessgeDao.deleteChatMessage(msgId);
	}
	
	public void updateReplySourceMsg(String username, String msgId) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		// Always writes the value 1 for the given message; callers cannot choose another value.
		chatMessgeDao.updateReplySourceMsg(msgId, 1) ;
	}

	/** 获得最后一条消息的id */
	public int getLastMesssageId(String username) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getLastMesssageId();
	}

	/** 获取聊天背景 */
	public String getChatBackground(String jid) {
		// Uses the field rather than a fresh DAO, so it goes through the helper that was current
		// when this object was built.
		return chatSettingDao.getChatBackground(jid);
	}

	/** 获取当前最新的一条消息根据时间cst数值排序 */
	public BaseChatMessage getLastMsgSortByCST(String username) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getLastMsgSortByCST();
	}

	public String getDraft(String jid) {
        // Each draft, input style, setting and stick call builds its own ChatSettingDao instead of
        // using the field.
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        String draftContent = chatSettingDao.getChatDraft(jid);
        return draftContent;
	}

	public boolean setDraft(String jid, String draft) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        boolean isSet = chatSettingDao.updateChatDraft(jid, draft);
        return isSet;
	}

	public int getLastInputStyle(String username) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        int inputStyle = chatSettingDao.getChatInputStyle(username);
        return inputStyle;
	}

	public boolean setLastInputStyle(String username, int lastInputStyle) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        boolean result = chatSettingDao.updateChatInputStyle(username, lastInputStyle);
        return result;
	}

	public ChatSetting getChatSetting(String jid) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
		return chatSettingDao.queryChatSetting(jid);
	}

	public boolean getStick(String jid) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        long priorityTime = chatSettingDao.getChatPriorityTime(jid);
        // Stick state is derived, not stored: any priority time above zero counts as stuck, so
        // after setStick(jid, false) writes 0 this returns false.
        return priorityTime>0;
	}


	public boolean setStick(String jid, boolean stick) {
        ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        boolean isSet = false;
        if(stick){
			// Reads an offset from the user_info_ preferences under the key from getSyncServerTKey
			// (0L when absent) and adds it to the local clock; the stored value must be a Long or
			// the cast throws ClassCastException. Example: clock 1,000,000 and offset 5,000 store
			// a priority time of 1,005,000, which getStick reads as stuck.
			long diff = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(),0L);
			isSet = chatSettingDao.updateChatPriorityTime(jid, System.currentTimeMillis()+diff);
        }else {
			// Unsticking writes 0, the value getStick treats as not stuck.
			isSet = chatSettingDao.updateChatPriorityTime(jid, 0L);
        }
        return isSet;
	}

	/** 设置置顶或者取消置顶 */
	public void setStick(final String userName, final boolean stick, final GroupListener listener) {
		// The DAO write runs in doInBackground on ThreadPools.UI_THREAD_EXECUTOR, and its result
		// reaches onPostExecute through AsyncTask; setStick returns a primitive boolean, so the
		// boxed result is never null when unboxed below.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				return BaseProcessing.this.setStick(userName, stick);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// With a null listener the write still happens and its result is dropped.
				if (listener != null) {
					if (result) {
						// Success and failure both pass 18; failure also passes a
						// ChatProcessResult holding 252 and a storage error text.
						listener.onExecuteSuccess(18);
					} else {
						listener.onExecuteError(18, new ChatProcessResult(252, "数据存储错误"));
					}
				}
			}
		}.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
	}

	/** 删除该会话的全部消息记录 */
	public boolean deleteAllChatMessage(String jid) {
		// The jid selects the DAO's target here; the return value is whatever the DAO reports for
		// the delete.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), jid);
		return chatMessgeDao.deleteAllChatMessage();
	}

	/** 更新消息已读标识 */
	public boolean updateMsgState(String sender, String msgId, int msgState, long mGroupMsgReadStateTime) {
		// Overload that also passes a read-state time to the DAO; the three-argument version below
		// leaves that value to the DAO.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), sender);
		boolean result = false;
		result = chatMessgeDao.updateMessageReadState(msgId, msgState, mGroupMsgReadStateTime);
		return result;
	}

	public boolean updateMsgState(String sender, String msgId, int msgState) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), sender);
		return chatMessgeDao.updateMessageReadState(msgId, msgState);
	}

	/** 更新所有消息为已读状态 */
	public void updateAllMessageState() {
		DBHelper defaultDbHelper = PMDataManager.defaultDbHelper();
		// Unlike the other methods, this one checks for a null helper and then does nothing
		// instead of handing null to a DAO.
		if (defaultDbHelper != null)
            defaultDbHelper.updateAllMessageState();
	}

	/** 更新上传状态 */
	public boolean updateMsgUploadState(String jid, String msgId, int mUploadState) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), jid);
		return chatMessgeDao.updateMessageUpload(msgId, mUploadState);
	}

	/** 更新数据库内的全部消息 */
	public boolean updateMessageAll(String jid, BaseChatMessage chatMessage) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), jid);
		return chatMessgeDao.updateMessageAll(chatMessage);
	}

	/** 语音已读 */
	public boolean updateMessageForVoice(String jid, BaseChatMessage chatMessage) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), jid);
		return chatMessgeDao.updateMessageForVoice(chatMessage);
	}

	/** 设置聊天背景 */
	public boolean setChatBackground(String jid, String chatBackgroundPath) {
		ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
		return chatSettingDao.updateChatBackround(jid, chatBackgroundPath);
	}

	/** 生成通知消息 */
	public ChatMessageNotice getNoticeDroidMsg(String sender, String normalContent, String packetId, String command) {
		// getNoticeDroidMsg, getMeetingNoticeDroidMsg and getSyncNoticeDroidMsg fill the same
		// fields with the same values and differ only in the message class; none of them stores
		// the message.
		ChatMessageNotice sysMsg = new ChatMessageNotice();
		sysMsg.set_Id(-2);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());// 来自标记为用户本身
		sysMsg.setMsgFrom(sender);
		sysMsg.setMsgProto(1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgPacketId(packetId);
		sysMsg.setIsDisplay(1);
		long ntime = System.currentTimeMillis();
		long diff = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L);
		// Creation time uses the same offset-adjusted clock as setStick and deleteMessageOutTime,
		// so with an offset of 0 it is plain System.currentTimeMillis().
		sysMsg.setMsgCreateCST(ntime + diff);
		sysMsg.setmCommand(command);
		return sysMsg;
	}

	/** 生成触发会议通知消息 */
	public ChatMessageMeetingNotice getMeetingNoticeDroidMsg(String sender, String normalContent, String packetId, String command) {
		ChatMessageMeetingNotice sysMsg = new ChatMessageMeetingNotice();
		sysMsg.set_Id(-2);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());// 来自标记为用户本身
		sysMsg.setMsgFrom(sender);
		sysMsg.setMsgProto(1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgPacketId(packetId);
		sysMsg.setIsDisplay(1);
		long ntime = System.currentTimeMillis();
		long diff = ((Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L));
		sysMsg.setMsgCreateCST(ntime + diff);
		sysMsg.setmCommand(command);
		return sysMsg;
	}

	/** 生成同步消息通知 */
	public ChatMessageSyncNotice getSyncNoticeDroidMsg(String sender, String normalContent, String packetId, String command) {
		ChatMessageSyncNotice sysMsg = new ChatMessageSyncNotice();
		sysMsg.set_Id(-2);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());// 来自标记为用户本身
		sysMsg.setMsgFrom(sender);
		sysMsg.setMsgProto(1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgPacketId(packetId);
		sysMsg.setIsDisplay(1);
		long ntime = System.currentTimeMillis();
		long diff = (Long)SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(),"user_info_", SharedPreferencesUtil.getSyncServerTKey(),0L);
		sysMsg.setMsgCreateCST(ntime + diff);
		sysMsg.setmCommand(command);
		return sysMsg;
	}

	/** 生成本地日志上传消息 */
	public LocalLogUploadMessage getLocalLogUploadMessage(String sender, String packetId, String command, String logLevel) {
		// Unlike the notice builders, it sets no content and no creation time, marks isDisplay -1
		// instead of 1, and writes the command through both setmCommand and setCommand.
		LocalLogUploadMessage localLogUploadMessage = new LocalLogUploadMessage();
		localLogUploadMessage.set_Id(-2);
		localLogUploadMessage.setMsgTo(PMDataManager.getInstance().getJid());// 来自标记为用户本身
		localLogUploadMessage.setMsgFrom(sender);
		localLogUploadMessage.setMsgProto(1);
		localLogUploadMessage.setmContentType(-1);
		localLogUploadMessage.setMsgState(2);
		localLogUploadMessage.setMsgPacketId(packetId);
		localLogUploadMessage.setIsDisplay(-1);
		localLogUploadMessage.setmCommand(command);
		localLogUploadMessage.setCommand(command);
		localLogUploadMessage.setLogLevel(logLevel);
		return localLogUploadMessage;
	}

	public ChatMessageNotice getRecallNoticeMsg(String sender, String receiver, String normalContent, String packetId,
			long createCST, int proto, String command) {
		// No _Id and no clock are set here: receiver, proto and creation time all come from the
		// caller, so the notice keeps the time given rather than the current one.
		ChatMessageNotice sysMsg = new ChatMessageNotice();
		sysMsg.setMsgTo(receiver);
		sysMsg.setMsgFrom(sender);
		sysMsg.setMsgProto(proto);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgPacketId(packetId);
		sysMsg.setIsDisplay(1);
		sysMsg.setMsgCreateCST(createCST);
		sysMsg.setmCommand(command);
		return sysMsg;
	}

	/** 生成秘密通知消息 */
	public static ChatMessageNotice getNoticeSecretMsg(String userName, String normalContent) {
		// Static, so it needs no instance; packet id "-2", proto -1 and creation time 0 are fixed,
		// no sender is set, and userName goes into the notice parameter.
		ChatMessageNotice sysMsg = new ChatMessageNotice();
		sysMsg.setMsgPacketId("-2");
		sysMsg.setMsgProto(-1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgCreateCST(0L);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());
		sysMsg.setIsDisplay(1);
		sysMsg.setNoticeParam(userName);
		return sysMsg;
	}

	/** 生成解散通知消息 */
	public static ChatMessageNotice getNoticeDismissionMsg(String normalContent) {
		ChatMessageNotice sysMsg = new ChatMessageNotice();
		// Uses packet id "-3" where the other static builders use "-2", sets no sender, and stamps
		// the offset-adjusted current time.
		sysMsg.setMsgPacketId("-3");
		sysMsg.setMsgProto(1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());
		sysMsg.setIsDisplay(1);
		long ntime = System.currentTimeMillis();
		long diff = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L);
		sysMsg.setMsgCreateCST(ntime + diff);
		return sysMsg;
	}

	/** 生成普通提示消息 */
	public static ChatMessageNotice getNormalNoticeTipMsg(String normalContent) {
		// Leaves isDisplay and the sender unset and fixes the creation time at 0, so none of the
		// clock offset logic applies.
		ChatMessageNotice sysMsg = new ChatMessageNotice();
		sysMsg.setMsgPacketId("-2");
		sysMsg.setMsgProto(1);
		sysMsg.setMsgState(2);
		sysMsg.setmContentType(-1);
		sysMsg.setMsgContent(normalContent);
		sysMsg.setMsgTo(PMDataManager.getInstance().getJid());
		sysMsg.setMsgCreateCST(0L);
		return sysMsg;
	}

	/** 获取最新未读消息的创建时间 */
	public long getLastUnReadMsgByCst(String userName) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), userName);
		return chatMessgeDao.getLastUnReadMsgByCst();
	}

	/** 更新未读消息的状态 */
	public int updateUnReadMsg(String userName) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), userName);
		return chatMessgeDao.updateUnReadMessage();
	}

	/** 获取最新的消息ID */
	public String getLastPacketId(String toDbName) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
		return chatMessgeDao.getLatestMsgId();
	}

	/** 删除Db下的全部消息 */
	public boolean deleteAllMessage() {
		ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
		return chatDao.deleteAllMsg();
	}

	/** 根据阅后即焚时间删除时间 */
	public int deleteMessageOutTime(String toDbName, long outTime) {
		long diff = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L);
		// The cut-off is measured on the offset-adjusted clock; an offset of 2,000 shifts it 2,000
		// ms ahead of the device clock.
		long currentTime = System.currentTimeMillis() + diff;

        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
		// The list is fetched only to be counted; the delete below uses the same currentTime and
		// outTime, so both steps apply one cut-off.
		List<BaseChatMessage> outTimeList = chatMessgeDao.getAllOutTimeMessageList(currentTime, outTime);
		if (outTimeList.size() > 0) {
            chatMessgeDao.deleteAllMessageOutTime(currentTime, outTime);
		}
		// Returns the count from the query, not from the delete, so 0 means nothing matched and
		// the delete was skipped.
		return outTimeList.size();
	}

	/**
	 * 根据toDbName + 内容，来删除
	 */
	public int deleteNoticeMessageByContent(String toDbName, String content) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
        return chatMessgeDao.deleteNoticeMessageByContent(content);
	}

	/** 插入秘密通知消息 */
	public boolean insertNoticeSecretMessage(String toDbName, BaseChatMessage baseChatMessage) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
		// toDbName goes both to the constructor and to insertNoticeSecretMessage, as the username
		// does in insertMessage.
		return chatMessgeDao.insertNoticeSecretMessage(baseChatMessage, toDbName);
	}

	/** 根据条件搜索消息列表 */
	public List<BaseChatMessage> getMessageListLimit(String toDbName, String[] fields, String[] selectionArgs, Long mKeyId, int msgType) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
		// fields, selectionArgs, mKeyId and msgType are passed through untouched; how they filter
		// the rows is up to the DAO.
		return chatMessgeDao.getMessageListLimit(fields, selectionArgs, mKeyId, msgType);
	}

	/** 根据条件搜索该人在群内容中的关键字数量，返回给JID<->消息Map */
	public HashMap<String, Integer> getMessageJidCount(String toDbName, String username, String keyColumn, String keyValue) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toDbName);
		// The DAO is bound to toDbName, while username, keyColumn and keyValue select within it;
		// the returned map is whatever the DAO builds.
		return chatMessgeDao.getMessageJidCount(username, keyColumn, keyValue);
	}

	/** 逻辑删除 */
	public boolean logicallyDelete(String db, String packetId) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), db);
		return chatMessgeDao.logicallyDelete(packetId);
	}

	/** 逻辑删除清空表记录 */
	public boolean logicallyDeleteAll(String db) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), db);
		return chatMessgeDao.logicallyDeleteAll();
	}

	/**
	 * 离线消息批量保存
	 */
	public boolean bulkInsertMessage(String db, List<BaseChatMessage> messageList) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), db);
		// The whole list goes to one bulkInsert call, so the caller gets a single boolean for the
		// batch rather than one per message.
		return chatMessgeDao.bulkInsert(messageList);
	}
	
	/** 获取隐藏消息 */
	public List<BaseChatMessage> getHiddenMessageList(String username) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.getHiddenMessageList();
	}
}
