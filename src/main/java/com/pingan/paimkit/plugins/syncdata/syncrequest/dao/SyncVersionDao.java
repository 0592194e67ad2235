/*
 * Reads and writes IMSyncVersion values in the sync_version table through BaseDao. IMSyncVersion
 * creates a new DAO for each load and each save. mColumns is assigned only in initColumn, and the
 * table name, field list and Uri all come from it.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

public class SyncVersionDao extends BaseDao {

    private SyncVersionColumns mColumns;

    public SyncVersionDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * 读取数据同步信息
     */
    public void getSyncVersion(IMSyncVersion value) {
        // A null target or a null cursor leaves the versions untouched. So does a key with no row,
        // which keeps the zeros set before the read. Errors are logged and swallowed, and the
        // cursor is closed whenever one was opened.
        if(value == null){
            return;
        }
        Cursor c= null;
        try {
            c = queryWhere(SyncVersionColumns.SYNC_KEY + " = ?", new String []{String.valueOf(value.getKey())});
            if(c == null){
                return;
            }
            // Only the first matching row is read.
            if(c.moveToNext()){
                long svalue = mColumns.getLong(c, SyncVersionColumns.SYNC_SERVER_VERSION);
                long lvalue = mColumns.getLong(c, SyncVersionColumns.SYNC_CLIENT_VERSION);
                value.initValue(svalue, lvalue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e("SyncDao", Log.getStackTraceString(e));
        }finally {
            if(c != null)
                c.close();
        }
    }

    public boolean updateSyncVersion(IMSyncVersion value){
        boolean result = false;
        if(value != null){
            ContentValues cv = new ContentValues();
            cv.put(SyncVersionColumns.SYNC_KEY, value.getKey());
            cv.put(SyncVersionColumns.SYNC_CLIENT_VERSION, value.getValue());
            cv.put(SyncVersionColumns.SYNC_SERVER_VERSION, value.getServerValue());
            // replace is given the key together with both versions. A non-negative result counts
            // as success.
            long index = replace(cv);
            result = index >= 0 ? true : false;
        }
        return result;
    }

    public boolean updateConversationClientVersation(String newClientVersion){
        // Writes the given text as the client version for the conversation-list key (12). No
        // server version is included in these values.
        ContentValues cv = new ContentValues();
        cv.put(SyncVersionColumns.SYNC_KEY, IMSyncVersion.VERSION_SYNC_CONVERSATION_LIST);
        cv.put(SyncVersionColumns.SYNC_CLIENT_VERSION, newClientVersion);
        long index = update(cv);
        return index >= 0;
    }

    @Override
    protected void initColumn() {
        this.mColumns = new SyncVersionColumns();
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

}
