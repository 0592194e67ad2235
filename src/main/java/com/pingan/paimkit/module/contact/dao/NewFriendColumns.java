/*
 * Defines a second friend-request table that holds one row per user name, with a roster status, a
 * read flag, an update time and a message. It also defines the table's content URI, its static
 * column map and its creation statement. getBeanFromCursor and getContentValues convert rows to
 * and from NewFriendRequestInfo for NewFriendDao, which reaches the table through getTableName,
 * getFiedName and getTableContent.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;

import java.util.Map;

public class NewFriendColumns extends DatabaseColumns {
    public static final String TABLE_NAME = "newfriend_table";
    public static final String ID = "_id";
    public static final String USER_NAME = "user_name";
    public static final String READ_STATUS = "read_status";
    public static final String ROSTER_STATUS = "roster_status";
    public static final String UPDATE_TIME = "update_time";
    public static final String MESSAGE = "message";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();
    /**
     * Unlike the apply table's statement, this one has no IF NOT EXISTS, so running it on a
     * database that already has newfriend_table raises an SQLite error. The status and time
     * columns are INTEGER, so text values bound against them are converted to numbers when stored
     * and compared.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " TEXT PRIMARY KEY,"
            + USER_NAME + " TEXT UNIQUE,"
            + ROSTER_STATUS + " INTEGER,"
            + READ_STATUS + " INTEGER,"
            + UPDATE_TIME + " INTEGER,"
            + MESSAGE + " TEXT" + ")";

    static {
        mColumnMap.put(ID, new DBProperty(ID, 1, true, true));
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, false, false, true));
        mColumnMap.put(ROSTER_STATUS, new DBProperty(ROSTER_STATUS, 1));
        mColumnMap.put(READ_STATUS, new DBProperty(READ_STATUS, 1));
        mColumnMap.put(UPDATE_TIME, new DBProperty(UPDATE_TIME, 1));
        mColumnMap.put(MESSAGE, new DBProperty(MESSAGE, 3));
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
        return mColumnMap.keySet().toArray(new String[]{});
    }

    /**
     * Reads the three INTEGER columns with getInt and the two text columns with getString; ID is
     * not copied into the bean.
     */
    public NewFriendRequestInfo getBeanFromCursor(Cursor cursor) {
        NewFriendRequestInfo bean = new NewFriendRequestInfo();
        bean.setUsername(getString(cursor, USER_NAME));
        bean.setReadStatus(getInt(cursor, READ_STATUS));
        bean.setRosterStatus(getInt(cursor, ROSTER_STATUS));
        bean.setUpdateTime(getInt(cursor, UPDATE_TIME));
        bean.setMessage(getString(cursor, MESSAGE));
        return bean;
    }

    /**
     * ID is never put, so values built here set only the five data columns.
     */
    public ContentValues getContentValues(NewFriendRequestInfo item) {
        ContentValues cv = new ContentValues();
        cv.put(USER_NAME, item.getUsername());
        cv.put(ROSTER_STATUS, item.getRosterStatus());
        cv.put(READ_STATUS, item.getReadStatus());
        cv.put(UPDATE_TIME, item.getUpdateTime());
        cv.put(MESSAGE, item.getMessage());
        return cv;
    }
}
