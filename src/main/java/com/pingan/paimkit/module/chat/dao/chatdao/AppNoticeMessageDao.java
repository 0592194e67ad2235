/*
 * Reads and writes app notices in app_notice through BaseDao's insert, update, delete, queryWhere
 * and rawQuery. An AppNoticeMessageColumns instance turns ChatAppNotice beans into ContentValues
 * and turns cursor rows back into beans. A notice is identified by the pair of app id and notice
 * id. Several list queries LEFT JOIN work_bench so the shown app name can come from work_name.
 * Query methods close their cursor in finally, and on an exception they log or print it and return
 * what they gathered, or null, instead of throwing.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppNoticeMessageDao extends BaseDao {
	final String TAG = AppNoticeMessageDao.class.getSimpleName();

	/**
	 * Assigned only in initColumn; every method below dereferences it, so initColumn must have run
	 * before any other call.
	 */
	private AppNoticeMessageColumns mNoticeMessageColumns;

	public AppNoticeMessageDao(DBHelper mDBHelper) {
		super(mDBHelper);
	}

	public AppNoticeMessageDao(DBHelper mDBHelper, Context context,
                               Handler mHandlerThreadDao) {
		super(mDBHelper, null, context, mHandlerThreadDao, null);
	}

	public AppNoticeMessageDao(DBHelper mDBHelper, SQLiteDatabase database) {
		super(mDBHelper, database);
	}

	public boolean insertAppNoticeMessage(ChatAppNotice appNotice) {
		ContentValues values = mNoticeMessageColumns.toValues(appNotice);
		// True only when BaseDao.insert returns a positive row id.
		return insert(values) > 0;
	}


	/**
	 * 通过Appid和NoticeId更新消息
	 *
	 * @param appNotice
	 * @return
	 */
	public boolean updateNotice(ChatAppNotice appNotice) {
		// Every column except _id is overwritten from the bean, so fields the bean leaves null are
		// cleared in the matched rows.
		ContentValues values = mNoticeMessageColumns.toValues(appNotice);
		return update(values, AppNoticeMessageColumns.APP_ID + " = ? AND " + AppNoticeMessageColumns.NOTICE_ID + " = ?", new String[]{appNotice.getAppId(), appNotice.getNoticeID()}) > 0;
	}

	/**
	 * 更新or插入
	 * @param appNotice
	 * @return
	 */
	public boolean insertOrUpdate(ChatAppNotice appNotice) {
		ContentValues values = mNoticeMessageColumns.toValues(appNotice);

		// Tries an update keyed on app id and notice id first, and inserts only when no row
		// matched, so count is either the updated-row count or the new row id. Example: for a new
		// notice, update gives 0, insert returns a row id such as 12, and the result is true.
		long count = update(values,
				AppNoticeMessageColumns.APP_ID + " = ? AND " + AppNoticeMessageColumns.NOTICE_ID + " = ?",
				new String[]{appNotice.getAppId(), appNotice.getNoticeID()});

		if (count == 0) {
			count = insert(values);
		}

		return count > 0;

	}

	public List<ChatAppNotice> getAllAppNoticeMessage() {
		ArrayList<ChatAppNotice> chatMessage = new ArrayList<ChatAppNotice>();
		Cursor cursor = null;
		try {
			// The LEFT JOIN keeps notices that have no matching workbench row (their work_name is
			// null), and rows come back ordered by msgCreateCST descending.
			String sql = "SELECT a.*, w.work_name FROM " + getTableName()
					+ " a LEFT JOIN work_bench w ON a."
					+ AppNoticeMessageColumns.APP_ID + " = w.workbench_id"
					+ "  ORDER BY a." + AppNoticeMessageColumns.NOTICE_CST + " DESC";
			cursor = rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatAppNotice baseChatMessage = mNoticeMessageColumns.getBeanWithWorkbench(cursor);
					chatMessage.add(baseChatMessage);
				}
			}
		}catch (Exception e) {
			// On failure the rows read so far are still returned; the list is never null.
			PALog.e("AlderTrace", "查询应用通知出错:" + Log.getStackTraceString(e));
		}finally {
			close(cursor);
		}
		
		return chatMessage;
	}
	


	public List<ChatAppNotice> getPendingAppNoticeWithWorkben() {
		// Pending means noticeStatus equals the string "0", bound as a query argument.
		return getAppNoticeWithWorkben(AppNoticeMessageColumns.NOTICE_STATUS, String.valueOf(0));
	}

	/**
	 * selection must be an app_notice column name, because it is pasted into the SQL text; only
	 * value is bound. Results pass through getBeanWithWorkbench, so app names prefer work_name.
	 */
	public List<ChatAppNotice> getAppNoticeWithWorkben(String selection, String value) {
		ArrayList<ChatAppNotice> chatMessage = new ArrayList<ChatAppNotice>();
		Cursor cursor = null;
		try {
			String sql = "SELECT a.*, w.work_name FROM " + getTableName()
					+ " a LEFT JOIN work_bench w ON a."
					+ AppNoticeMessageColumns.APP_ID + " = w.workbench_id"
					+ " WHERE " + selection + " =? ORDER BY " + AppNoticeMessageColumns.NOTICE_CST + " DESC";
			cursor = rawQuery(sql, new String[]{value});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatAppNotice baseChatMessage = mNoticeMessageColumns.getBeanWithWorkbench(cursor);
					chatMessage.add(baseChatMessage);
				}
			}
		}catch (Exception e) {
			PALog.e("AlderTrace", "查询应用通知出错:" + Log.getStackTraceString(e));
		}finally {
			close(cursor);
		}

		return chatMessage;
	}

	public ChatAppNotice getNoticeByAppIDAndNotice(String Appid, String noticeID) {
		Cursor cursor = null;
		ChatAppNotice baseChatMessage = null;
		// If either id is empty, null is returned without touching the database. Otherwise the
		// first matching row is returned, or null when nothing matches or the query fails.
		if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(noticeID)) {
			PALog.e(TAG, "parm error");
			return baseChatMessage;
		}
		
		try {
			cursor = queryWhere(
					AppNoticeMessageColumns.APP_ID + " = ? AND " + AppNoticeMessageColumns.NOTICE_ID + " = ?",
					new String[] { Appid, noticeID });
			if (cursor != null && cursor.moveToNext()) {
				baseChatMessage = mNoticeMessageColumns.getBeanFromCursor(cursor);
			} 
			return baseChatMessage;
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, Log.getStackTraceString(e));
			return baseChatMessage;
		} finally {
			close(cursor);
		}
	}

	/**
	 * 通过Appid获取消息
	 * 
	 * @param Appid
	 * @return
	 */
	public List<ChatAppNotice> getAppNoticeMessageByAppID(String Appid) {
		// Each returned notice's app name is replaced by work_name whenever the workbench join
		// matches.
		return getAppNoticeWithWorkben(AppNoticeMessageColumns.APP_ID, Appid);
	}

	public List<ChatAppNotice> getAppNoticeMessageByAppName(String AppName) {
		LinkedList<ChatAppNotice> chatMessage = null;
		Cursor cursor = null;
		// An empty name returns null, whereas a null cursor or a later failure still returns a
		// list, possibly empty.
		if (TextUtils.isEmpty(AppName)) {
			return chatMessage;
		}
		
		try {
			chatMessage = new LinkedList<ChatAppNotice>();
			// Matches the stored appName column, not work_name. The ORDER BY is carried in the
			// selection text, so sorting depends on queryWhere placing the selection at the end of
			// its statement.
			cursor = queryWhere(AppNoticeMessageColumns.APP_NAME + " =? ORDER BY " +AppNoticeMessageColumns.NOTICE_CST+ " DESC", new String[]{String.valueOf(AppName)});
			if (cursor == null) {
				return chatMessage;
			}
			while (cursor.moveToNext()) {
				ChatAppNotice baseChatMessage = mNoticeMessageColumns.getBeanFromCursor(cursor);
				chatMessage.add(baseChatMessage);
			}
			return chatMessage;
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, Log.getStackTraceString(e));
			return chatMessage;
		} finally {
			close(cursor);
		}
	}
	
	public List<String> getNoticeTypes(){
		List<String> types=new ArrayList<>();
		Cursor cursor=null;
		StringBuilder sqltypes=new StringBuilder();
		// Returns each distinct stored app name once, in no set order; rows with a null name add a
		// single null entry.
		sqltypes.append("select distinct ("+AppNoticeMessageColumns.APP_NAME+") from ");
		sqltypes.append(getTableName());
		try {
			cursor=rawQuery(sqltypes.toString(), null);
			while (cursor != null && cursor.moveToNext()) {
				types.add(cursor.getString(cursor.getColumnIndex(AppNoticeMessageColumns.APP_NAME)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close(cursor);
		}
		return types;
	}
	
	/**
	 * Same filter as getPendingAppNoticeWithWorkben but without the workbench join, so app names
	 * are the stored ones.
	 */
	public List<ChatAppNotice> getPendingAppNoticeMessage() {
		LinkedList<ChatAppNotice> chatMessage = null;
		Cursor cursor = null;
		
		try {
			chatMessage = new LinkedList<ChatAppNotice>();
			cursor = queryWhere(AppNoticeMessageColumns.NOTICE_STATUS + " =? ORDER BY " +AppNoticeMessageColumns.NOTICE_CST+ " DESC", new String[]{String.valueOf(0)});
			if (cursor == null) {
				return chatMessage;
			}
			while (cursor.moveToNext()) {
				ChatAppNotice baseChatMessage = mNoticeMessageColumns.getBeanFromCursor(cursor);
				chatMessage.add(baseChatMessage);
			}
			return chatMessage;
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, Log.getStackTraceString(e));
			return chatMessage;
		} finally {
			close(cursor);
		}
	}

	/**
	 * 通过CST 降序获取最后一条Notice
	 * 
	 * @return
	 */
	public ChatAppNotice getLastNoticeByCST() {
		ChatAppNotice lastNoticeItem = null;
		Cursor cursor = null;
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT *");
		sqlSb.append(" FROM ").append(getTableName()).append(" ORDER BY ").append(AppNoticeMessageColumns.NOTICE_CST).append(" DESC");

		try {
			// Sorts the whole table by msgCreateCST descending and keeps only the first row; an
			// empty table yields null.
			cursor = rawQuery(sqlSb.toString(), (String[]) null);
			if (cursor == null) {
				return lastNoticeItem;
			}
			if (cursor.moveToFirst()) {
				lastNoticeItem = mNoticeMessageColumns.getBeanFromCursor(cursor);
			}

		} catch (Exception e) {
			PALog.e("getLastNoticeByCST", Log.getStackTraceString(e));
		} finally {
			close(cursor);
		}

		return lastNoticeItem;
	}

	/**
	 * 通过appID删除所有的对应公众号的消息
	 * 
	 * @param appID
	 * @return
	 */
	public boolean deleteNoticeByAppID(String appID) {
		// False when no row carries the given app id.
		int count = delete(AppNoticeMessageColumns.APP_ID + " = ?", new String[] { appID });
		return count > 0;
	}
	
	/**
	 * 更新
	 * @param appID
	 * @param noticeID
	 * @param state
	 * @return
	 */
	public boolean updateNoticeReadState(String appID,String noticeID,int state){
		// Empty ids or a negative state return false without a database call. Otherwise only
		// noticeReadStatus is written; for example, state 1 sets it to 1 on every row matching
		// both ids.
		if (!TextUtils.isEmpty(appID)&&!TextUtils.isEmpty(noticeID)&&state>=0) {
			ContentValues cv=new ContentValues();
			cv.put(AppNoticeMessageColumns.NOTICE_READ_STATUS, state);
			return update(cv,AppNoticeMessageColumns.APP_ID+" = ? AND "+AppNoticeMessageColumns.NOTICE_ID+" = ?", new String[]{appID,noticeID})>0;
		}
		return false;
	}
	
	@Override
	protected void initColumn() {
		// Creates the column helper that every other method here relies on.
		mNoticeMessageColumns = new AppNoticeMessageColumns();
	}

	@Override
	protected String getTableName() {
		return mNoticeMessageColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return mNoticeMessageColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return mNoticeMessageColumns.getTableContent();
	}
}
