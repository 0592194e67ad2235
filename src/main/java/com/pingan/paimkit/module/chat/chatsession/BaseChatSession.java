/*
 * Keeps the in-memory message list for a single chat (identified by a JID and a chat type) and
 * routes sends, resends, recalls, deletions and paging through a PMChatBaseManager, which persists
 * messages and talks to the server. Outgoing messages are first stamped by fillingChatMessage with
 * a packet id, sender, receiver and a server-adjusted timestamp. They are then added to
 * mChatMessagesList and recorded in mSendingMap until processingTheMessage sees a send success or
 * failure for that packet id. Incoming events also pass through processingTheMessage, which edits
 * the list and fans callbacks out to every registered IChatSessionListener. A pending reply source
 * (mSourceMessage) is attached to the next message that gets filled and then cleared.
 */
package com.pingan.paimkit.module.chat.chatsession;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatMessageList;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMeetingNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseChatSession {
	
	/**
	 * Codes for the proc_type argument of processingTheMessage; each one picks a switch branch
	 * there, and a code with no branch (such as MSG_UPDATE_STATE) only runs the shared isUpdate
	 * tail.
	 */
	public static final int MSG_RECEIV = 0;
	
	public static final int MSG_SEND_SUCCES = 1;
	
	public static final int MSG_SEND_FAILURE = 2;
	
	public static final int MSG_FILE_TRANSMISSION_SUCC = 3;
	
	public static final int MSG_FILE_TRANSMISSION_FAIL = 4;

	public static final int MSG_UPDATE_STATE = 5;

	/**
	 * Shares a switch branch with the two file-transmission codes: the message is swapped into its
	 * list slot and a state update is fired.
	 */
	public static final int MSG_UPDATE_HASREAD = 6;
	
	public static final int MSG_DELETE = 7;
	
	public static final int MSG_CLEAR = 8;

	public static final int MSG_RECALL = 9;

    /**
     * Handled like MSG_RECEIV but without the kick-notice filter; only meeting notices that are
     * meant to be stored get shown.
     */
    public static final int MSG_RECEIV_MEETING = 10;

	/**
	 * Counter shared by every session instance in the process; each generated packet id appends
	 * its incremented value after a random prefix, so ids made in one process run stay distinct
	 * even when the random parts collide.
	 */
	private static long s_id = 0;
	
	protected String mJID_Str;
	
	protected String mChatType;

    /**
     * Quoted message for the next reply; fillingChatMessage attaches it to the next filled message
     * and sets it back to null, and the delete and recall branches update its flags and notify
     * listeners.
     */
    private SourceMessage mSourceMessage;
	
	/**
	 * Number of messages fetched per page by lastMessage, next and previous.
	 */
	private int mPageSize = 10;

    public boolean isNeedReload() {
        return isNeedReload;
    }

    public void setNeedReload(boolean needReload) {
        isNeedReload = needReload;
    }

    /**
     * Only read and written through its accessors; nothing else in this class consults it.
     */
    private boolean isNeedReload = false;
	
	/**
	 * Backing list for the chat screen, kept in the order pages are merged in; it can be replaced
	 * via setChatMessagesList, after which every method here works on the new instance.
	 */
	private ChatMessageList mChatMessagesList = new ChatMessageList();

	protected PMChatBaseManager mChatBaseManager;

	/**
	 * Packet id to message for sends in progress; a key found here makes sendChatMessage and
	 * insertSendMessageOnly return early, and entries are removed on MSG_SEND_SUCCES or
	 * MSG_SEND_FAILURE.
	 */
	private final ArrayMap<String, BaseChatMessage> mSendingMap = new ArrayMap<String, BaseChatMessage>(2);

	/**
	 * Cache of username to contact, filled lazily by getContact and overwritten by refreshContact.
	 */
	private final ArrayMap<String, IContact> mContactMap = new ArrayMap<String, IContact>(2);

	/**
	 * Listeners fanned out to by the on* methods; callbacks iterate this ArrayList directly, so a
	 * listener must not add or remove listeners from inside a callback or the iterator throws
	 * ConcurrentModificationException.
	 */
	protected List<IChatSessionListener> mListeners = new ArrayList<IChatSessionListener>();

    /**
     * 设置回复消息源消息
     * @param sMsg
     */
    public void setSourceMsg(SourceMessage sMsg){
        mSourceMessage=sMsg;
    }

    /**
     * 获取回复消息源消息
     * @return
     */
    public SourceMessage getSourceMsg(){
        return mSourceMessage;
    }

	/**
	 * 
	 * @param jid_str
	 * @param chatType
	 */
	public BaseChatSession(String jid_str,String chatType,PMChatBaseManager tChatBaseManager) {
		this.mJID_Str=jid_str;
		this.mChatType=chatType;
		this.mChatBaseManager=tChatBaseManager;
	}

    public String getmChatType() {
        return mChatType;
    }

    /**
	 * 关闭Session
	 */
	public void colseSession(){
		// Unregisters from the manager first, then drops listeners before clearing the list, so
		// the clears below fire no callbacks.
		if(mChatBaseManager != null){
			mChatBaseManager.removeChatSession(this);
		}
		mListeners.clear();
		clearChatMessage();
		mSendingMap.clear();
		mContactMap.clear();
	}
	
	/**
	 * 清除列表的消息状态
	 */
	public void clearMsgState(){
		if(mChatMessagesList!= null){
			// Passes the whole list, but updateMessageStateRead only forwards ids of messages
			// whose state is 3.
			updateMessageStateRead(mChatMessagesList);
		}
	}
	
	/**
	 * 获取聊天对象的JID
	 * @return
	 */
	public String getJID(){
		return mJID_Str;
	}

	/**
	 * 获取聊天对象的用户名
	 * @return
	 */
	public String getUserName(){
		// Strips the JID down to the username part with JidManipulator; the result is also used as
		// the conversation key in updateLastMsg and the recall database lookup.
		JidManipulator jidManipulator=JidManipulator.Factory.create();
		String user_name =jidManipulator.getUsername(mJID_Str);
		return user_name;
	}
	
	protected abstract IContact findContactToUserName(String userName);
	
	/**
	 * 获取IContact
	 * @param username
	 * @return
	 */
	public IContact getContact(String username){
		IContact contact_item = null;
		// A null lookup result is stored too, but ArrayMap.get then returns null again, so a
		// username with no contact is looked up afresh on every call.
		contact_item = mContactMap.get(username);
		if (contact_item == null) {
			contact_item = findContactToUserName(username);
			mContactMap.put(username,contact_item);
		}
		
		return contact_item;
	}
	
	/**
	 * 更新联系人
	 * @param userName
	 */
	public void refreshContact(String userName){
		// Always queries findContactToUserName, bypassing the cache, and overwrites the cached
		// entry even when the new result is null.
		IContact contact_item= findContactToUserName(userName);
		mContactMap.put(userName,contact_item);	
	}
	
	/**
	 * 发消息，统一接口
	 * @param message
	 * @return
	 */
	public String sendChatMessage(BaseChatMessage message){
		return sendChatMessage(message,true,false);
	}

	/**
	 * 发消息，统一接口
	 * @param message
	 * @param isRetransmit 是否重发
	 * @return
	 */
	public String sendChatMessage(BaseChatMessage message,boolean isRetransmit){
		return sendChatMessage(message,true,isRetransmit);
	}

	/**
	 * 发消息，统一接口
	 *
	 * @param message
	 * @param ifSend 是否直接发送
     * @param isRetransmit 是否重发
	 * @return
	 */
	public String sendChatMessage(BaseChatMessage message,boolean ifSend, boolean isRetransmit){
        return sendChatMessage(message,ifSend,isRetransmit,false);
	}
	

	/**
	 * 发消息，统一接口
	 * @param message
	 * @param ifSend 是否直接发送
     * @param isRetransmit 是否重发
     * @param isTopicFragment 是否topic fragment
	 * @return
	 */
	public String sendChatMessage(BaseChatMessage message,boolean ifSend, boolean isRetransmit, boolean isTopicFragment){
		// Returns "" for a null message; otherwise returns the packet id assigned or kept by
		// fillingChatMessage, even when ifSend is false and nothing is listed or sent.
		String result="";
        if(message==null){
        	return result;
        }
		// Must run before the duplicate check because it may assign the packet id; with
		// isRetransmit true it always assigns a fresh id, so a retransmission never matches its
		// earlier mSendingMap entry.
		fillingChatMessage(message, isRetransmit);	//填充字段
		PALog.i("audio : ", "消息id ："+message.getMsgPacketId());
        if(ifSend)
        {
			//防止重复发送
			if(mSendingMap.containsKey(message.getMsgPacketId())) {
                PALog.e("sendChatMessage", "重复发送："+message.getMsgPacketId());
                return message.getMsgPacketId();
            }
			mChatMessagesList.add(message);
            // Topic-fragment sends are listed but not announced through onSendUpdate.
            if (!isTopicFragment) {
                onSendUpdate(message);
            }
			mChatBaseManager.sendChatMessage(message);
			// Recorded only after the manager call, so the next duplicate check for this id
			// returns early until a success or failure removes it.
			mSendingMap.put(message.getMsgPacketId(), message);
		}
        result=message.getMsgPacketId();
		return result;
	}

	/**
	 * 将消息直接发送到服务器
	 * @param message
	 */
	public void sendMsgToservers(BaseChatMessage message) {
		mChatBaseManager.sendChatMessageToServers(message);
		return;
	}
	
	/**
     * 应该只插入要发送的消息 ,并不发送
     *
     * @param message
     * @return
     */
    public String insertSendMessageOnly(BaseChatMessage message, boolean isRetransmit) {
        // Same flow as sendChatMessage with ifSend true, except the manager only inserts the
        // message through insertMessageOnly and does not send it; the entry still goes into
        // mSendingMap.
        String result = "";
        if (message == null) {
            return result;
        }
        fillingChatMessage(message, isRetransmit); // 填充字段
        PALog.i("audio : ", "消息id ：" + message.getMsgPacketId());
        // 防止重复发送
		if (mSendingMap.containsKey(message.getMsgPacketId())) {
			PALog.e("sendChatMessage", "重复发送："+message.getMsgPacketId());
			return message.getMsgPacketId();
		}
        mChatMessagesList.add(message);
        onSendUpdate(message);
        mChatBaseManager.insertMessageOnly(message);
        mSendingMap.put(message.getMsgPacketId(), message);
        result = message.getMsgPacketId();
        return result;
    }
	
	
	/**
	 * 
	 * @param message
	 */
	public void updateMessage(BaseChatMessage message){
		mChatMessagesList.update(message);
		// When CommonUtils.isPrivateType holds for the chat message type, the target JID is turned
		// into a table name with CommonUtils.getChatTableName before the manager persists the
		// message under it.
		String toJid=message.getMsgTo();
	    if(!"secret".equals(message.getMsgContentType())) {
            if (CommonUtils.isPrivateType(message.getChatMsgType())) {
                toJid = CommonUtils.getChatTableName(toJid);
            }
        }
		mChatBaseManager.insertOrUpdateMessage(toJid, message);
		onStateUpdate(message);
		onUpdate();
	}


	/**
	 * 插入发送的消息
	 *
	 * @param message
	 * @return
	 */

	public boolean insertSendMessage(BaseChatMessage message){
		// Persists a locally created message through insertMessage without sending it and without
		// a duplicate check; it does not consume mSourceMessage.
		boolean result = false;
		if (message == null) {
			return result;
		}
		// Generates an id only when none is set, in the same form as fillingChatMessage:
		// StringUtils.randomString(8), a dash, then the incremented shared counter.
		if(TextUtils.isEmpty(message.getMsgPacketId())){
			s_id++;
			String prefix=StringUtils.randomString(8)+"-"+String.valueOf(s_id);
			message.setMsgPacketId(prefix);
		}
		setIsLimitMessage(message);	//设置消息是否为点到点密聊
		message.setMsgTo(mJID_Str);
		message.setMsgFrom(PMDataManager.getInstance().getJid());
		message.setMsgMemberId(PMDataManager.getInstance().getJid());
		message.setMsgProto(0);
		// Unlike fillingChatMessage, this path sets the state to 1 outright, and it also sets the
		// member id to the local JID.
		message.setMsgState(1);

		// The offset stored under the sync-server key in the "user_info_" preferences (default 0)
		// is added to the device clock; with an offset of 1500 and a clock of 1000000, both
		// timestamps become 1001500.
		long timeDiff=(Long)SharedPreferencesUtil.getValue(AppGlobal.getInstance()
				.getApplicationContext(),"user_info_",SharedPreferencesUtil.getSyncServerTKey(),0L);
		message.setMsgCreateCST(System.currentTimeMillis()+timeDiff);
		message.setMsgReadCST(System.currentTimeMillis()+timeDiff);
		// Stored first and listed second, so listeners told through onSendUpdate can rely on the
		// row existing.
		mChatBaseManager.insertMessage(message);
		mChatMessagesList.add(message);
		onSendUpdate(message);
		result = true;
		return result;
	}

  /**
   * 插入一条提示的消息
   * @param content
   * @return
   */
    public boolean insertSendNoticeMessage(String content) {
        ChatMessageNotice message = new ChatMessageNotice(content);
        insertSendMessage(message);
        return true;
    }
	
	
	/**
	 * 填充消息内容
	 * @param message
	 */
	private BaseChatMessage fillingChatMessage(BaseChatMessage message){
		return fillingChatMessage(message,false);
	}
	
	/**
	 * 填充消息内容
	 * @param message
     * @param isRetransmit 是否重发
	 */
	private BaseChatMessage fillingChatMessage(BaseChatMessage message, boolean isRetransmit) {
		// A fresh id is produced when none exists or when the caller asks for retransmission;
		// otherwise the existing id is kept.
		if(TextUtils.isEmpty(message.getMsgPacketId()) || isRetransmit){
			s_id++;
			String prefix=StringUtils.randomString(8)+"-"+String.valueOf(s_id);
			message.setMsgPacketId(prefix);
		}
		message.setMsgTo(mJID_Str);
		message.setMsgFrom(PMDataManager.getInstance().getJid());
		message.setMsgProto(0);
		message.setMsgMemberId(PMDataManager.getInstance().getJid());
		if(message.getMsgState() == 0) {
            message.setMsgState(0);
        }
		// Create and read timestamps both get the stored server offset added, as in
		// insertSendMessage.
		long timeDiff=(Long)SharedPreferencesUtil.getValue(AppGlobal.getInstance()
				.getApplicationContext(),"user_info_",SharedPreferencesUtil.getSyncServerTKey(),0L);
		message.setMsgCreateCST(System.currentTimeMillis()+timeDiff);
		message.setMsgReadCST(System.currentTimeMillis()+timeDiff);
		setIsLimitMessage(message);	//设置消息是否为点到点密聊
        /**
         * 回复发送消息， 原消息字段拼接
         */
        if(mSourceMessage!=null){
			// The reply source is consumed here: once it is attached to this message it is
			// cleared, so only the next filled message quotes it.
			PALog.i("replyMsg", "fillingChatMessage");
            message.setSourceMessage(mSourceMessage);
            mSourceMessage=null;
        }
		return message;
	}

	/**
	 * 转发消息字段拼接
	 * @param chatMessage
	 * @param mOriginName 联系人_Name
	 * **/
	private void fillForwardMessage(BaseChatMessage chatMessage, String mOriginName) {
		// The origin JID is the local user's username, not the chat partner's.
		chatMessage.setmOriginName(mOriginName);
		chatMessage.setmOriginJid(PMDataManager.getInstance().getUsername());
	}

	/**
	 * 重新发送消息
	 * @param message
	 */
	public boolean resendChatMessage(BaseChatMessage message){
		boolean result=false;
        if(message==null){
        	return false;
        }
		// The packet id is kept, unlike sendChatMessage with isRetransmit, and the state goes back
		// to 0 before the manager acts.
		message.setMsgState(0);
		setIsLimitMessage(message);	//设置消息是否为点到点密聊
		// Content type 14 is treated as a ChatMessageForwardSlink, and the cast throws for any
		// other class; it is re-saved through updateMessageAll instead of going through
		// resendChatMessage.
		if (message.getMsgContentType() == 14) {
			((ChatMessageForwardSlink)message).setUrlText(true);
			mChatBaseManager.updateMessageAll(mJID_Str, message);
		} else {
			mChatBaseManager.resendChatMessage(message);
		}
		// Re-registered as in flight so a later send result can clear it; the list slot is
		// replaced only if indexOf finds the message.
		mSendingMap.put(message.getMsgPacketId(), message);
		int index=mChatMessagesList.indexOf(message);
		if(index>=0){
			mChatMessagesList.set(index, message);
		}
		onStateUpdate(message);
		onUpdate();
		result=true;
		return result;
	}

	/**
	 * 重新下载文件
	 * @param message
	 */
	public boolean reDownloadChatMessage(BaseChatMessage message){
		boolean result=false;
		if(message==null){
			return result;
		}
		// Sets the upload flag to 2 before the manager starts the download; the message is then
		// tracked in mSendingMap and its list slot is refreshed, just as resendChatMessage does
		// it.
		message.setIsUpload(2);
		mChatBaseManager.reDownloadChatMessage(message);
		mSendingMap.put(message.getMsgPacketId(), message);
		int index=mChatMessagesList.indexOf(message);
		if(index>=0){
			mChatMessagesList.set(index, message);
		}
		onStateUpdate(message);
		onUpdate();
		result=true;
		return result;
	}

	/**
	 * 下载贴图消息
	 * @param message
	 */
	public void downloadTieTuMessage(BaseChatMessage message) {
		mChatBaseManager.downloadTieTuMessage(message);
	}
	
	/**
	 * 删除选中消息
	 * @param baseChatMessage
	 */
	public void deleteMessage(String username,BaseChatMessage baseChatMessage){
		boolean isLastMsg=false;
		// Sees whether the message sits in the final slot; with 5 items at index 4, 4+1 equals 5.
		// A message that is not found gives -1+1 = 0, which matches only an empty list.
		if( mChatMessagesList.indexOf(baseChatMessage)+1 == mChatMessagesList.size()){
			isLastMsg=true;
		}
  		// Updates the list and listeners before the database delete; when the removed message was
  		// the newest, the conversation's last message is then re-read from the database.
  		processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage, BaseChatSession.MSG_DELETE, true);
  		mChatBaseManager.deleteChatMessage(username,baseChatMessage.getMsgPacketId());
		if(isLastMsg){
			updateLastMsg();
		}
	}

	/**
	 * 更新最新一条消息到conversation表
	 */
	private void updateLastMsg(){
		String jid=getUserName();
		// Nothing is written when the database returns no message, so the conversation keeps its
		// previous last message.
		BaseChatMessage msgInDb=PMChatBaseManager.getInstace().getLastMsgSortByCST(jid);
		if(msgInDb!=null) {
			boolean result=PMConversationManager.getInstance().updateConversationLastMsg(jid,msgInDb);
			PALog.i("updateLastMsg","result:"+result);
		}
	}


	/**
	 * 更新chatMsgList
	 * @param message
	 */
	public void updateChatMsgList(BaseChatMessage message){
		int index=mChatMessagesList.indexOf(message);
		if(index>=0){
			mChatMessagesList.set(index, message);
		}	
	}

	/**
	 * 点击对应item扩展点击事件
	 * @param message
	 * @return
	 */
	public boolean sendChatMenuEvent(BaseChatMessage message){
		boolean result=false;
		if(message==null){
        	return result;
        }
		// Menu events are stamped like normal sends but go straight to the server; they are never
		// added to the list or to mSendingMap.
		fillingChatMessage(message); //填充字段
		mChatBaseManager.sendChatMessageToServers(message);
		result=true;
		return result;
	}

	/**
	 *
	 * @param packet_id
	 * @param message
	 * @param proc_type
	 */
	public void processingTheMessage(String packet_id,BaseChatMessage message,int proc_type,boolean isUpdate){
		// Dispatches on proc_type; a branch that returns early (duplicate receive, filtered kick
		// notice, duplicate meeting notice) also skips the isUpdate tail below.
		switch (proc_type) {
		case MSG_RECEIV: {
			// Linear scan by packet id, so receiving costs O(n) in the list size; a repeat of any
			// listed id is logged and dropped.
			Iterator<BaseChatMessage> data = mChatMessagesList.iterator();
			boolean duplicate = false;
			while (data.hasNext()) {
				BaseChatMessage chatMessage = data.next();
				if (chatMessage.getMsgPacketId().equals(message.getMsgPacketId())) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				PALog.i("joinRoomNotify","msg is duplicate:"+"id:"+message.getMsgPacketId()+",content:"+message.getShowContent());
				return;
			}

			/** 判断踢群成员推送消息   **/
			if (message instanceof ChatMessageNotice) {
				// A KICK_ROOM notice is shown only when its kicked JID is empty, is the local
				// user, or the notice has an isDisplay value of 1; all other kick notices are
				// dropped.
				if ("KICK_ROOM".equals(((ChatMessageNotice)message).getmCommand())) {
					String kickedJid = ((ChatMessageNotice)message).getNoticeParam();
					// Returns here rather than breaking, so a dropped kick notice also gets no
					// onCommandUpdate.
					if (!TextUtils.isEmpty(kickedJid) && !kickedJid.equals(IMClientConfig.getInstance().getUsername()) && message.getIsDisplay() != 1) {
						return;
					}
				}
			}

			// New messages are appended at the end, after which any popup being opened is
			// cancelled.
			mChatMessagesList.add(message);
			onReceiveUpdate(message);
			onCancelPopupView();
			break;
		}
		case MSG_SEND_FAILURE:
		case MSG_SEND_SUCCES: {
			// Success maps to state 1 and failure to state -1; on failure listeners are notified
			// once before the state change and again after it.
			int state = 1;
			if(proc_type==MSG_SEND_FAILURE){
				state=-1;
				onStateUpdate(message);
			}

			// With a null message the list is not touched, but listeners still get
			// onStateUpdate(null) and the packet_id key is still removed.
			if(message != null){
				message.setMsgState(state);
				mChatMessagesList.update(message);
			}
			onStateUpdate(message);
			// Removed by the packet_id argument, not by the message's own id, so callers must pass
			// the id the send was registered under.
			mSendingMap.remove(packet_id);
			break;
		}
		case MSG_FILE_TRANSMISSION_SUCC:
		case MSG_FILE_TRANSMISSION_FAIL: 
		case MSG_UPDATE_HASREAD:{
			// Matching relies on indexOf and therefore on how the list compares messages; a
			// message not found is ignored and nothing is fired.
			int position=mChatMessagesList.indexOf(message);
			if(position>=0){
				mChatMessagesList.set(position, message);
				onStateUpdate(message);
			}
			break;
		}
		case MSG_DELETE:{
			// Only a message that is actually in the list triggers reply updates and
			// onDeleteUpdate.
			int position=mChatMessagesList.indexOf(message);
			if(position>=0){ 
				mChatMessagesList.remove(position);
				// Every listed reply that quotes the deleted packet id gets deleteState 1 and its
				// own state update, so its quote can be redrawn.
				for (BaseChatMessage venderChatMessage: mChatMessagesList) {
					if(venderChatMessage.getSourceMessage() != null){
						// 消息为回复消息，有引用原消息
						SourceMessage sourceMessage=venderChatMessage.getSourceMessage();
						if(sourceMessage != null
								&& sourceMessage.getSourceMsgId()!=null
								&& sourceMessage.getSourceMsgId().equals(message.getMsgPacketId())){
							// 当前有引用原消息
							sourceMessage.setDeleteState(1);
							onStateUpdate(venderChatMessage);
						}
					}
				}
				// A reply being drafted against the deleted message is flagged the same way and
				// reported through onReplyMsgUpdate.
				if(mSourceMessage!=null){
					if(mSourceMessage.getSourceMsgId().equals(message.getMsgPacketId())) {
						mSourceMessage.setDeleteState(1);
						onReplyMsgUpdate(mSourceMessage);
					}
				}
				onDeleteUpdate(message);
			}
			break;
		}
		case MSG_CLEAR:{
			// Clears the list without a list callback; only the isUpdate tail may still fire.
			clearChatMessage();
			break;
		}
		case MSG_RECALL:{
            // Finds the recalled message by packet id; the incoming message is the replacement
            // that takes its slot.
            int index=findRecalledMsgIndex(message.getMsgPacketId());

            if(index>=0){ //被撤销消息存在，更新列表
                BaseChatMessage recalledMsg = mChatMessagesList.get(index);
                onCancelPopupView();

                //被引用消息状态变更
                boolean isReplyMsgPlaying = false;
                // Each listed reply quoting the recalled id is turned into plain text type 0 with
                // recallState 1, and the flag records if any of those quotes was playing.
                for (BaseChatMessage venderChatMessage: mChatMessagesList) {
                    if(venderChatMessage.getSourceMessage() != null){
                        // 当前消息为引用消息
                        SourceMessage sourceMessage=venderChatMessage.getSourceMessage();
                        if(sourceMessage != null
                                && sourceMessage.getSourceMsgId()!=null
                                && sourceMessage.getSourceMsgId().equals(message.getMsgPacketId())){
                            // 当前有引用原消息
                            if (1 == sourceMessage.getIsPlay()) {
                                isReplyMsgPlaying = true;
                            }
                            sourceMessage.setSourceMsgContentType(0); // 置为普通文本类型
                            sourceMessage.setRecallState(1);
                            onStateUpdate(venderChatMessage);
                        }
                    }
                }

                //撤回前是否播放语音判断
                boolean isRecalledSourceMsgPlay = false;
                // The recalled message's own quote counts as playing only when it has a source id
                // and an isPlay value of 1.
                if(recalledMsg != null){
                    SourceMessage recalledMsgSourceMsg = recalledMsg.getSourceMessage();
                    if(recalledMsgSourceMsg != null && recalledMsgSourceMsg.getSourceMsgId()!=null && recalledMsgSourceMsg.getIsPlay()==1){
                       isRecalledSourceMsgPlay = true;
                    }
                }

				//撤回前是否播放语音判断
				boolean isRecalledMsgPlay = false;
				// Voice playback is stopped if the replacement or recalled message is a playing
				// audio, a quoting reply was playing, or the recalled message's quote was playing.
				if ((recalledMsg!=null) && (recalledMsg instanceof ChatMessageAudio) && ((ChatMessageAudio)recalledMsg).getIsPlay()) {
					isRecalledMsgPlay = true;
				}

                // 语音功能需求处理
                if ((message != null) && ((message instanceof ChatMessageAudio) && ((ChatMessageAudio) message).getIsPlay()
                        || isReplyMsgPlaying || isRecalledSourceMsgPlay || isRecalledMsgPlay )) {
                    // 停止播放语音
                    onRecallVoice();
                }

                // Replaces the recalled entry in place so its position in the list is kept.
                mChatMessagesList.set(index, message);
                onStateUpdate(message);
            }else{ //被撤销消息不存在

                /**
                 * 消息列表无此条消息
                 * 若为离线消息,插入该消息
                 * 若为在线消息,查询此消息是否插入数据库,库中已存在,则已做插入处理
                 * 若未作插入,正常提示撤销
                 */
                if (message.isoffLineMessage()) {
                    // An offline recall for a message that is not listed is appended as a new
                    // entry.
                    mChatMessagesList.add(message);
                    onReceiveUpdate(message);
                } else {
                    // 查询此消息是否已做插入处理
                    BaseChatMessage recallMsg = PMChatBaseManager.getInstace().getMessageByPacketId(getUserName(), message.getMsgPacketId());
                    if (null == recallMsg) {
                        mChatMessagesList.add(message);
                        onReceiveUpdate(message);
                    } else {
                        // A stored row is still shown when it is itself a RECALL_MSG notice with
                        // content type -1; the cast assumes content type -1 rows are
                        // ChatMessageNotice.
                        if ((recallMsg.getMsgContentType() == -1)&& (((ChatMessageNotice) recallMsg).getmCommand().equals("RECALL_MSG"))) {
                            mChatMessagesList.add(message);
                            onReceiveUpdate(message);
                        }
                    }
                }
            }

            //引用消息撤回终止播放语音消息
            if(mSourceMessage!=null){
                // A reply being drafted against the recalled message is switched to plain text
                // with recallState 1 and reported, whichever branch above ran.
                if(mSourceMessage.getSourceMsgId().equals(message.getMsgPacketId())){
					mSourceMessage.setSourceMsgContentType(0); // 置为普通文本类型
                    mSourceMessage.setRecallState(1);
                    onReplyMsgUpdate(mSourceMessage);
                }
            }
            break;
        }
		case MSG_RECEIV_MEETING: {
			// Same duplicate scan as MSG_RECEIV; a duplicate returns and skips the isUpdate tail.
			Iterator<BaseChatMessage> data = mChatMessagesList.iterator();
			boolean duplicate = false;
			while (data.hasNext()) {
				BaseChatMessage chatMessage = data.next();
				if (chatMessage.getMsgPacketId().equals(message.getMsgPacketId())) {
					duplicate = true;
					break;
				}
			}
			if (duplicate)return;
			
			// 只展示需要入库的会议通知
			if (message instanceof ChatMessageMeetingNotice
					&& ((ChatMessageMeetingNotice)message).getDbType() != ChatMessageNotice.NOT_TO_DB) {
				// Only meeting notices whose dbType is not NOT_TO_DB get listed; others fall
				// through to the tail without being shown.
				mChatMessagesList.add(message);
				onReceiveUpdate(message);
			}
			break;
		}
		default:
			break;
		}
		
		// Shared tail: any notice goes to onChatMessageNotice, and a received message or a failed
		// menu event (state -1) hides the public command tip.
		if (isUpdate) {
			if (message instanceof ChatMessageNotice) {
				PALog.i("joinRoomNotify","onCommandUpdate");
				onCommandUpdate((ChatMessageNotice)message);
			}

            if ((MSG_RECEIV == proc_type)
                    || (message instanceof ChatMessageMenuEvent && message.getMsgState()==-1)) {
                onHidePublicCommandTipView();
            }
		}

	}
	
	/**
	 * 发送语音
	 * @param mLocalPath
	 * @param mTotalTime
	 * @return
	 */
	public String sendAudioMessage(String mLocalPath,int mTotalTime){
		String result = "";
		// A missing path, a zero duration or a path that is not a file returns "" without creating
		// a message.
		if(!TextUtils.isEmpty(mLocalPath) && mTotalTime!=0 && FileUtil.isFile(mLocalPath)) {
			ChatMessageAudio audio_message = new ChatMessageAudio();
			audio_message.setmLocalPath(mLocalPath);
			audio_message.setmTotalTime(mTotalTime);
			result=sendChatMessage(audio_message);
		}
		return result;	 
	}

	/**
	 * 从消息列表找到索引
	 * @param packetId
	 * @return
	 */
	private int findRecalledMsgIndex(final String packetId) {

		// Finds the first entry with this packet id, then returns its position through indexOf; an
		// empty id gives -1.
		if (!TextUtils.isEmpty(packetId)) {
			Iterator<BaseChatMessage> data = mChatMessagesList.iterator();

			while (data.hasNext()) {
				BaseChatMessage chatMessage = data.next();
				if (chatMessage.getMsgPacketId().equals(packetId)) {
					return mChatMessagesList.indexOf(chatMessage);
				}
			}
		} 

		return -1;
	}

	private int findSameOrderIdMsg(final String orderId) {
		// Returns the index of the first message whose red-packet order id equals orderId, or -1
		// for an empty id or no match.
		int index = -1;
		if (!TextUtils.isEmpty(orderId)) {

			for (int i=0; i<mChatMessagesList.size(); i++){
				BaseChatMessage msg = mChatMessagesList.get(i);
				if (msg.getRedPacketOrderId() != null && msg.getRedPacketOrderId().equals(orderId)) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * 通过id查找消息对象
	 * @param packetId
	 * @return
	 */
	public BaseChatMessage findMsgById(final String packetId) {
		// Returns the first listed message with this packet id, or null for an empty id or no
		// match.
		if (!TextUtils.isEmpty(packetId)) {
			Iterator<BaseChatMessage> data = mChatMessagesList.iterator();

			while (data.hasNext()) {
				BaseChatMessage chatMessage = data.next();
				if (chatMessage.getMsgPacketId().equals(packetId)) {
					return chatMessage;
				}
			}
		}

		return null;
	}
	
	/**
	 * 撤销消息删除操作
	 * 
	 * @param packet_id 消息id
	 * @param oldMessage 被撤销消息实体
	 * @param newMessage 通知消息实体
	 * @param proc_type 消息类型
	 * @param isUpdate 是否更新
	 * @param del 是否删除到原始消息
	 * 
	 */
	public void processingTheMessage(String packet_id,BaseChatMessage oldMessage,BaseChatMessage newMessage,int proc_type,boolean isUpdate, boolean del) {
		switch (proc_type) {
		case MSG_RECALL:{

            //被引用消息状态变更
            boolean isReplyMsgPlaying = false;
            // Replies are matched against newMessage's packet id here, so the replacement notice
            // must carry the recalled message's id.
            for (BaseChatMessage venderChatMessage: mChatMessagesList) {
                if(venderChatMessage.getSourceMessage() != null){
                    // 当前消息为引用消息
                    SourceMessage sourceMessage=venderChatMessage.getSourceMessage();
                    if(sourceMessage != null
                            && sourceMessage.getSourceMsgId()!=null
                            && sourceMessage.getSourceMsgId().equals(newMessage.getMsgPacketId())){
                        // 当前有引用原消息
                        if (1 == sourceMessage.getIsPlay()) {
                            isReplyMsgPlaying = true;
                        }
                        sourceMessage.setSourceMsgContentType(0); // 置为普通文本类型
                        sourceMessage.setRecallState(1);
                        onStateUpdate(venderChatMessage);
                    }
                }
            }

            // 语音功能需求处理
			if ((oldMessage != null) && ((oldMessage instanceof ChatMessageAudio) && ((ChatMessageAudio) oldMessage).getIsPlay()
					|| isReplyMsgPlaying
                    || (null!=oldMessage.getSourceMessage() && null != oldMessage.getSourceMessage().getSourceMsgId()
                    && 1==oldMessage.getSourceMessage().getIsPlay()))) {
				// 停止播放语音
				onRecallVoice();
			}

			// Uses indexOf on the old message; with del true the entry is removed, otherwise
			// newMessage replaces it in place, and if the old message is not listed neither
			// happens.
			int index=mChatMessagesList.indexOf(oldMessage);
			if(index>=0){ //被撤销消息存在，更新列表
				if(del){
					mChatMessagesList.remove(index);
				}else{
					mChatMessagesList.set(index, newMessage);
				}
			}

            //引用消息状态变更通知
            if(mSourceMessage!=null && mSourceMessage.getSourceMsgId()!=null
                    && mSourceMessage.getSourceMsgId().equals(newMessage.getMsgPacketId())){
				// The pending reply source is updated only when its id is non-null and equals
				// newMessage's packet id.
				mSourceMessage.setSourceMsgContentType(0); // 置为普通文本类型
                mSourceMessage.setRecallState(1);
                onReplyMsgUpdate(mSourceMessage);
            }
			// The manager is told about the recall for newMessage's target JID even when the old
			// message was not in the list.
			PMChatBaseManager.getInstace().notificationRecall(newMessage.getMsgTo(),newMessage);
			break;
		}
		default:
			break;
		}
		
		// Unlike the four-argument overload, this tail always fires onStateUpdate and onUpdate,
		// and recalls also reach onMsgRecall.
		if (isUpdate) {
			onStateUpdate(newMessage);
			onUpdate();
			
			if (newMessage instanceof ChatMessageNotice) {
				onCommandUpdate((ChatMessageNotice)newMessage);
			}
			if (proc_type == MSG_RECALL) {
                onRecall(newMessage);
            }
		}
		
	}
	
	/**
	 * 获取当前消息应该插入的位置
	 * @param msg
	 * @return
	 */
	public int getPosForCurrentMsg(BaseChatMessage msg){
		int pos=0;
		if(mChatMessagesList != null){
			// Scans from the end for the last entry created strictly earlier and returns the slot
			// after it; with times [100,200,300] a message at 250 gets 2, and one at 200 gets 1,
			// placing it before equal times.
			for (int i=mChatMessagesList.size()-1;i>-1;i--) {
				BaseChatMessage item = mChatMessagesList.get(i);
				// When no entry is older, pos stays 0 and the message belongs at the front; an
				// empty list also gives 0.
				if(item.getMsgCreateCST() < msg.getMsgCreateCST()){
					pos=i+1;
					break;
				}
			}
		}
		return pos;
	}
	
	/**
	 * 发送文本消息
	 * @param context_str
	 * @param privateJid 私密聊消息由此而定
	 * @return
	 */
	public String sendTextMessage(String context_str,String privateJid, String name) {
		String result = "";
		// Empty text returns "" and creates nothing; otherwise the origin name and privateJid are
		// set before the shared send path stamps the message.
		if (TextUtils.isEmpty(context_str)) {
			return result;
		}
		ChatMessageText text_message = new ChatMessageText();
		fillForwardMessage(text_message, name);
		text_message.setMsgContent(context_str);
		text_message.setPrivateJid(privateJid);
		result=sendChatMessage(text_message);
		return result;
	}

	/**
	 * 发送文本消息
	 * @param context_str
	 * @param privateJid 私密聊消息由此而定
	 * @return
	 */
	public String sendTextMessage(String context_str,String privateJid) {
		String result = "";
		if(TextUtils.isEmpty(context_str)){
			return result;
		}
		ChatMessageText text_message = new ChatMessageText();
		text_message.setMsgContent(context_str);
		text_message.setPrivateJid(privateJid);
		result=sendChatMessage(text_message);
		return result;
	}
	
	/**
	 * 发送文本消息
	 * @param context_str
	 * @return
	 */
	public String sendTextMessage(String context_str) {
		return sendTextMessage(context_str, null);
	}

	/**
	 * 发送文本消息
	 * @param context_str
	 * @param topicId  话题上报接口
	 * @return
	 */
	public String sendTextMessage(String context_str,String privateJid, String topicId, String name) {
		String result = "";
		if(TextUtils.isEmpty(context_str)){
			return result;
		}
		ChatMessageText text_message = new ChatMessageText();
		text_message.setMsgContent(context_str);
		text_message.setPrivateJid(privateJid);
		if(!TextUtils.isEmpty(topicId)){
			text_message.setTopicId(topicId);
		}
		// Origin fields are set after the topic id; the send path then fills sender and receiver
		// but leaves these fields as they are.
		fillForwardMessage(text_message, name);
		result=sendChatMessage(text_message);
		return result;
	}
	
	/**
	 * 加载聊天记录  默认10条
	 * @return List<BaseChatMessage>
	 */
	public List<BaseChatMessage> loadChatMessage() {
		// Reads from the database only when the list is empty; otherwise the cached list is
		// returned unchanged.
		int size_max = mChatMessagesList.size();
        if (size_max == 0) {
            lastMessage();
        }
		return mChatMessagesList;
	}
	
	/**
	 * 加载聊天记录  默认10条
	 * @param firstLoad 是否首次刷新， 点击通知后需要手动控制
	 * @return List<BaseChatMessage>
	 */
	public List<BaseChatMessage> loadChatMessage(boolean firstLoad) {
		int size_max = mChatMessagesList.size();
        // firstLoad forces a reload of the newest page even when messages are already listed.
        if (size_max == 0 || firstLoad) {
			lastMessage();
		}
		return mChatMessagesList;
	}
	
	/**
	 * 清空聊天记录列表
	 */
	public void clearChatMessage() {
        if(mChatMessagesList!=null)
		  mChatMessagesList.clear();
	}

    /**
     * 清除联系人
     */
	public void clearContact(){
        if(mContactMap!=null)
		  mContactMap.clear();
	}
	
	/**
	 * 加载最新一页数据
	 */
	protected void lastMessage(){
        // 私密聊时，首次加载消息时插入一条此默认消息
		deleteMessageOutTime();
        // Expired messages are purged first; for private and secret chats a notice is inserted
        // only if the manager reports none exists for this JID.
        if("private".equals(mChatType)||"secret".equals(mChatType)){
             if(!mChatBaseManager.isExitNoticeMessageWithContent(mJID_Str)){
                 mChatBaseManager.insertNoticeSecretMessage(mJID_Str,"限时消息在发出%1$s后将自动销毁");
             }
        }
		// Offset 0 in descending order fetches the newest page, which then replaces the whole
		// list.
		List<BaseChatMessage> list_message = getMessageList(mPageSize,0l,true);
		mChatMessagesList.clear();
		mChatMessagesList.addAll(list_message);
	}
	
	
	/**
	 * 加载指定id记录
	 * @param id 记录id
	 * @return ChatMessageList
	 */
	public List<BaseChatMessage> loadMessageById(int id){
		ChatMessageList mChatMessageList = null;
		// A negative id returns null, not the list; a query with no rows leaves the current list
		// untouched and returns it.
		if(id < 0){
			return mChatMessageList;
		}
		List<BaseChatMessage> list_message = mChatBaseManager.getMessageListById(mJID_Str, id,true);		
		if(list_message!=null&&list_message.size()>0){
			mChatMessagesList.clear();
			mChatMessagesList.addAll(list_message);
		}
		return  mChatMessagesList;
	}
	
	/**
	 * 加载指定创建时间记录
	 * @param msgCST 记录创建时间
	 * @return ChatMessageList
	 */
	public List<BaseChatMessage> loadMessageByCST(long msgCST){
		ChatMessageList mChatMessageList = null;
		if(msgCST < 0){
			return mChatMessageList;
		}
		List<BaseChatMessage> list_message = mChatBaseManager.getMessageListByCST(mJID_Str, msgCST,true);		
		if(list_message!=null&&list_message.size()>0){
			mChatMessagesList.clear();
			mChatMessagesList.addAll(list_message);
		}
		return mChatMessagesList;
	}
        
	/**
	 * 下拉加载后一页数据
	 */
	public void next() {
		int size_max = mChatMessagesList.size();
		if (size_max == 0) {
			lastMessage();
		} else {
			// Uses the last entry's create time as the offset for the next descending page, which
			// is appended to the end.
			BaseChatMessage _message = mChatMessagesList.get(size_max-1);
			Long offset=_message.getMsgCreateCST();
			List<BaseChatMessage> list_message = getMessageList(mPageSize,offset,true);
			mChatMessagesList.addAll(list_message);
		}		
		onUpdate();
	}

	/**
	 * 上提加载前一页数据
	 * @return
	 */
	public boolean previous() {
		int size_max= mChatMessagesList.size();
		boolean hasMore =false;
        if(size_max==0) {
			lastMessage();
			hasMore =true;
		} else {
			deleteMessageOutTime(); // 加载最新消息前，优先删除已过期的
			BaseChatMessage _message = mChatMessagesList.get(0); 
			Long offset=_message.getMsgCreateCST();
			// Uses the first entry's create time in ascending order and prepends the result; an
			// offset of 0 or less loads nothing, and hasMore is true only if rows came back.
			if(offset>0){
				List<BaseChatMessage> list_message = getMessageList(mPageSize,offset,false);
				if(list_message.size()>0)hasMore = true;
				mChatMessagesList.addAll(0, list_message);
			}
		}
		onRefresh();
		return hasMore;
	}
	
	/**
	 * 更新指定消息所有字段
	 * @param username
	 * @param baseChatMessage
	 */
	public void updateMessageAll(String username,BaseChatMessage baseChatMessage) {
		// The list slot is refreshed without listener callbacks (isUpdate false) before the
		// database row is rewritten.
		processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage, BaseChatSession.MSG_UPDATE_HASREAD, false);
		mChatBaseManager.updateMessageAll(username,baseChatMessage);
	}


	/**
	 * 更新语音消息的所有字段，并更新列表
	 * @param username
	 * @param baseChatMessage
	 */
	public void updateMessageForVoice(String username,BaseChatMessage baseChatMessage) {
		processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage, BaseChatSession.MSG_UPDATE_HASREAD, false);
		mChatBaseManager.updateMessageForVoice(username,baseChatMessage);
	}

	/**
	 * 更新指定消息语音播放状态字段，并更新列表
	 * @param username
	 * @param baseChatMessage
	 */
	public void updateMessageForVoiceState(String username,BaseChatMessage baseChatMessage) {
		// Same as updateMessageForVoice except isUpdate is true, so notice callbacks in the tail
		// can fire.
		processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage, BaseChatSession.MSG_UPDATE_HASREAD, true);
		mChatBaseManager.updateMessageForVoice(username,baseChatMessage);
	}


	/**
	 * 发送视频  只提供给应用发送视频
	 * @param mLocalPath
	 * @return
	 */
	public String sendVideoMessage(String mLocalPath) {
		String result = "";
		// Size and duration are read from the file through FileKitUtil; a missing or empty path
		// returns "".
		if (!TextUtils.isEmpty(mLocalPath) && FileUtil.isFile(mLocalPath)) {
			ChatMessageVideo audio_message = new ChatMessageVideo();
			audio_message.setmLocalPath(mLocalPath);
			audio_message.setmTotalSize(FileKitUtil.getVideoSize(mLocalPath));
			audio_message.setmTotalTime(FileKitUtil.getVideoDuration(mLocalPath));
			result=sendChatMessage(audio_message);
		}
		return result;
	}


	/**
	 * 删除指定消息
	 * @param baseChatMessage
	 * @param isUpdateConversation 决定是否更新conversation表
	 */
	public void deleteMessage(BaseChatMessage baseChatMessage,boolean isUpdateConversation) {
        // The conversation key comes from the message itself, not from this session's JID.
        String conversationId=baseChatMessage.getChatSessionUsername();
		processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage, MSG_DELETE, true);
		// Content types 0, 1 and 2 can be quoted, so stored replies are updated before the row is
		// deleted.
		if(baseChatMessage.getMsgContentType()==1
				|| baseChatMessage.getMsgContentType()==0
				|| baseChatMessage.getMsgContentType()==2){  // 被删除消息可以被用于被回复消息， 删除时需更新回复消息sourcemsg要素
			// 更新sourcemsg
			mChatBaseManager.updateReplySourceMsg(conversationId,baseChatMessage.getMsgPacketId());
		}
		mChatBaseManager.deleteChatMessage(conversationId,baseChatMessage.getMsgPacketId());

		// When asked, the conversation is pointed at whatever packet id is now last in the
		// database for that key.
		if(isUpdateConversation) {
			String lastPacketId = PMChatBaseManager.getInstace().getLastPacketId(conversationId);
			PMConversationManager.getInstance().updateConversation(conversationId, lastPacketId);
		}
    }
	
	/**
	 * 获取消息列表(分页,数据库)
	 * @param pageSize
	 * @param offset
	 * @param isDesc 正降序
	 * @return
	 */
	public List<BaseChatMessage> getMessageList(int pageSize,Long offset,boolean isDesc) {
		return mChatBaseManager.getMessageList(mJID_Str, pageSize,offset,isDesc);
	}
	 
	
	/**
	 * 更改消息状态为已读
	 * @param list
	 * @return
	 */
	public boolean updateMessageStateRead(List<BaseChatMessage> list) {
		boolean result = false;
		// Null or empty input returns false without touching the manager; a list with no state-3
		// messages still calls the manager with an empty id list.
		if(list == null || list.size() == 0){
			return result;
		}
		List<String> ids= new ArrayList<String>();
		for (BaseChatMessage msg: list) {
           //只更改接收到的消息
           if(3==msg.getMsgState()) {
        	   ids.add(msg.getMsgPacketId());
           }
        }
		 // Only state-3 ids are passed, so messages in other states keep their state.
		 result = mChatBaseManager.updateMessageStateRead(mJID_Str, ids);
		return result;
	}


    /**
     * 更改消息状态为已读
     *
     * @param list
     * @return
     */
    public boolean updateMessageStateReadIncludeMe(List<BaseChatMessage> list) {
        boolean result = false;
        if(list == null || list.size() == 0){
            return result;
        }
        List<String> ids= new ArrayList<String>();
        for (BaseChatMessage msg: list) {
            //只更改接收到的消息
            if(3==msg.getMsgState()) {
                ids.add(msg.getMsgPacketId());
            }
        }
        result = mChatBaseManager.updateMessageStateRead(mJID_Str, ids);
        return result;
    }
	
	/***
	 * 搜索消息
	 * @param content
	 * @return
	 */
	public List<BaseChatMessage> searchChatMsg(String content) {
		return mChatBaseManager.searchChatMsg(mJID_Str, content);
	}
	
	/**
	 * 添加监听
	 * @param listener
	 */
	public void addListener(IChatSessionListener listener){
		mListeners.add(listener);
	}
	
	/**
	 * 删除监听
	 * @param listener
	 */
	public void removeListener(IChatSessionListener listener){
		 mListeners.remove(listener);
	}
	
	/**
	 * onUpdate
	 */
	public void onUpdate() {
		// Calls onUpdate on every non-null listener; the other on* fan-out methods below follow
		// the same pattern for their own callbacks.
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
            IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onUpdate();
			}
		}
	}
	
	/**
	 * onRefresh
	 */
	public void onRefresh() {
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onRefresh();
			}
		}
	}
	
	/**
	 * 更新显示信息状态
	 * @param message
	 */
	public void onStateUpdate(BaseChatMessage message) {
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onStateUpdate(message);
			}
		}
	}
	
	/**
	 * 发出显示消息
	 * @param message
	 */
	public void onSendUpdate(BaseChatMessage message) {
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onSendUpdate(message);
			}
		}
	}
	
	/**
	 * 接收显示消息
	 * @param message
	 */
	public void onReceiveUpdate(BaseChatMessage message) {
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) { 
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onReceiveUpdate(message);
			}
		}
	}
	
	/**
	 * 删除指定位置消息
	 * @param position
	 */
	public void onDeleteUpdate(int position) {
		// Position-based variant used by removeMessageFromList, where the index is known before
		// removal.
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onDeleteUpdate(position);
			}
		}
	}
	
	/**
	 * 删除指定消息
	 * @param message
	 */
	public void onDeleteUpdate(BaseChatMessage message) {
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onDeleteUpdate(message);
			}
		}
	}
	
	/**
	 * 通知指令消息
	 */
	private void onCommandUpdate(ChatMessageNotice msg) {
		// Also used for notices made only in memory, such as the expired-message count from
		// deleteMessageOutTime.
		Iterator<IChatSessionListener> obser = mListeners.iterator();
		while(obser.hasNext()) {
			IChatSessionListener listener=obser.next();
			if(listener != null){
				listener.onChatMessageNotice(msg);
			}
		}
	}
	
	/**
	 *  发送图片消息
	 * @param imagePath 可以为url路径，可以为地址路径
	 */
	public String sendImageMessage(String imagePath) {
		String result = "";
		if (TextUtils.isEmpty(imagePath)) {
			return result;
		}
		ChatMessageImage img_message = new ChatMessageImage();
		// A path that names an existing file is sent as a local image; any other non-empty string
		// is taken as a URL.
		if (FileUtil.isFile(imagePath)) {
			img_message.setmLocalPath(imagePath);
		} else {
			img_message.setmUrlPath(imagePath);
		}
		result=sendChatMessage(img_message);
		return result;
	}

	/**
	 * 发送图片消息
	 * @param imagePath 可以为url路径，可以为地址路径
	 * @return
	 */
	public String sendImageMessage(String imagePath, String name) {
		String result = "";
		if (TextUtils.isEmpty(imagePath)) {
			return result;
		}
		ChatMessageImage img_message = new ChatMessageImage();
		if (FileUtil.isFile(imagePath)) {
			img_message.setmLocalPath(imagePath);
		} else {
			img_message.setmUrlPath(imagePath);
		}
		fillForwardMessage(img_message, name);
		result=sendChatMessage(img_message);
		return result;
	}

	/**
	 * 发送图片消息
	 * @param imagePath 可以为url路径，可以为地址路径
	 * @param topicId  话题上报接口
	 * @return
	 */
	public String sendImageMessage(String imagePath, boolean isUploadSrc, String topicId, String name) {
		String result = "";
		if (TextUtils.isEmpty(imagePath)) {
			return result;
		}
		ChatMessageImage img_message = new ChatMessageImage();
		if (FileUtil.isFile(imagePath)) {
			img_message.setmLocalPath(imagePath);
			// For local files the original flag is "1" with the file length recorded, or "0"; URL
			// images get neither value.
			if(isUploadSrc){
				long size=FileUtil.getFileLength(imagePath);
				img_message.setOriginalSize(size);
				img_message.setOriginal("1");
			}else {
				img_message.setOriginal("0");
			}
		} else {
			img_message.setmUrlPath(imagePath);
		}
		if(!TextUtils.isEmpty(topicId)){
			img_message.setTopicId(topicId);
		}
		fillForwardMessage(img_message, name);
		result=sendChatMessage(img_message);
		return result;
	}

	public String sendLocationMessage(double mLongitude,double mLatitude,double mZoomSize,String mAdressInfo){
		return sendLocationMessage(mLongitude, mLatitude, mZoomSize, mAdressInfo, null);
	}
	
	/**
	 *  发送位置	
	 * @param mLongitude
	 * @param mLatitude
	 * @param mAdressInfo
	 * @return
	 */
	public String sendLocationMessage(double mLongitude,double mLatitude,double mZoomSize,String mAdressInfo,String topicId){
		String result = "";
		// Every one of the three numbers must be non-zero and the address non-empty, so a
		// coordinate of exactly 0.0 returns "" and nothing is sent.
		if(0!=mLongitude&&0!=mLatitude&&0!=mZoomSize&&!TextUtils.isEmpty(mAdressInfo)){
			ChatMessageLocation location_message= new ChatMessageLocation();
			location_message.setmLongitude(mLongitude);
			location_message.setmLatitude(mLatitude);
			location_message.setmAdressInfo(mAdressInfo);
			location_message.setmZoomSize(mZoomSize);
			if(!TextUtils.isEmpty(topicId)){
				location_message.setTopicId(topicId);
			}
			result=sendChatMessage(location_message);
		}
		return result;
	}
	
	/**
	 * 发送按钮点击信息
	 * @param keyValue
	 * @return
	 */
	public boolean sendMenueventMessage(String keyValue) {
		boolean result = false;
		if(TextUtils.isEmpty(keyValue)){
			return result;
		}
		ChatMessageMenuEvent  menuevent_messge=new ChatMessageMenuEvent();
		menuevent_messge.setMsgContent(keyValue);
		result=sendChatMenuEvent(menuevent_messge);
		return result;
	}

	/**
	 * Builds a placeholder link message with a placeholder title and description, stores and lists
	 * it, but does not send it; sendForwardMessage later updates and sends it.
	 */
	public String sendUrlToForwardMessage(String url, String topicId){
		ChatMessageForwardSlink message = new ChatMessageForwardSlink();
		message.setUrl(url);
		message.setUrlText(true);
		message.setTitle("分享链接");
		message.setAlbum(null);
		StringBuilder sb = new StringBuilder();
		sb.append("正在获取链接摘要，请稍候......");
		message.setDesc(sb.toString());
		// Always assigns a fresh packet id, which is also the return value, and does not consume
		// mSourceMessage.
		s_id++;
		String prefix=StringUtils.randomString(8)+"-"+String.valueOf(s_id);
		message.setMsgPacketId(prefix);
		setIsLimitMessage(message);	//设置消息是否为点到点密聊
		message.setMsgTo(mJID_Str);
		message.setMsgFrom(PMDataManager.getInstance().getJid());
		message.setMsgProto(0);
		message.setMsgState(0);
		long timeDiff=(Long)SharedPreferencesUtil.getValue(AppGlobal.getInstance()
				.getApplicationContext(),"user_info_",SharedPreferencesUtil.getSyncServerTKey(),0L);
		message.setMsgCreateCST(System.currentTimeMillis()+timeDiff);
		message.setMsgReadCST(System.currentTimeMillis()+timeDiff);
		// The member id is set to the sender only for group or meeting chats.
		if(message.isGroupChat() || message.isMeetingChat()){
			message.setMsgMemberId(message.getMsgFrom());
		}
		if(!TextUtils.isEmpty(topicId)){
			message.setTopicId(topicId);
		}
		// Stored before being listed, then announced through onSendUpdate with state 0.
		mChatBaseManager.insertMessage(message);
		mChatMessagesList.add(message);
		onSendUpdate(message);
		return prefix;
	}

	public boolean sendForwardMessage(ChatMessageForwardSlink chatMessageForwardSlink, final boolean isSend){
		// Persists and refreshes the list entry first; only with isSend is the message tracked in
		// mSendingMap and sent. It always returns true.
		mChatBaseManager.insertOrUpdateMessage(mJID_Str, chatMessageForwardSlink);
		mChatMessagesList.update(chatMessageForwardSlink);
		if(isSend) {
			mSendingMap.put(chatMessageForwardSlink.getMsgPacketId(), chatMessageForwardSlink);
			mChatBaseManager.sendChatMessageToServers(chatMessageForwardSlink);
		}
		return true;
	}
	
	/**
	 * 发送贴图消息
	 * @param gifName
	 * @param url
	 * @param topicId
	 */
	public String sendTieTuMessage(String gifName, String url, String topicId) {
		ChatMessageTietu message = new ChatMessageTietu();
		message.setGifName(gifName);
		message.setUrl(url);
		// The topic id is set even when null or empty, unlike the other senders, which skip empty
		// topics.
		message.setTopicId(topicId);
		return sendChatMessage(message);
	}


	/**
	 * 删除过期消息记录
	 */
	public void deleteMessageOutTime(){
		// mChatType must be non-null here, as equals is called on it; only private and secret
		// chats purge.
		if(mChatType.equals("private") || mChatType.equals("secret")){
			int count = mChatBaseManager.deleteMessageOutTime(mJID_Str);
			if(count > 0){
				ChatMessageNotice notice = new ChatMessageNotice();
				notice.setmCommand("DELETE_INVALID_MESSAHE");
				notice.setMsgContent(String.valueOf(count));
				// The deleted count reaches listeners as a notice command that exists only in
				// memory; it is neither stored nor listed.
				onCommandUpdate(notice);
			}
		}
	}
	
	/**
	 * 密聊界面顶部文案
	 * @return
	 */
	public boolean inserLimittNotice(){
       // The template goes through ChatUtil.getChatLimitNotify and the result is stored as a
       // secret-chat notice; the manager's result is returned.
       String content= ChatUtil.getChatLimitNotify("%1$s前的聊天内容已销毁");
	   return mChatBaseManager.insertNoticeSecretMessage(mJID_Str, content);
	}
	
	private void setIsLimitMessage(BaseChatMessage message){
		// Private and secret chats mark each message with chat message type "1", all others with
		// "0".
		if("secret".equals(mChatType) || "private".equals(mChatType)){
			message.setChatMsgType("1");
		}else{
			message.setChatMsgType("0");
		}
	}

	/**
	 * 取消更多菜单布局的正在打开动画
	 */
	private void onCancelPopupView() {
		// Fired when a message is received or a listed message is recalled.
		Iterator<IChatSessionListener> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			IChatSessionListener listener = iterator.next();
			if (listener != null) {
				listener.onCancelPopupView();
			}
		}
	}

	/**
	 * Called from the tail of processingTheMessage for received messages and failed menu events.
	 */
	private void onHidePublicCommandTipView() {
		Iterator<IChatSessionListener> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			IChatSessionListener listener = iterator.next();
			if (listener != null) {
				listener.onHidePublicCommandTipView();
			}
		}
	}
	
	public ChatMessageList getChatMessagesList() {
		return mChatMessagesList;
	}

	/**
	 * Replaces the list object itself; anyone still holding the old list from getChatMessagesList
	 * or loadChatMessage keeps the stale instance.
	 */
	public void setChatMessagesList(ChatMessageList chatMessagesList) {
		this.mChatMessagesList = chatMessagesList;
	}

	public int getPageSize() {
		return mPageSize;
	}

	/**
	 * Takes effect on the next page load; the current list is not reloaded.
	 */
	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

    /**
     * Collects the id of every message given, whatever its state, and passes them to the manager
     * under the given username.
     */
    public void updateMessageEffectsState(String username,List<BaseChatMessage> messages){
        List<String> ids= new ArrayList<String>();
        for (BaseChatMessage message : messages) {
            ids.add(message.getMsgPacketId());
        }
        mChatBaseManager.updateMessageEffectsState(username,ids);
    }

    public boolean sendAudioMessageInMemory(BaseChatMessage chatMessage, int state) {
		// The argument must be a ChatMessageAudio or the cast throws; the message gets a fresh id
		// and state 1 plus the record state, and is only listed and announced, never stored or
		// sent, and no timestamps are set.
		ChatMessageAudio message = (ChatMessageAudio)chatMessage;
		s_id++;
		String prefix=StringUtils.randomString(8)+"-"+String.valueOf(s_id);
		message.setMsgPacketId(prefix);
		message.setMsgTo(mJID_Str);
		message.setMsgFrom(PMDataManager.getInstance().getJid());
		message.setMsgProto(0);
        message.setMsgMemberId(PMDataManager.getInstance().getJid());
		message.setMsgState(1);
		message.setmRecordState(state);
		mChatMessagesList.add(message);
		onSendUpdate(message);
		return true;
	}

    public String sendAudioMessage(ChatMessageAudio messageAudio,boolean isSend) {
      return sendAudioMessage(messageAudio,isSend,null, null);
    }


	public String sendAudioMessage(ChatMessageAudio messageAudio,boolean isSend, String mOriginName, String topicId){
		// Filling consumes mSourceMessage and stamps ids and times; the state is then forced to 0
		// whatever filling left.
		fillingChatMessage(messageAudio);
		fillForwardMessage(messageAudio, mOriginName);
		messageAudio.setMsgState(0);
		setIsLimitMessage(messageAudio);
		// With a reply source present the audio is appended as a new entry; otherwise an existing
		// entry is updated in place, or the audio is appended if update reports no match.
		if(mSourceMessage!=null){
            messageAudio.setSourceMessage(mSourceMessage);
            mSourceMessage=null;
            mChatMessagesList.add(messageAudio);
            onSendUpdate(messageAudio);
        }else {
            if (!mChatMessagesList.update(messageAudio)) {
                mChatMessagesList.add(messageAudio);
            }
            onStateUpdate(messageAudio);
            onUpdate();
        }

		if(!TextUtils.isEmpty(topicId)){
			messageAudio.setTopicId(topicId);
		}
		// isSend hands the audio to the manager's send path; otherwise it is only inserted or
		// updated under the message's own session username.
		if(isSend) {
			mChatBaseManager.sendChatMessage(messageAudio);
		}else{ //不直接发送，只入库
			mChatBaseManager.insertOrUpdateMessage(messageAudio.getChatSessionUsername(),messageAudio);
		}
		return messageAudio.getMsgPacketId();
	}

	/**
	 * 发送长语音
	 * @param messageAudio
	 * @param isSend
	 * @param mOriginName
	 * @param topicId
	 * @return
	 */
    public String sendLongAudioMessage(ChatMessageAudio messageAudio,boolean isSend, String mOriginName,String topicId){
        fillingChatMessage(messageAudio);
		fillForwardMessage(messageAudio, mOriginName);
        if(!TextUtils.isEmpty(topicId)){
            messageAudio.setTopicId(topicId);
        }
        // Always appended as a new entry and announced through onSendUpdate, keeping whatever
        // state filling left.
        mChatMessagesList.add(messageAudio);
        onSendUpdate(messageAudio);
        if(isSend) {
            mChatBaseManager.sendChatMessage(messageAudio);
        }else{ //不直接发送，只入库
            mChatBaseManager.insertOrUpdateMessage(messageAudio.getChatSessionUsername(),messageAudio);
        }
        return messageAudio.getMsgPacketId();
    }

	/**
	 * 从列表中移除消息（注意： 不从数据库删除）
	 * @param messageAudio
	 * @return
	 */
    public boolean removeMessageFromList(BaseChatMessage messageAudio){
		// Removes only the in-memory entry and notifies by position; it returns true even when the
		// message was not found.
		int pos=mChatMessagesList.indexOf(messageAudio);
		if(pos>=0){
			mChatMessagesList.remove(pos);
			onDeleteUpdate(pos);
			onUpdate();
		}
        return true;
    }

	/**
	 * 取消下载或上传
	 * @param messageModel
       */
    public void cancleUploadOrDownload(BaseChatMessage messageModel) {
        // Cancels the HTTP request keyed by packet id, then marks the upload flag -1 and state 4.
        HttpUploadOrDownload.cancleRquest(messageModel.getMsgPacketId());
        messageModel.setIsUpload(-1);
        messageModel.setMsgState(4);
        // updateMessage persists these flags and fires both state and list callbacks.
        updateMessage(messageModel);
    }

	/**
	 * 发送扩展消息
	 * @param content
	 * @return
	 */
	public String sendExtendMessage(String content) {
		// Returns null rather than "" for empty content, unlike the other send helpers.
		String result = null;

		if (!TextUtils.isEmpty(content)) {
			ChatMessageExtend message = new ChatMessageExtend(content);
			result = sendChatMessage(message);
		}
		return result;
	}

	/**
	 * Tells listeners to stop voice playback; called from both recall paths.
	 */
	private void onRecallVoice() {
		Iterator<IChatSessionListener> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			IChatSessionListener listener = iterator.next();
			if (listener != null) {
				listener.onRecallVoiceMsg();
			}
		}
	}

    /**
     * Fired only from the six-argument processingTheMessage, and only when isUpdate is true and
     * the type is MSG_RECALL.
     */
    private void onRecall(BaseChatMessage msg) {
        Iterator<IChatSessionListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            IChatSessionListener listener = iterator.next();
            if (listener != null) {
                listener.onMsgRecall(msg);
            }
        }
    }

    /**
     * 更新消息被引用信息
     * @param sourceMessage
     */
    private void onReplyMsgUpdate(SourceMessage sourceMessage) {
        // Reports changes to the pending reply source after its quoted message is deleted or
        // recalled.
        Iterator<IChatSessionListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            IChatSessionListener listener = iterator.next();
            if (listener != null) {
                listener.onReplyMsgUpdate(sourceMessage);
            }
        }
    }
}
