/*
 * Maps one aiUpload row to public fields and moves it through the ContentResolver at CONTENT_URI.
 * Rows are keyed in practice by interviewId plus questionId, since both update(Context) and delete
 * match on that pair. Each record tracks two upload stages, the file and then its key, and both
 * use UploadState values. updateOrInsert tries an update first and inserts only when nothing
 * matched. The query methods build fresh records through restore, and changeUploadingToFail turns
 * rows stuck in "uploading" into "failed" so that getNeedUploadRecords returns them again.
 */
package com.pingan.aiinterview.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AIUploadRecord implements AIUploadColumn {
    private static final String TAG = AIUploadRecord.class.getSimpleName();
    public String path;
    public String key;//文件上传成功后的key
    public String interviewId;
    public String questionId;
    public int uploadFileState;
    public int uploadKeyState;
    /**
     * Milliseconds since the epoch as a string, restamped by save and update(Context) before
     * values are built.
     */
    public String updateTime;

    @Override
    public Uri getUri() {
        return CONTENT_URI;
    }

    @Override
    public void save(Context context) {
        try {
            // Any failure is only logged, so callers cannot tell whether the insert happened.
            updateTime = String.valueOf(System.currentTimeMillis());
            ContentValues values = toValues();
            context.getContentResolver().insert(getUri(), values);
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        }
    }

    public int update(Context context) {
        int result;
        try {
            updateTime = String.valueOf(System.currentTimeMillis());
            ContentValues values = toValues();
            // Returns the number of rows changed: 0 when no row has this interviewId/questionId
            // pair, and -1 when an exception was caught.
            result = context.getContentResolver().update(getUri(), values, INTERVIEWID + " = ? and " + QUESTIONID + " = ?", new String[]{interviewId, questionId});
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
            PALog.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Caller-supplied where clause; returns -1 on exception and, unlike the other writers, logs
     * only to the stack trace and not to PALog.
     */
    public int update(Context context, ContentValues values, String selection, String[] selectionArgs) {
        int result;
        try {
            result = context.getContentResolver().update(getUri(), values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public boolean updateOrInsert(Context context) {
        boolean success = true;
        try {
            int result = update(context);
            // Both 0 (no matching row) and -1 (exception) fall through to an insert; save swallows
            // its own errors, so success stays true even if that insert fails.
            if (result <= 0) {
                save(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            PALog.e(TAG, Log.getStackTraceString(e));
        }
        return success;
    }

    @Override
    public void delete(Context context) {
        try {
            // Removes every row with this interviewId/questionId pair, not only one by _id.
            context.getContentResolver().delete(getUri(), INTERVIEWID + " = ? and " + QUESTIONID + " = ?", new String[]{interviewId, questionId});
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void restore(Cursor cursor) throws UnsupportedEncodingException {
        // The cursor must already sit on a row; columns are found by name, so the projection must
        // include all seven.
        interviewId = cursor.getString(cursor.getColumnIndex(INTERVIEWID));
        questionId = cursor.getString(cursor.getColumnIndex(QUESTIONID));
        path = cursor.getString(cursor.getColumnIndex(FILE_PATH));
        key = cursor.getString(cursor.getColumnIndex(FILE_KEY));
        uploadFileState = cursor.getInt(cursor.getColumnIndex(UPLOAD_FILE_STATE));
        uploadKeyState = cursor.getInt(cursor.getColumnIndex(UPLOAD_KEY_STATE));
        updateTime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME));
    }

    @Override
    public ContentValues toValues() {
        // The _id column is left out, so an insert gets a new autoincrement id and an update never
        // rewrites it.
        ContentValues values = new ContentValues();
        values.put(INTERVIEWID, interviewId);
        values.put(QUESTIONID, questionId);
        values.put(FILE_PATH, path);
        values.put(FILE_KEY, key);
        values.put(UPLOAD_FILE_STATE, uploadFileState);
        values.put(UPLOAD_KEY_STATE, uploadKeyState);
        values.put(UPDATE_TIME, updateTime);
        return values;
    }


    public ArrayList<AIUploadRecord> getNeedUploadRecords() {
        ArrayList<AIUploadRecord> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects rows where either stage is unuploaded (0) or failed (3). For example, a row
            // with file state 2 and key state 3 is returned, because its key still has to be sent.
            String selection = UPLOAD_FILE_STATE + " in ('" + UploadState.UNUPLOAD + "','" + UploadState.UPLOAD_FAIL + "') or " + UPLOAD_KEY_STATE + " in ('" + UploadState.UNUPLOAD + "','" + UploadState.UPLOAD_FAIL + "')";
            // Uses the context held by PMDataManager rather than a passed one; a null cursor or
            // any exception yields the list built so far, and finally always closes the cursor.
            cursor = PMDataManager.getInstance().getContext().getContentResolver().query(getUri(), null, selection, null, null);
            if (cursor == null) {
                return arrayList;
            }
            while (cursor.moveToNext()) {
                // Each row becomes a new record; the fields of this instance are left unchanged.
                AIUploadRecord aiUploadRecord = new AIUploadRecord();
                aiUploadRecord.restore(cursor);
                arrayList.add(aiUploadRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    public ArrayList<AIUploadRecord> getUploadingRecords() {
        ArrayList<AIUploadRecord> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Matches rows where either stage is UPLOADING (1).
            String selection = UPLOAD_FILE_STATE + " = ? or " + UPLOAD_KEY_STATE + " = ? ";
            cursor = PMDataManager.getInstance().getContext().getContentResolver().query(getUri(), null, selection, new String[]{String.valueOf(UploadState.UPLOADING), String.valueOf(UploadState.UPLOADING)}, null);
            if (cursor == null) {
                return arrayList;
            }
            while (cursor.moveToNext()) {
                AIUploadRecord aiUploadRecord = new AIUploadRecord();
                aiUploadRecord.restore(cursor);
                arrayList.add(aiUploadRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    public boolean changeUploadingToFail(Context context) {
        boolean result = true;
        try {
            //更新iobs上传数据
            ContentValues contentValues = new ContentValues();
            // First pass: any row whose file stage is uploading gets both stages set to failed,
            // e.g. (1,0) becomes (3,3).
            contentValues.put(UPLOAD_FILE_STATE, UploadState.UPLOAD_FAIL);
            contentValues.put(UPLOAD_KEY_STATE, UploadState.UPLOAD_FAIL);
            int fileFailCount = update(context, contentValues, UPLOAD_FILE_STATE + " = ? ", new String[]{String.valueOf(UploadState.UPLOADING)});
            PALog.i(TAG, "更新iobs'上传中为失败的记录，数量：" + fileFailCount);

            //把上传状态为ai后台上传中更新为失败
            contentValues.clear();
            contentValues.put(UPLOAD_KEY_STATE, UploadState.UPLOAD_FAIL);
            // Second pass: only rows whose file already succeeded and whose key is uploading get
            // the key set to failed, e.g. (2,1) becomes (2,3). Rows changed by the first pass now
            // have file state 3, so they are not matched again.
            int keyFailCount = update(context, contentValues, UPLOAD_FILE_STATE + " = ? and " + UPLOAD_KEY_STATE + " = ? ", new String[]{String.valueOf(UploadState.UPLOAD_SUCCESS), String.valueOf(UploadState.UPLOADING)});
            PALog.i(TAG, "把上传状态为ai后台上传中更新为失败，数量：" + keyFailCount);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception thrown here gives false; update itself catches errors and returns
            // -1, which is logged as a count while the result stays true.
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return "AIUploadRecord{" +
                "path='" + path + '\'' +
                ", key='" + key + '\'' +
                ", interviewId='" + interviewId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", uploadFileState=" + uploadFileState +
                ", uploadKeyState=" + uploadKeyState +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }


    /**
     * The integer codes stored in both state columns; 0 matches the column default.
     */
    public class UploadState {
        public static final int UNUPLOAD = 0;//未上传
        public static final int UPLOADING = 1;//上传中
        public static final int UPLOAD_SUCCESS = 2;//上传成功
        public static final int UPLOAD_FAIL = 3;//上传失败
    }

}
