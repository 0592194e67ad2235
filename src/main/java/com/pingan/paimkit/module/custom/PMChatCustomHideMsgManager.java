package com.pingan.paimkit.module.custom;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义消息管理对象
 */
public class PMChatCustomHideMsgManager {

    /**
     * Created with the manager as a copy-on-write list, so listeners may be added or removed while
     * notifications are being delivered.
     */
    private List<ChatMessageCustomListener> customListeners = new CopyOnWriteArrayList<ChatMessageCustomListener>();
    private PMChatCustomHideMsgManager() {}

    public static PMChatCustomHideMsgManager getInstance(){
        return CustomManager.manager;
    }

	/**
	 * @接口说明：插入一条自定义消息到数据库
	 * @param message ChatMessageCustomHide
	 */
	public void insertCustomHideMessage(final ChatMessageCustomHide message){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		cp.insertMessage(message);
	}

	/**
	 * @接口说明：插入一组自定义消息到数据库
	 * @param list List<ChatMessageCustomHide>
	 */
	public List<BaseChatMessage> insertCustomHideMessageList(final List<ChatMessageCustomHide> list){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.insertMessageList(list);
	}

	/**
	 * @接口说明：根据id 删除自定义消息到数据库
	 * @param msgPacketId String
	 * @return boolean
	 */
	public boolean deleteChatCustomHideMessage(final String msgPacketId){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.deleteChatMessage(msgPacketId);
	}

	/**
	 * @接口说明：根据自定义消息类型 删除自定义消息到数据库
	 * @param msgContentType String
	 * @param msgSubType String
	 * @return boolean
	 */
	public boolean deleteChatCustomHideMessageByType(final String msgContentType,final String msgSubType){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.deleteChatMessageByType(msgContentType, msgSubType);
	}

	/**
	 * @接口说明：删除自定义消息到数据库
	 * @return boolean
	 */
	public boolean deleteAllChatCustomHideMessage(){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.deleteAllChatMessage();
	}

	/**
	 * @接口说明：删除自定义消息到数据库
	 * @param userName String
	 * @return boolean
	 */
	public boolean deleteAllChatCustomHideMessageByUserName(final String userName){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.deleteAllChatMessageByUserName(userName);
	}

	/**
	 * @接口说明：修改一条自定义消息到数据库
	 * @param message ChatMessageCustomHide
	 * @return boolean
	 */
	public boolean updateChatCustomHideMessage(final ChatMessageCustomHide message){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.updateMessageAll(message);
	}

	/**
	 * @接口说明：修改自定义消息消息到数据库
	 * @param userName String
	 * @param subType String
	 * @param msgState String
	 * @return boolean
	 */
	public boolean updateChatCustomHideMessageStateByType(final String userName,final String subType,final String msgState){
		// 24 is the content type that isChatCustomHideMsg tests. Every public query, update and
		// count here pins that value, so rows with other content types are never touched.
		return updateMessageStateByType(userName, String.valueOf(24), subType, msgState);
	}

	/**
	 * @接口说明：修改自定义消息消息到数据库
	 * @param userName String
	 * @param contentType String
	 * @param subType String
	 * @param msgState String
	 * @return boolean
	 */
	private boolean updateMessageStateByType(final String userName,final String contentType,final String subType,final String msgState){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.updateMessageStateByType(userName, contentType, subType, msgState);
	}

	/**
	 * @接口说明：修改自定义消息到数据库 同时修改多条
	 * @param list List<String>
	 * @return boolean
	 */
	public boolean updateChatCustomHideMessageStateRead(final List<String> list){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.updateMessageStateRead(list);
	}

	/**
	 * @接口说明：修改自定义消息到数据库
	 * @param msgPacketId String
	 * @param state int
	 * @return boolean
	 */
	public boolean updateChatCustomHideMessageReadState(final String msgPacketId,final int state){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.updateMessageReadState(msgPacketId, state);
	}

	/**
	 * @接口说明：修改自定义消息为已读状态
	 * @param msgPacketId String
	 * @return boolean
	 */
	public boolean setChatCustomHideMessageRead(final String msgPacketId){
		// State 2 marks a message read. It matches the value updateMessageStateRead writes in
		// bulk.
		return updateChatCustomHideMessageReadState(msgPacketId,2);
	}

	/**
	 * @接口说明：修改自定义消息为未读状态
	 * @param msgPacketId String
	 * @return boolean
	 */
	public boolean setChatCustomHideMessageUnRead(final String msgPacketId){
		// State 3 marks a message unread. It is the value the unread counters count.
		return updateChatCustomHideMessageReadState(msgPacketId,3);
	}

