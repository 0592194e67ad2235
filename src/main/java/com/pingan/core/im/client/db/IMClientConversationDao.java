package com.pingan.core.im.client.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库表结构
 * 
 */

public class IMClientConversationDao implements IMClientDaoInterface{
	private static final String TAG = IMClientConversationDao.class.getSimpleName();
	/** 表名 */
	public final static String TABLE_NAME = "t_conversation";

	/** 字段名 */
	public final static String[] FIELD_NAMES = { IMClientConversationColumns.LOGIN_USER,
			IMClientConversationColumns.IS_CURRENT, IMClientConversationColumns.CONNECT_STATE };

	public final static String[] FIELD_TYPES = { "TEXT", "TEXT",
			"INTEGER" };
	/** ContentObserver监听数据 */
	private ContentObserver dbObserver;
	/** 持有context对象 */
	private Context context;

	public IMClientConversationDao(Context context) {
		this.context = context;
		helper = IMClientDBHelper.getHelper(context);
		dbObserver = new DBContentObserver(IMClientDBHelper.getHelper(context).getHandler());
		context.getContentResolver().registerContentObserver(getContentUri(),
				true, dbObserver);
	}
	
	/**
	 * 静态final类，因为不想通过外部改变字段名称
	 * 
	 */
	static public final class IMClientConversationColumns implements BaseColumns {
		public final static String LOGIN_USER = "login_user";
		public final static String IS_CURRENT = "is_current";
		public final static String CONNECT_STATE = "connect_state";
	}

	/**
	 * DbControler回调集合,保存监听
	 */
	private final ArrayList<OnDbEventListener> listenerList = new ArrayList<OnDbEventListener>(
			3);

	/** 每个Dao都需要的数据库帮助类 */
	private final IMClientDBHelper helper;

	/**
	 * 更新当前用户
	 * 
	 */
	public synchronized boolean updateCurrentUser(String username) {
		// An empty name returns false before anything is written, so the non-empty check that
		// follows always passes.
		if (TextUtils.isEmpty(username))
			return false;
		if (!TextUtils.isEmpty(username)) {
			
			//存到sharedpreferences一份
			SharedPreferencesUtil.setValue(AppGlobal.getInstance().getApplicationContext(), "MI_USERNAME", "mi_username", username);
		}
		ContentValues values = new ContentValues();
		values.put(IMClientConversationColumns.LOGIN_USER, username);
		values.put(IMClientConversationColumns.IS_CURRENT, "Y");

		// helper.clear(this) runs before the insert, and the inserted row sets only login_user and
		// is_current, leaving connect_state unset.
		helper.clear(this);

		Uri uri = context.getContentResolver().insert(getContentUri(), values);

		return uri != null;
	}

	/**
	 * 得到当前用户的用户名
	 * 
	 */
	public String getCurrentUser() {
		// Returns login_user from the first row flagged "Y". Returns "" when the cursor is null,
		// no row matches or the query throws.
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] { IMClientConversationColumns.LOGIN_USER };
		String selection = IMClientConversationColumns.IS_CURRENT + " =?";
		String[] selectionArgs = new String[] { "Y" };
		Cursor cursor = null;
		try {
			cursor = resolver.query(getContentUri(), projection, selection,
					selectionArgs, null);
			if (cursor == null) {
				return "";
			}

			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndexOrThrow(IMClientConversationColumns.LOGIN_USER));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	/**
	 * 修改当前用户的连接状态
	 * 
	 */
	public synchronized boolean updateConnectState(int connectState) {
		// No update is attempted while IMClientConfig has no username, because that name selects
		// the row.
		if (TextUtils.isEmpty(IMClientConfig.getInstance().getUsername())) {
			return false;// 还没有用户信息，怎么更新连接状态呀。
		}
		// Writing the same state again is skipped and counts as success; the nested
		// getConnectState call re-enters this object's lock. Only an update is issued, never an
		// insert, so with no row for the username the result is false. The state is stored as text
		// (3 becomes "3"), and the row is marked current again.
		if (getConnectState() != connectState) {
			ContentValues values = new ContentValues();
			String username = IMClientConfig.getInstance().getUsername();
			values.put(IMClientConversationColumns.LOGIN_USER,
					username);
			values.put(IMClientConversationColumns.IS_CURRENT, "Y");
			values.put(IMClientConversationColumns.CONNECT_STATE, "" + connectState);

			ContentResolver resolver = context.getContentResolver();

			String selection = IMClientConversationColumns.LOGIN_USER + " =?";
			String[] selectionArgs = new String[] { username };
			int count = resolver.update(getContentUri(), values, selection,
					selectionArgs);
			return count > 0;
		}

		return true;
	}

	/**
	 * 得到当前用户的连接状态
	 * 
	 */
	public synchronized int getConnectState() {
		// Returns -1 when the cursor is null, no row matches, the stored text is empty or any
		// exception occurs, including a non-numeric value failing Integer.parseInt. A stored "3"
		// gives 3; a stored "" gives -1.
		ContentResolver resolver = context.getContentResolver();
		String username = IMClientConfig.getInstance().getUsername();
		String[] projection = new String[] { IMClientConversationColumns.CONNECT_STATE };
		String selection = IMClientConversationColumns.LOGIN_USER + " =?";
		String[] selectionArgs = new String[] { username };
		int connectState = -1;
		Cursor cursor = null;
		try {
			cursor = resolver.query(getContentUri(), projection, selection,
					selectionArgs, null);
			String tmpstr = null;
			if (cursor == null) {
				return connectState;
			}

			if (cursor.moveToFirst()) {
				tmpstr = cursor.getString(cursor
						.getColumnIndexOrThrow(IMClientConversationColumns.CONNECT_STATE));
			}

			if (!TextUtils.isEmpty(tmpstr)) {
				connectState = Integer.parseInt(tmpstr);
			}
		} catch (SQLiteDatabaseLockedException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return connectState;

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
	 * Each listed field becomes data.get(key) + "", so a missing key is stored as the text "null".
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

	@Override
	public void dispatchDbListener() {
		// Callbacks run under the listenerList lock on the thread that delivered onChange,
		// normally the helper's DB_Thread. A listener must not add or remove listeners from inside
		// the callback.
		synchronized (listenerList) {
			for (OnDbEventListener listener : listenerList) {
				listener.onDatabaseChange(helper, getTableName());
			}
		}
	}

}
