/*
 * Describes the subscription table to the shared database layer: its name, content URI, creation
 * SQL and a column map that the base class reads through getTableMap. Because user_name is the
 * primary key, each account has at most one unread-count row.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;

import java.util.Map;

/**
 * The subscribed public accounts' sessions, with their unread counts.
 */
public class SubscriptionColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "subscription";
    public static final String USER_NAME = "user_name";
    public static final String UNREAD_COUNT = "unread_count";
    /**
     * AUTHORITY is inherited from DatabaseColumns, so this URI uses the same provider authority as
     * the other tables.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Used by the upgrade to version 16, which adds the table to an existing database.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + USER_NAME + " TEXT PRIMARY KEY NOT NULL," + UNREAD_COUNT + " INTEGER)";

    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();

    static {
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, true));
        mColumnMap.put(UNREAD_COUNT, new DBProperty(UNREAD_COUNT, 1));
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
        // Returns a new array on every call, holding the column map's keys, so callers can change
        // the array without affecting the map.
        return mColumnMap.keySet().toArray(new String[0]);
    }
}
