/*
 * Receives upload events for one encoded file. It logs progress and the final status code and
 * body. In onFinally it deletes both the uploaded file and its source PCM, which are the files
 * that AudioUploadTask left in place for this path.
 */
package com.pingan.paic.speech.util;

import java.io.File;
import java.util.List;
import java.util.Map;

final class FileUploadCallback implements FileUploadListener {
    final AudioUploadTask task;
    final File outFile;
    final File srcFile;

    /**
     * 上传监听，结束后删除上传文件和源文件
     */
    FileUploadCallback(AudioUploadTask task, File out, File src) {
        this.task = task;
        this.outFile = out;
        this.srcFile = src;
    }

    @Override
    public void onProgress(long size, double precent) {
        PAICLogUtil.i(AudioUploadTask.TAG, "onProgress---precent:" + precent);
    }

    @Override
    public void onFinish(int statusCode, String result, Map<String, List<String>> headers) {
        PAICLogUtil.w(AudioUploadTask.TAG, "onFinish---code:" + statusCode + "--result--->" + result);
    }

    @Override
    public void onFinally() {
        // Each file is deleted only if it still exists, so this method can run whatever the upload
        // outcome was.
        if (this.outFile.exists()) {
            this.outFile.delete();
            PAICLogUtil.d(AudioUploadTask.TAG, "onFinally---del--outFile type0");
        }

        if (this.srcFile.exists()) {
            this.srcFile.delete();
            PAICLogUtil.d(AudioUploadTask.TAG, "onFinally---del--srcFile type0");
        }
    }
}