	/**
	 * @接口说明：修改自定义消息到数据库
	 * @param msgPacketId String
	 * @param state int
	 * @param msgcst long
	 * @return boolean
	 */
	public boolean updateChatCustomHideMessageReadState(final String msgPacketId,final int state,final long msgcst){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.updateMessageReadState(msgPacketId, state,msgcst);
	}

	/**
	 * @接口说明：根据自定义消息ID查询记录
	 * @param msgPacketId String
	 * @return BaseChatMessage
	 */
	public BaseChatMessage getChatCustomHideMessageById(final String msgPacketId){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.getChatMessageById(msgPacketId);
	}

	/**
	 * @接口说明：根据自定义消息类型获取记录
	 * @param msgUserName String
	 * @param msgSubType String
	 * @param msgState String
	 * @param offset long
	 * @param limit int
	 * @param desc boolean
	 * @return List<BaseChatMessage>
	 */
	public List<BaseChatMessage> getChatCustomHideMessageList(final String msgUserName,final String msgSubType,final String msgState,final long offset,final int limit , final boolean desc){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		// offset is passed on as the msgCreateCST bound, not as a row offset. 0 loads the newest
		// page. Otherwise pass the msgCreateCST of the edge row from the previous page.
		return cp.getChatMessageByType(msgUserName,String.valueOf(24),msgSubType, msgState, offset, limit, desc);
	}

	/**
	 * @接口说明：根据自定义消息类型获取记录
	 * @param msgUserName String
	 * @param msgSubType String
	 * @param offset long
	 * @param limit int
	 * @param desc boolean
	 * @return List<BaseChatMessage>
	 */
	public List<BaseChatMessage> getChatCustomHideMessageByType(final String msgUserName,final String msgSubType,final long offset,final int limit , final boolean desc){
		// An empty msgState adds no state filter, so rows in every state are returned.
		return getChatCustomHideMessageList(msgUserName,msgSubType,"",offset,limit,desc);
	}

	/**
	 * 根据对象id获取某次会话的历史消息记录
	 * @param msgUserName String
	 * @param offset long
	 * @param limit int
	 * @param desc boolean
	 * @return List<BaseChatMessage>
	 */
	public List<BaseChatMessage> getAllChatCustomHidemMessage(final String msgUserName,final long offset,final int limit , final boolean desc){
		// Empty subtype and state mean that only the user name and content type 24 filter the
		// rows.
		return getChatCustomHideMessageList(msgUserName,"","",offset,limit,desc);
	}

	/**
	 * @接口说明：判断是否有相同自定义消息
	 * @param msgPacketId String
	 * @return boolean
	 */
	public boolean isExistChatCustomHideMsg(final String msgPacketId){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.isExistMsg(msgPacketId);
	}

	/**
	 * @接口说明：根据发送者id 和 类型 获取消息数量
	 * @param msgUserName String
	 * @param msgContentType String
	 * @param msgSubType String
	 * @return int
	 */
	private int getMessageCnt(final String msgUserName,final String msgContentType,final String msgSubType,final String msgState){
		ChatCustomProcessing cp = new ChatCustomProcessing();
		return cp.getMessageCnt(msgUserName, msgContentType, msgSubType,msgState);
	}

	/**
	 * 获取未读消息数量
	 * @接口说明：根据发送者id 和 类型 获取消息数量
	 * @param msgUserName String
	 * @return int
	 */
	public int getUnReadChatCustomHideMsgCnt(String msgUserName) {
		// An empty subtype drops the subtype filter and counts unread rows of every subtype.
		return getUnReadChatCustomHideMsgCntByType(msgUserName,"");
	}

	/**
	 * 获取未读消息数量
	 * @接口说明：根据发送者id 和 类型 获取消息数量
	 * @param msgUserName String
	 * @param msgSubType String
	 * @return int
	 */
	public int getUnReadChatCustomHideMsgCntByType(String msgUserName,String msgSubType) {
		// This counts state "3", the same value setChatCustomHideMessageUnRead writes. State 2,
		// written by the read setters, is not counted.
		return getMessageCnt(msgUserName,String.valueOf(24),msgSubType,String.valueOf(3));
	}

	/**
	 * 发送隐藏自定义消息
	 * @接口说明：发送自定义消息
	 * @param to String
	 * @param content String
	 * @param msgSubType String
	 */
	public void sendCustomMessageHide(String to, String content,String msgSubType){
		PMChatBaseManager.getInstace().sendCustomChatMsgHide(to, content,msgSubType);
	}

