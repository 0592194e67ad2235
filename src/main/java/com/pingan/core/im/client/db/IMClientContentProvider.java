/*
 * Serves the three IM tables through one content provider, with the first path segment of the URI
 * choosing the table. table() rejects any other first segment, so every method fails the same way
 * on an unknown path. Queries go straight to the readable database. Inserts, updates and deletes
 * go to the writable database and notify observers of the request URI only when a row actually
 * changed.
 */
package com.pingan.core.im.client.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The IM client's store (authority &lt;package&gt;.impush) over the SQLite database of
 * IMClientDBHelper: one path per table (t_config, t_conversation, t_packet). Every write tells the
 * table's observers.
 */
public class IMClientContentProvider extends ContentProvider {

    private IMClientDBHelper helper;

    @Override
    public boolean onCreate() {
        helper = IMClientDBHelper.getHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // A URI with no path segments gives a null table, which fails the check below and throws
        // IllegalArgumentException.
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!IMClientConfigDao.TABLE_NAME.equals(table) && !IMClientConversationDao.TABLE_NAME.equals(table)
                && !IMClientPacketDao.TABLE_NAME.equals(table)) {
            throw new IllegalArgumentException("unknown table " + uri);
        }
        return table;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are always null here, so callers can only select, project and sort.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite's insert returns -1 on failure; the provider then returns null and sends no
        // notification.
        if (id < 0) {
            return null;
        }
        changed(uri);
        // For example, a row inserted with id 5 through a URI ending in /t_packet comes back as a
        // URI ending in /t_packet/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always the directory type, even for a URI that names a single row, e.g.
        // vnd.android.cursor.dir/t_config.
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
