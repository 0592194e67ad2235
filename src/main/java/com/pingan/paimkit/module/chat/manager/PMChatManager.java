/*
 * Chat manager whose search and do-not-disturb setters each create a new ChatProcessing and
 * delegate to it. getMsgDisturbSwitch reads the setting from the stored contact, or from a shared
 * preference when no contact is found. getInstance is synchronised, so concurrent first calls
 * create only one instance, and it passes a null processor to the base constructor.
 * SingleChatListener receives the outcome of setting the switch and defines
 * UPDATE_MSG_NOTIFY_SWITCH as its type code.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.IMSpfUtils;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.processing.ChatProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class PMChatManager extends PMChatBaseManager{

	private static PMChatManager chatManager;
	/**
	 * The constructor is public, so other instances can exist besides the one getInstance returns.
	 */
	public PMChatManager(IBaseProcessor processor) {
		super(processor);
	}

	@Override
	public List<BaseChatMessage> searchChatMsg(String username, String content) {
		ChatProcessing chatProcessing = new ChatProcessing();
		return chatProcessing.searchChatMsg(username, content);
	}

    /**
     * 忽略大小写查询
     *
     * @param username 用户的名字
     * @param content  搜索的内容
     */
    public List<BaseChatMessage> searchChatMsgIgnoreCase(String username, String content) {
        ChatProcessing chatProcessing = new ChatProcessing();
        return chatProcessing.searchChatMsgIgnoreCase(username, content);
    }

	/**
	 * 设置单人消息是否免打扰
	 * @param userName 对方的用户名
	 * @param msgSwitch 是否开启免打扰
	 * @param listener 设置免打扰后的回调结果
	 */
	public void setMsgDisturbSwitch(String userName, boolean msgSwitch, SingleChatListener listener) {
		ChatProcessing chatProcessing = new ChatProcessing();
		chatProcessing.setMsgDisturbSwitch(userName, msgSwitch, listener);
	}

	/**
	 * 获取单人聊天是否开启免打扰
	 * @param userName 对方的用户名
	 */
	public boolean getMsgDisturbSwitch(String userName) {
		FriendsContact friendsContact = PMContactManager.getInstance().getUserInfoFromDB(userName);
		// For example, a user with no row in the contact database gets the general single-chat
		// notify preference, while a known contact gets its own stored flag.
		return friendsContact == null? IMSpfUtils.getSingleChatNotifySwitch(PMDataManager.getInstance().getContext()) : friendsContact.getMsgDisturbSwitch();
	}


	public interface SingleChatListener {
        /** 设置单人聊天免打扰 */
		int UPDATE_MSG_NOTIFY_SWITCH = 1;
		void onExecuteError(int type, ChatProcessResult result);
		void onExecuteSuccess(int type);
	}

	/**
	 * Synchronised on the class, so only one thread at a time runs the null check and creation;
	 * later calls still take the lock.
	 */
	public static synchronized PMChatManager getInstance(){
        if(chatManager == null){
            chatManager = new PMChatManager(null);
        }
        return chatManager;
    }
}
