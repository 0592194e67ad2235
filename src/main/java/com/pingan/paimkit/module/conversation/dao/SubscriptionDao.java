/*
 * Reads and writes one unread-count row per subscribed account, keyed by user_name, through
 * BaseDao's query and replace. The table name, field names and URI all come from the
 * SubscriptionColumns that initColumn creates, so every getter here depends on initColumn having
 * run first.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;

/**
 * Unread counts of the subscribed public accounts' sessions.
 */
public class SubscriptionDao extends BaseDao {

    private SubscriptionColumns mColumns;

    public SubscriptionDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * 未读数，没有该会话时为 0
     */
    public int getUnreadCountByUsername(String username) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{SubscriptionColumns.UNREAD_COUNT},
                    SubscriptionColumns.USER_NAME + " = ?", new String[]{username});
            // Only the first matching row is read. No row, a null cursor or any exception all
            // yield 0, and the finally block closes the cursor even after the early return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return 0;
    }

    /**
     * 设置未读数，没有该会话时插入
     */
    public boolean updateUnreadCountByUsername(String username, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put(SubscriptionColumns.USER_NAME, username);
        cv.put(SubscriptionColumns.UNREAD_COUNT, unreadCount);
        // Both columns are always put into the values, so the row for this username is written
        // whole. Any non-negative result from replace counts as success.
        return replace(cv) >= 0;
    }

    @Override
    protected String getTableName() {
        return mColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return mColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return mColumns.getTableContent();
    }

    @Override
    protected void initColumn() {
        mColumns = new SubscriptionColumns();
    }
}
