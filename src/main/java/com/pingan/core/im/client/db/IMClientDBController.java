/*
 * Lazily created, process-wide holder that builds the config, conversation and packet DAOs once
 * from the AppGlobal application context, so AppGlobal needs a context before the first
 * getInstance call. Callers reach each DAO through its getter.
 */
package com.pingan.core.im.client.db;

import android.content.Context;

import com.pingan.core.im.AppGlobal;

public class IMClientDBController {
	private volatile static IMClientDBController sInstance;

	private IMClientConfigDao mIMClientConfigDao;

	private IMClientConversationDao mIMClientConversationDao;

	private IMClientPacketDao mIMClientPacketDao;

	private IMClientDBController() {
		Context context = AppGlobal.getInstance().getApplicationContext();
		mIMClientConfigDao = new IMClientConfigDao(context);
		mIMClientConversationDao = new IMClientConversationDao(context);
		mIMClientPacketDao = new IMClientPacketDao(context);
	}

	public static IMClientDBController getInstance() {
		// Double-checked locking on the volatile field makes concurrent first calls construct only
		// one controller and one set of DAOs.
		if (sInstance == null) {
			synchronized (IMClientDBController.class) {
				if (sInstance == null) {
					sInstance = new IMClientDBController();
				}
			}
		}
		return sInstance;
	}

	public IMClientConfigDao getIMClientConfigDao() {
		return mIMClientConfigDao;
	}

	public IMClientConversationDao getIMClientConversationDao() {
		return mIMClientConversationDao;
	}

	public IMClientPacketDao getIMClientPacketDao() {
		return mIMClientPacketDao;
	}
}
