package com.pingan.core.im.client.db;

import android.net.Uri;

import com.pingan.core.im.db.BaseDbHelper;

/**
 * A table of the IM client's store, reached through the content provider at getContentUri().
 * Each DAO also declares its table as the static TABLE_NAME, FIELD_NAMES and FIELD_TYPES that
 * BaseDbHelper builds the schema from.
 */
public interface IMClientDaoInterface {

    String getTableName();

    String[] getFieldName();

    String[] getFieldType();

    void notifyDBChange();

    Uri getContentUri();

    void addDbEventListener(OnDbEventListener listener);

    void removeDbEventListener(OnDbEventListener listener);

    /** Tells the listeners that the table changed. */
    void dispatchDbListener();

    interface OnDbEventListener {
        void onDatabaseChange(BaseDbHelper db, String tableName);
    }
}
