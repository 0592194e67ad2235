/*
 * Describes the aiUpload table: its name, its content URI under the shared authority, the column
 * names, and the SQL that creates it.
 */
package com.pingan.aiinterview.db;

import android.net.Uri;

public interface AIUploadColumn extends MoImContent {

    public static final String TABLE_NAME = "aiUpload";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIE + "/" + TABLE_NAME);

    public static final String MSG_ID = "_id";
    public static final String INTERVIEWID = "interviewID";
    public static final String QUESTIONID = "questionID";
    public static final String UPLOAD_FILE_STATE = "upload_file_tate";
    public static final String UPLOAD_KEY_STATE = "upload_key_state";
    public static final String FILE_PATH = "file_path";
    public static final String FILE_KEY = "file_key";
    public static final String UPDATE_TIME = "updateTime";


    /**
     * Both state columns default to 0, which is UploadState.UNUPLOAD, so a row inserted without
     * explicit states counts as not yet uploaded; MSG_ID is an autoincrement key that callers
     * never set.
     */
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME
            + "(" + MSG_ID + " integer primary key autoincrement,"
            + INTERVIEWID + " TEXT,"
            + QUESTIONID + " TEXT,"
            + UPLOAD_FILE_STATE + " INTEGER DEFAULT 0,"
            + UPLOAD_KEY_STATE + " INTEGER DEFAULT 0,"
            + FILE_PATH + " TEXT,"
            + FILE_KEY + " TEXT,"
            + UPDATE_TIME + " TEXT"
            + ")";


}
