/*
 * Contract for a row object stored through the app's own content provider, whose authority is the
 * package name. Implementations supply their URI, insert and delete themselves, fill from a
 * cursor, and convert to ContentValues.
 */
package com.pingan.aiinterview.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.UnsupportedEncodingException;

public interface MoImContent {

    /**
     * Evaluated once, when the interface is first initialized, so PMDataManager must already hold
     * a context before any implementer's URI is touched.
     */
    public static final String AUTHORITIE = PMDataManager.getInstance().getContext().getPackageName();

    public static final Uri IM_CONTENT_URI = Uri.parse("content://" + AUTHORITIE);

    public static final long NO_ID = -1;

    public static final String ID = "_id";

    public Uri getUri();

    public void save(Context context);

    public void delete(Context context);

    /**
     * The cursor is expected to be positioned on a row.
     */
    public void restore(Cursor cursor) throws UnsupportedEncodingException;

    public ContentValues toValues();

}
