/*
 * Group chat session: sender lookup resolves the logged-in user to their own profile and every
 * other name to a member record of this group, fetched through the chat manager.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.util.List;

/**
 * <p>Title:群会话的的逻辑层控制器类 </p>
 * <p>Description: </p>
 */
public class GroupChatSession extends BaseChatSession {

	public GroupChatSession(String jid_str, String type,
                            PMChatBaseManager chatBaseManager) {
		super(jid_str, type, chatBaseManager);
	}
	
	protected GroupContact getGroupInfo() {
		// The group record is looked up by the session JID, while the member lookup below passes
		// getUserName as the group key.
		return mChatBaseManager.getGroupInfo(getJID());
	}

	public GroupMemberContact getGroupMemberInfo(String userName) {
		return mChatBaseManager.getGroupMemberInfo(getUserName(),
				userName);
	}
	
	@Override
	protected IContact findContactToUserName(String fromUserName) {
		PMDataManager dataManager = PMDataManager.getInstance();
		IContact contact = null;
		if (CommonUtils.isEquUserName(dataManager.getUsername(), fromUserName)) {
			contact = dataManager.getUserInformation();
		} else {
			// Unlike the friend and public sessions, there is no second name check: any name other
			// than the current user goes to the member lookup, so the result is whatever the
			// manager returns for that member.
			contact = getGroupMemberInfo(fromUserName);
		}
		return contact;
	}
	
	@Override
	public List<BaseChatMessage> loadChatMessage() {
		List<BaseChatMessage> msgList = super.loadChatMessage();
		return msgList;
	}
}
