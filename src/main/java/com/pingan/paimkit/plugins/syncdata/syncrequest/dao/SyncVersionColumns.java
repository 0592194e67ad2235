/*
 * Describes the sync_version table, which has a sync key column plus a client version column and a
 * server version column. The columns are registered once in a static map shared by all instances.
 * getFiedName returns that map's keys as an array.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;

import java.util.Map;

public class SyncVersionColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "sync_version";
    public static final String SYNC_KEY = "sync_key";
    public static final String SYNC_CLIENT_VERSION = "sync_client_version";
    public static final String SYNC_SERVER_VERSION = "sync_server_version";

    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>(3);

    static {
        // Only SYNC_KEY gets the extra true argument; the two version columns use the two-argument
        // form.
        mColumnMap.put(SYNC_KEY, new DBProperty(SYNC_KEY, 1, true));
        mColumnMap.put(SYNC_CLIENT_VERSION, new DBProperty(SYNC_CLIENT_VERSION, 1));
        mColumnMap.put(SYNC_SERVER_VERSION, new DBProperty(SYNC_SERVER_VERSION, 1));
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        // No content Uri is provided for this table.
        return null;
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }

    @Override
    public String[] getFiedName() {
        return mColumnMap.keySet().toArray(new String []{});
    }
}