	/**
	 * @接口说明：处理自定义消息
	 * @param from String
	 * @param type 消息类型 0:收到消息  1:消息成功发送出去   2:消息发送出去失败
	 */
	public void processingTheMessage(final String from,final int type,final String packetId,final BaseChatMessage message,final boolean isUpdate){
		// msg stays null when message is null or its content type isn't 24. Listeners are still
		// called and then receive null.
		ChatMessageCustomHide msg = null;
		if(isChatCustomHideMsg(message)){
			msg = (ChatMessageCustomHide)message;
		}
		// Types other than 0, 1 and 2 are ignored without notifying anyone.
		switch(type){
			case 0:{
				onReceivedCustomMsg(msg);
				break;
			}
			case 1:{
				onCustomHideMsgSendSuccess(msg,packetId);
				break;
			}
			case 2:{
				onCustomHideMsgSendFail(msg,packetId);
				break;
			}
		}
    }

    /**
     * @接口说明：添加消息监听者
     * @param listener ChatMessageCustomListener
     */
    public void addChatMessageCustomListener(ChatMessageCustomListener listener){
		if(customListeners == null){
			customListeners = new ArrayList<ChatMessageCustomListener>();
		}
		customListeners.add(listener);
	}

	/**
	 * @接口说明：移除消息监听者
	 * @param listener ChatMessageCustomListener
	 */
	public void removeChatMessageCustomListener(ChatMessageCustomListener listener){
		if(customListeners != null){
			customListeners.remove(listener);
		}
	}

	/**
	 * @接口说明：接收自定义消息
	 * @param msg ChatMessageCustomHide
	 */
	private void onReceivedCustomMsg(ChatMessageCustomHide msg){
		if(customListeners != null){
			// Listeners are notified in the order they were added.
			for(ChatMessageCustomListener listener : customListeners){
				listener.onReceiveCustomMsg(msg);
			}
		}
	}

    /**
     * @接口说明：接收自定义消息离线消息
     * @param list ChatMessageCustomHide
     */
    public void onReceivedOfflineCustomMsgList(List<ChatMessageCustomHide> list){
        if(customListeners != null){
            for(ChatMessageCustomListener listener : customListeners){
                listener.onReceiveOfflineCustomMsg(list);
            }
        }
    }

	/**
	 * @接口说明：发送自定义消息 失败
	 * @param msg ChatMessageCustomHide
	 */
	private void onCustomHideMsgSendFail(ChatMessageCustomHide msg, String packetId){
		if(customListeners != null){
			for(ChatMessageCustomListener listener : customListeners){
				listener.onSendCustomHideMsgFail(msg, packetId);
			}
		}
	}

	/**
	 * @接口说明：发送自定义消息成功
	 * @param msg ChatMessageCustomHide
	 */
	private void onCustomHideMsgSendSuccess(ChatMessageCustomHide msg, String packetId){
		if(customListeners != null){
			for(ChatMessageCustomListener listener : customListeners){
				listener.onSendCustomHideMsgSuccess(msg, packetId);
            }
		}
	}

	/**
	 * @接口说明：判断是否是自定义消息
	 * @param message BaseChatMessage
	 */
	private boolean isChatCustomHideMsg(BaseChatMessage message){
		// A null message counts as not a hidden custom message.
		return message != null && 24 == message.getMsgContentType();
	}

    /**
     * 自定义消息监听者
     */
    public interface ChatMessageCustomListener {
		/**
		 * 接收实时消息
		 * @接口说明：接收消息
		 * @param msg ChatMessageCustomHide
		 */
		void onReceiveCustomMsg(ChatMessageCustomHide msg);
		/**
		 * 接收离线消息
		 * @接口说明：接收离线消息
		 * @param list ChatMessageCustomHide
		 */
		void onReceiveOfflineCustomMsg(List<ChatMessageCustomHide> list);
		/**
		 * @接口说明：自定义消息发送失败
		 * @param msg ChatMessageCustomHide
		 */
		void onSendCustomHideMsgFail(final ChatMessageCustomHide msg, String packetId);

		/**
		 * @接口说明：自定义消息发送成功
		 * @param msg ChatMessageCustomHide
		 */
		void onSendCustomHideMsgSuccess(final ChatMessageCustomHide msg, String packetId);
	}

    /**
     * Holder class. The single instance is created when getInstance first loads CustomManager, and
     * class initialization makes sure only one instance is built.
     */
    private static class CustomManager {
        public static PMChatCustomHideMsgManager manager = new PMChatCustomHideMsgManager();
    }
}
