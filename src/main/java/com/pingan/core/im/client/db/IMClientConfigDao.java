package com.pingan.core.im.client.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置数据库操作类
 */

public class IMClientConfigDao implements IMClientDaoInterface{
	private static final String TAG = IMClientConfigDao.class.getSimpleName();
	/** 表名 */
	public static final String TABLE_NAME = "t_config";
	/** 存储数据库字段 */
	public static final String[] FIELD_NAMES = { IMClientConfigColumns.CONFIG_USER,
		IMClientConfigColumns.CONFIG_KEY, IMClientConfigColumns.CONFIG_VALUE };

	public static final String[] FIELD_TYPES = { "TEXT", "TEXT", "TEXT" };
	/** ContentObserver监听数据 */
	private ContentObserver dbObserver;
	/** 持有context对象 */
	private Context context;

	public IMClientConfigDao(Context context) {
		this.context = context;
		helper = IMClientDBHelper.getHelper(context);
		// The observer is bound to the helper's handler, so onChange and the listener callbacks
		// run on the helper's DB_Thread rather than on the caller's thread.
		dbObserver = new DBContentObserver(IMClientDBHelper.getHelper(context).getHandler());
		if (context.getContentResolver() != null) {
			context.getContentResolver().registerContentObserver(getContentUri(),
					true, dbObserver);
		}
	}
	
	/**
	 * 静态final类，因为不想通过外部改变字段名称
	 * 
	 */
	static public final class IMClientConfigColumns implements BaseColumns {
		public final static String CONFIG_USER = "config_user";
		public final static String CONFIG_KEY = "config_key";
		public final static String CONFIG_VALUE = "config_value";
	}
	/**
	 * DbControler回调集合,保存监听
	 */
	private final ArrayList<OnDbEventListener> listenerList = new ArrayList<OnDbEventListener>(
			3);

	/** 每个Dao都需要的数据库帮助类 */
	private final IMClientDBHelper helper;

	/**
	 * 修改字段，用户名，key，value，修改之前会读一遍字段名，如果相同则什么都不处理，不同则放入数据库
	 */
	public synchronized boolean updateConfig(String key, String value) {
		// An empty key is rejected. An empty value skips the equality shortcut below and is always
		// written.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		// Skips the write when the stored value already matches: setting "on" over "on" returns
		// true without touching the database or firing observers.
		if (!TextUtils.isEmpty(value) && value.equals(getConcfig(key))) {
			return true;
		}
		String user = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();
		if (TextUtils.isEmpty(user))
			return false;
		ContentValues values = new ContentValues();
		values.put(IMClientConfigColumns.CONFIG_USER, user);
		values.put(IMClientConfigColumns.CONFIG_KEY, key);
		values.put(IMClientConfigColumns.CONFIG_VALUE, value);

		ContentResolver resolver = context.getContentResolver();

		String selection = IMClientConfigColumns.CONFIG_KEY + " =? and "
				+ IMClientConfigColumns.CONFIG_USER + " = ?";
		String[] selectionArgs = new String[] {key,user};
		// Works as an upsert: update the row matching key and user, and insert only when no row
		// changed. True means a row was updated or the insert returned a URI.
		int count = resolver.update(getContentUri(), values, selection,
				selectionArgs);

		if (count <= 0) {

			Uri uri = resolver.insert(getContentUri(), values);
			return uri != null;
		}

		return true;
	}

	/**
	 * 根据key获取值
	 * 
	 */
	public String getConcfig(String key) {
		// Returns null for an empty key, a null cursor, no matching row or a query error, but
		// returns "" when the current user is null. getCurrentUser gives "" when no row is
		// current, and that value passes the null check and is used in the query.
		if (TextUtils.isEmpty(key))
			return null;
		String user = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();
		if (user == null)
			return "";
		String[] projection = new String[] { IMClientConfigColumns.CONFIG_VALUE };
		String selection = IMClientConfigColumns.CONFIG_KEY + " =? and "
				+ IMClientConfigColumns.CONFIG_USER + " = ?";
		String[] selectionArgs = new String[] {key,user};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(getContentUri(),projection, selection, selectionArgs,null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndexOrThrow(IMClientConfigColumns.CONFIG_VALUE));
			}

		} catch (Exception e) {
			PALog.e(TAG, Log.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return null;
	}

	/**
	 * 监听数据库变化
	 * 
	 */
	private class DBContentObserver extends ContentObserver {

		public DBContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			dispatchDbListener();
			super.onChange(selfChange);
		}
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getFieldName() {
		return FIELD_NAMES;
	}

	@Override
	public String[] getFieldType() {
		return FIELD_TYPES;
	}

	/**
	 * Values are built by string concatenation, so a key absent from data is stored as the text
	 * "null", and a null map gives empty values.
	 */
	private ContentValues genContentValues(HashMap<String, Object> data,
			String[] fieldName) {
		ContentValues cv = new ContentValues();
		for (String key : fieldName) {
			if (data != null)
				cv.put(key, data.get(key) + "");
		}
		return cv;
	}

	@Override
	public void notifyDBChange() {
		context.getContentResolver().notifyChange(getContentUri(), null);
	}
	
	@Override
	public Uri getContentUri() {
		return Uri.parse("content://" + IMClientDBHelper.getHelper(context).getAuthority() + "/"
				+ getTableName());
	}

	@Override
	public void addDbEventListener(OnDbEventListener listener) {
		synchronized (listenerList) {
			listenerList.add(listener);
		}
	}

	@Override
	public void removeDbEventListener(OnDbEventListener listener) {
		synchronized (listenerList) {
			listenerList.remove(listener);
		}
	}

	/**
	 * Listeners run while listenerList is locked. A listener that adds or removes listeners inside
	 * onDatabaseChange changes the list mid-iteration and gets a ConcurrentModificationException.
	 */
	@Override
	public void dispatchDbListener() {
		synchronized (listenerList) {
			for (OnDbEventListener listener : listenerList) {
				listener.onDatabaseChange(helper, getTableName());
			}
		}
	}

}
