/*
 * Session with a public account: the type is fixed to "public", and sender lookup returns the own
 * profile for the logged-in user, the account's details for the account's own name, and null for
 * anyone else.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * <p>Title:公共会话的的逻辑层控制器类 </p>
 * <p>Description: </p>
 */
public class PublicChatSession extends BaseChatSession{

	public PublicChatSession(String jid_str, PMChatBaseManager chatBaseManager) {
		super(jid_str, "public", chatBaseManager);
		// Runs the inherited contact lookup for the account once the base session exists.
		getContact(getUserName());
	}

	public PublicAccountContact queryPublicAccountInfo() {
		return mChatBaseManager.queryPublicAccountInfo(getUserName());
	}
	
	@Override
	protected IContact findContactToUserName(String fromUserName) {
		IContact contact = null;
		PMDataManager dataManager = PMDataManager.getInstance();
		if (CommonUtils.isEquUserName(dataManager.getUsername(), fromUserName)) {
			contact = dataManager.getUserInformation();
		} else if (CommonUtils.isEquUserName(getJID(), fromUserName)) {
			contact = queryPublicAccountInfo();
		}
		return contact;
	}
}
