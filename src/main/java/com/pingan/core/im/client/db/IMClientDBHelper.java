/*
 * Singleton SQLite helper for paim_push_service.db at version 1 that hands the three DAO classes
 * to BaseDbHelper. It also owns the handler thread on which the DAOs' content observers run, and
 * the authority (package name plus ".impush") from which each DAO builds its URI.
 */
package com.pingan.core.im.client.db;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pingan.core.im.db.BaseDbHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据库帮助类
 * 
 */
public class IMClientDBHelper extends BaseDbHelper {
	// 数据库版本，升级数据库的时候递增
	private static final int DATABASE_VERSION = 1;

	// 数据库文件名称
	private static final String DATABASE_NAME = "paim_push_service.db";
	
	// 存储所有Dao对象的集合
	static private Set<Class<?>> childrenClasses = new HashSet<Class<?>>();

	static {
		childrenClasses.add(IMClientConversationDao.class);
		childrenClasses.add(IMClientConfigDao.class);
		childrenClasses.add(IMClientPacketDao.class);
	}

	// 单例模式
	private static volatile IMClientDBHelper helper = null;

	public static IMClientDBHelper getHelper(Context context) {
		// Only the first call's context is used; later calls return the same helper whatever
		// context they pass.
		if (helper == null)
			synchronized (IMClientDBHelper.class) {
				if (helper == null)
					helper = new IMClientDBHelper(context);
			}
		return helper;
	}

	private IMClientDBHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION, childrenClasses);
		HandlerThread thread = new HandlerThread("DB_Thread");
		// The thread is started before getLooper, which blocks until the looper is ready.
		thread.start();
		Looper looper = thread.getLooper();
		handler = new Handler(looper);
		authority = context.getApplicationInfo().packageName + ".impush";
	}
	
	/**
	 * 数据库在IO线程
	 */
	private final Handler handler;
	private final String authority;
	
	/**
	 * 数据库操作在另外一个线程
	 */
	public Handler getHandler() {
		return handler;
	}
	
	public String getAuthority(){
		return authority;
	}
	
}
