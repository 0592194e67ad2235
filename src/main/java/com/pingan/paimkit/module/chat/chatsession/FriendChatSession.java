/*
 * Point-to-point chat session that binds the base session to one peer and resolves a message
 * sender to either the logged-in user's own profile or the peer's friend record.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * <p>Title:逻辑层点对点会话控制器类 </p>
 * <p>Description: </p>
 */
public class FriendChatSession extends BaseChatSession{

	public FriendChatSession(String jid_str, String type,
                             PMChatBaseManager chatBaseManager) {
		super(jid_str, type, chatBaseManager);
		// Runs the inherited contact lookup for the peer once the base session is set up.
		getContact(getUserName());
	}

	public FriendsContact getFriendInfo() {
		return mChatBaseManager.getFriendInfo(getUserName());
	}
	
	@Override
	protected IContact findContactToUserName(String fromUserName) {
		PMDataManager dataManager = PMDataManager.getInstance();
		IContact contact = null;
		// The own user is checked first; a name matching the session JID gets the friend record,
		// and any other name returns null.
		if (CommonUtils.isEquUserName(dataManager.getUsername(), fromUserName)) {
			contact = dataManager.getUserInformation();
		} else if (CommonUtils.isEquUserName(getJID(), fromUserName)) {
			contact = getFriendInfo();
		}
		return contact;
	}
}
