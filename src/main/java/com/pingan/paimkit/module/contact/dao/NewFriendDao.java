/*
 * Reads and writes rows of newfriend_table through the inherited BaseDao helpers and maps them to
 * NewFriendRequestInfo with NewFriendColumns. Every method goes through mColumns, including the
 * table name and field list the base class asks for. mColumns is assigned only in initColumn, so
 * that hook must have run before any other call. A read status of 0 marks a request as unread, and
 * clearUnread moves those rows to 1.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;

public class NewFriendDao extends BaseDao {

    private static final String TAG = NewFriendDao.class.getSimpleName();
    private NewFriendColumns mColumns;

    public NewFriendDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    public NewFriendDao(DBHelper dbHelper, Context context, Handler handler) {
        super(dbHelper, context, handler);
    }

    /**
     * Returns false without touching the database when the bean is null or its user name is empty.
     * An exception is printed and also gives false; a non-negative insert result counts as
     * success.
     */
    public boolean insertRequestInfo(NewFriendRequestInfo item) {
        boolean isSuccess = false;
        try {
            if (item != null && !TextUtils.isEmpty(item.getUsername())) {
                ContentValues cv = mColumns.getContentValues(item);
                if (insert(cv) >= 0) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Matches the row by user name through a bound parameter and returns false only for an invalid
     * bean or a negative update result. A user name that was never inserted updates 0 rows and
     * still reports true.
     */
    public boolean updateRequestInfo(NewFriendRequestInfo item) {
        boolean isSuccess = true;
        if (item != null && !TextUtils.isEmpty(item.getUsername())) {
            ContentValues cv = mColumns.getContentValues(item);
            if (update(cv, NewFriendColumns.USER_NAME + " = ?", new String[]{item.getUsername()}) < 0) {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    public boolean updateMessage(String userName, String message) {
        ContentValues cv = new ContentValues();
        cv.put(NewFriendColumns.USER_NAME, userName);
        cv.put(NewFriendColumns.MESSAGE, message);
        int count = update(cv, NewFriendColumns.USER_NAME);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs SELECT COUNT(*) AS 'count' FROM <table> WHERE read_status = 0 and returns the first
     * row's value. A null or empty cursor, or any exception, gives -1, and the finally block
     * closes the cursor on every path, the early return included.
     */
    public int getUnreadCount() {
        int result = -1;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT COUNT(*) AS 'count' FROM ")
                .append(getTableName())
                .append(" WHERE ")
                .append(NewFriendColumns.READ_STATUS + " = ")
                .append(String.valueOf("0"));
        PALog.v(TAG, "getUnreadCount  sql:" + stringBuilder.toString());
        Cursor cursor = null;
        try {
            cursor = rawQuery(stringBuilder.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    return result;
                }
            }
            return -1;
        } catch (Exception e) {
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Binds the name as a parameter and returns true once one row exists. A null cursor, no match
     * or an exception gives false, and the inherited close runs in every case.
     */
    public boolean isExist(String userName) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{NewFriendColumns.USER_NAME}, NewFriendColumns.USER_NAME + " = ?", new String[]{userName});
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return false;
    }

    /**
     * setTransactionSuccessful is reached only when every step succeeds, and endTransaction runs
     * in finally either way. The bound "0" has no affinity, so SQLite compares it numerically with
     * the INTEGER column and matches rows holding 0.
     */
    public void clearUnread() {
        Cursor cursor = null;
        try {
            beginTransaction();
            cursor = query();
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put(NewFriendColumns.READ_STATUS, String.valueOf("1"));
                update(cv, NewFriendColumns.READ_STATUS + " = ?", new String[]{String.valueOf(0)});
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            endTransaction();
        }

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
        mColumns = new NewFriendColumns();
    }
}
