/*
 * Maps the app_notice SQLite table to ChatAppNotice beans. It holds the column names, the create
 * statement and a static column-property map, which the DatabaseColumns base reads through
 * getTableMap and which getFiedName exposes as the column list. getBeanFromCursor turns the
 * current cursor row into a bean, and getBeanWithWorkbench does the same but prefers a joined
 * work_name as the app name. toValues goes the other way, turning a bean into column values for
 * insert and update. The only shared state is the static map, filled once when the class loads.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;

import java.util.Map;

public class AppNoticeMessageColumns extends DatabaseColumns {

	public final static String TABLE_NAME= "app_notice";
	/**
	 * Built from the inherited AUTHORITY and the table name; getTableContent returns it so
	 * content-provider callers can address this table.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final String _ID = "_id";
	public static final String NOTICE_PACKETID = "msgPacketId";
	public static final String NOTICE_FROM = "msgFrom";
	public static final String NOTICE_TO = "msgTo";
	public static final String NOTICE_CST = "msgCreateCST";
	public static final String NOTICE_CONTENT = "noticeContent";
	public static final String NOTICE_TITLE = "noticeTitle";
	public static final String NOTICE_TYPE = "noticeType";
	public static final String NOTICE_ID = "noticeId";
	public static final String NOTICE_STATUS = "noticeStatus";
	public static final String NOTICE_URL = "noticeUrl";
	public static final String NOTICE_TIME = "noticeTime";
	public static final String APP_ID = "appId";
	public static final String APP_NAME = "appName";
	public static final String NOTICE_READ_STATUS = "noticeReadStatus";
	
	/**
	 * _id is assigned by the database, and msgPacketId is unique, so a second row with the same
	 * packet id breaks that constraint. Besides _id, noticeReadStatus is the only integer column;
	 * every other value, both timestamps included, is declared text.
	 */
	public final static String CREATE_SQL = "create table if not exists " + TABLE_NAME
														+ "("
														+ _ID + " integer primary key autoincrement,"
														+ NOTICE_PACKETID + " text unique,"
														+ NOTICE_FROM + " text,"
														+ NOTICE_TO + " text,"
														+ NOTICE_CST + " text,"
														+ NOTICE_TIME + " text,"
														+ APP_ID + " text,"
														+ APP_NAME + " text,"
														+ NOTICE_CONTENT + " text,"
														+ NOTICE_TITLE + " text,"
														+ NOTICE_TYPE + " text,"
														+ NOTICE_ID + " text,"
														+ NOTICE_STATUS + " text,"
														+ NOTICE_URL + " text,"
														+ NOTICE_READ_STATUS + " integer"
														+ ")";
	
	/**
	 * Column properties keyed by column name, filled once by the static block and shared by every
	 * instance.
	 */
	private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<>();

	static {
		mColumnMap.put(_ID, new DBProperty(_ID, 1, false, true));     
		mColumnMap.put(NOTICE_PACKETID, new DBProperty(NOTICE_PACKETID, 3, true)); 
		mColumnMap.put(NOTICE_FROM, new DBProperty(NOTICE_FROM, 3));             
		mColumnMap.put(NOTICE_TO, new DBProperty(NOTICE_TO, 3)); 
		mColumnMap.put(NOTICE_CST,  new DBProperty(NOTICE_CST, 1));
		mColumnMap.put(NOTICE_TIME,  new DBProperty(NOTICE_TIME, 1));
		mColumnMap.put(APP_ID,  new DBProperty(NOTICE_URL, 3));
    	mColumnMap.put(APP_NAME,  new DBProperty(NOTICE_URL, 3));
    	mColumnMap.put(NOTICE_CONTENT,  new DBProperty(NOTICE_CONTENT, 3));
    	mColumnMap.put(NOTICE_TITLE,  new DBProperty(NOTICE_TITLE, 3));
    	mColumnMap.put(NOTICE_TYPE,  new DBProperty(NOTICE_TYPE, 3));
    	mColumnMap.put(NOTICE_ID,  new DBProperty(NOTICE_ID, 3));
    	mColumnMap.put(NOTICE_STATUS,  new DBProperty(NOTICE_STATUS, 3));
    	mColumnMap.put(NOTICE_URL,  new DBProperty(NOTICE_URL, 3));
    	mColumnMap.put(NOTICE_READ_STATUS,  new DBProperty(NOTICE_READ_STATUS, 1));
    	
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		// The column list comes from the map keys; ArrayMap keeps its keys in hash order, so this
		// array does not follow the order of the puts above.
		return mColumnMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * Builds a bean from the cursor's current row, so the caller must have moved the cursor onto a
	 * row first. Columns are looked up by name, so the cursor may also carry extra columns such as
	 * a joined work_name.
	 */
	public ChatAppNotice getBeanFromCursor(final Cursor cursor) {
		ChatAppNotice baseChatMessage = new ChatAppNotice();
		baseChatMessage.set_Id(getInt(cursor, _ID));
		baseChatMessage.setMsgPacketId(getString(cursor, NOTICE_PACKETID));
		baseChatMessage.setMsgFrom(getString(cursor, NOTICE_FROM));
		baseChatMessage.setMsgTo(getString(cursor, NOTICE_TO));
		baseChatMessage.setContent(getString(cursor, NOTICE_CONTENT));
		baseChatMessage.setTitle(getString(cursor, NOTICE_TITLE));
		baseChatMessage.setType(getString(cursor, NOTICE_TYPE));
		baseChatMessage.setMsgCreateCST(getLong(cursor, NOTICE_CST));
		baseChatMessage.setNoticeID(getString(cursor, NOTICE_ID));
		baseChatMessage.setNoticeStatus(getString(cursor, NOTICE_STATUS));
		baseChatMessage.setUrl(getString(cursor, NOTICE_URL));
		baseChatMessage.setNoticeID(getString(cursor, NOTICE_ID));
		baseChatMessage.setAppId(getString(cursor, APP_ID));
		baseChatMessage.setNoticeTime(getLong(cursor, NOTICE_TIME));
		baseChatMessage.setAppName(getString(cursor, APP_NAME));
		baseChatMessage.setReadStatus(getInt(cursor, NOTICE_READ_STATUS));
		return baseChatMessage;
	}
	
	/**
	 * Meant for rows from the work_bench LEFT JOIN. A non-empty work_name replaces the stored app
	 * name, while a null or empty one (no matching workbench) keeps it. Example: stored "A" with
	 * work_name "B" gives "B"; with no match it stays "A".
	 */
	public ChatAppNotice getBeanWithWorkbench(final Cursor cursor) {
		ChatAppNotice baseChatMessage = getBeanFromCursor(cursor);
		if (baseChatMessage!=null) {
			String appName=getString(cursor, "work_name");
			if (!TextUtils.isEmpty(appName)) {
				baseChatMessage.setAppName(appName);
			}
			
		}
		return baseChatMessage;
	}
	
	/**
	 * _id is never put, so an insert lets the database assign it and an update never rewrites it.
	 * Every other column is written, and a null from a getter becomes SQL NULL.
	 */
	public ContentValues toValues(final ChatAppNotice baseChatMessage){
		ContentValues values = new ContentValues();
		values.put(NOTICE_PACKETID, baseChatMessage.getMsgPacketId());
		values.put(NOTICE_FROM, baseChatMessage.getMsgFrom());
		values.put(NOTICE_TO, baseChatMessage.getMsgTo());
		values.put(NOTICE_CONTENT, baseChatMessage.getContent());
		values.put(NOTICE_TITLE, baseChatMessage.getTitle());
		values.put(NOTICE_TYPE, baseChatMessage.getType());
		values.put(NOTICE_CST, baseChatMessage.getMsgCreateCST());
		values.put(NOTICE_ID, baseChatMessage.getNoticeID());
		values.put(NOTICE_STATUS, baseChatMessage.getNoticeStatus());
		values.put(NOTICE_URL, baseChatMessage.getUrl());
		values.put(NOTICE_ID, baseChatMessage.getNoticeID());
		values.put(APP_ID, baseChatMessage.getAppId());
		values.put(NOTICE_TIME, baseChatMessage.getNoticeTime());
		values.put(APP_NAME, baseChatMessage.getAppName());
		values.put(NOTICE_READ_STATUS, baseChatMessage.getReadStatus());
		return values;
		
	}
}
