/*
 * Each provider operation first checks the URI with table(), which accepts only one path segment
 * equal to the table name. It then takes the writable database from the shared helper and passes
 * the arguments on to the matching SQLiteDatabase call.
 */
package com.pingan.aiinterview.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the aiUpload table of DatabaseHelper's database at content://&lt;package&gt;/aiUpload, where
 * AIUploadRecord reads and writes the answer uploads. The database opens on the first call, after
 * the app has set PMDataManager's context.
 */
public class AIUploadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        if (uri.getPathSegments().size() != 1 || !AIUploadColumn.TABLE_NAME.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return AIUploadColumn.TABLE_NAME;
    }

    private static SQLiteDatabase database() {
        return DatabaseHelper.getDefaultHelper().getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(table(uri), null, values);
        // SQLiteDatabase.insert gives -1 on failure, which becomes null; a new row id of 7 gives
        // .../aiUpload/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update(table(uri), values, selection, selectionArgs);
    }
}
