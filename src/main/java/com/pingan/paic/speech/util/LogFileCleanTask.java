/*
 * Deletes, on an AsyncTask background thread, files that AudioFileUtil.traverseFolder lists for
 * srcDir and whose modification time is older than maxAgeMillis. When nameFilter is non-empty,
 * only files whose name contains it are deleted. The setters must run before execute, because
 * doInBackground reads the fields when the task runs. The elapsed milliseconds become the result
 * that onPostExecute logs.
 */
package com.pingan.paic.speech.util;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Log文件清理删除操作类
 */
public class LogFileCleanTask extends  AsyncTask {
    private static final String TAG = LogFileCleanTask.class.getSimpleName();
    /**
     * 间隔时间
     */
    private long maxAgeMillis =  259200000L;
    /**
     * A null or empty directory skips all deletion, so the task only measures and logs its own
     * time.
     */
    private String srcDir = "";
    private String nameFilter = "";

    /**
     * 后台删除超过保留时间的文件
     */
    @Override
    protected Object doInBackground(Object[] voids) {
        long startTime = System.currentTimeMillis();
        PAICLogUtil.d(TAG, "timeToDel:" + maxAgeMillis + ",likeTag:" + nameFilter
                + ",srcDir:" + srcDir);

        if (srcDir != null && !srcDir.equals("")) {//删除文件

            ArrayList<String> filelis = AudioFileUtil.traverseFolder(srcDir, false);
            PAICLogUtil.d(TAG, "filelis.size:" + filelis.size());
            if (filelis.size() > 0) {//文件存在
                for (String filename : filelis) {
                    File file = new File(filename);
                    long date = AudioFileUtil.getFileModifiedTime(file);
                    // Current time is read again for each file, so ages stay accurate during long
                    // scans.
                    long today = System.currentTimeMillis();
                    PAICLogUtil.d(TAG, "filename:" + filename + ",fileDate:" + AudioFileUtil.formatTime(date)
                            + ",today:" + AudioFileUtil.formatTime(today)
                            + ",time:" + (today - date));
                    // With the default 259200000 ms (72 hours), a file modified 80 hours ago has
                    // an age of 288000000 ms, which is larger, so it is deleted.
                    if ((today - date) > maxAgeMillis) {//文件超过保留时间
                        // A null or empty filter deletes every old file, and continue skips the
                        // name check.
                        if (nameFilter == null || "".equals(nameFilter)) {
                            PAICLogUtil.d(TAG, "delete file:" + file.getName());
                            // The result of delete is ignored, so a file that cannot be deleted
                            // stays until a later run.
                            file.delete();
                            continue;
                        }
                        if (file.getName().contains(nameFilter)) {//删除文件
                            PAICLogUtil.d(TAG, "delFile file:" + file.getName());
                            file.delete();
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long used = endTime - startTime;

        PAICLogUtil.i(TAG, "startTime:" + startTime + ",endTime:" + endTime + ",use time:" + used + "ms");
        // The long is boxed to a Long here, which onPostExecute casts back.
        return used;
    }

    @Override
    protected void onPostExecute(Object result) {
        Long used = (Long) result;
        super.onPostExecute(used);
        PAICLogUtil.d(TAG, "---onPostExecute---del temp file use time:" + used + "ms");

    }


    public final void setSrcDir(String srcDir) {
        this.srcDir = srcDir;
    }

    public final void setMaxAgeMillis(long mMaxAgeMillis) {
        maxAgeMillis = mMaxAgeMillis;
    }


    public final void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }
}
