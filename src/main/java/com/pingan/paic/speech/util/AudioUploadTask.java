/*
 * Runs in the background to merge every PCM piece in a folder whose name contains a sid, then
 * optionally saves the source PCM to a chosen path, and uploads an encoded copy. Callers set the
 * folder, sid, paths, URL, params, listener and format through the setters before execution,
 * because doInBackground reads these fields. The listener is told whether the optional save
 * worked, with a JSON text holding the saved path. The source PCM is encoded to WAV or AAC at the
 * converted path and uploaded through HttpRequestUtil. The upload callback deletes both files
 * afterwards; the other paths that follow a successful merge delete them at once.
 */
package com.pingan.paic.speech.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioUploadTask extends AsyncTask {

    final static String TAG = AudioUploadTask.class.getSimpleName();

    /**
     * Folder scanned for sid-matching pieces; the timestamped temp file is created here and
     * renamed to srcSid.pcm.
     */
    private String dir;
    /**
     * Matched as a substring of file names; null or empty makes the merge fail and the task do
     * nothing more.
     */
    private String srcSid;
    /**
     * Null or empty turns the upload off, and the source and converted files are then deleted.
     */
    private String uploadUrl;
    private Map params;
    private String outputFilePath;//日志要保留的路径
    /**
     * PCM that is copied or converted for the output path, size-checked, encoded and finally
     * deleted.
     */
    private String sourceFilePath;
    /**
     * Target of the WAV or AAC encoding; this file is what gets uploaded, then deleted.
     */
    private String convertedFilePath;

    private UploadListener listener;
    /**
     * Only "wav" selects WAV; every other value, including the default, selects AAC.
     */
    private String format = "aac";

    /**
     * The execute arguments are ignored; the result is always null, because processAndUpload
     * returns null on every path.
     */
    @Override
    protected Object doInBackground(Object[] params) {

        //在后台线程处理
        return processAndUpload();
    }

    public final void setDir(String dir) {
        this.dir = dir;
    }

    public final void setSrcSid(String srcSid) {
        this.srcSid = srcSid;
    }

    public final void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public final void setParams(Map params) {
        this.params = params;
    }

    public final void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }


    public final void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public final void setConvertedFilePath(String convertedFilePath) {
        this.convertedFilePath = convertedFilePath;
    }

    public final void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    /**
     * 获取sid整体pcm文件，并且safe上传录音文件到日志 (在内部线程处理)
     */
    private String processAndUpload() {

        //1.提取所需要的sid文件,并且命名
        boolean isTrue = mergeSidPcm(dir, srcSid);

        // If the merge fails, nothing else runs: no listener call, no save, no upload and no
        // deletion.
        if (isTrue) {

            File outFile;//要传给日志的文件
            File srcFile;//要删除的临时文件
            boolean needUp;//是否需要safe上传

            srcFile = new File(sourceFilePath);
            outFile = new File(convertedFilePath);

            //1.判断outputFilePath
            if (outputFilePath != null && !outputFilePath.equals("")) {

                PAICLogUtil.i(TAG, "---doInBackground---output---tarOutFilePath:" + outputFilePath);

                try {
                    // The extension keeps its dot, e.g. "/logs/a.wav" gives ".wav". A path with no
                    // dot makes lastIndexOf return -1, substring throws, and the catch below
                    // reports the failure to the listener.
                    String fileType = outputFilePath.substring(outputFilePath.lastIndexOf('.'), outputFilePath.length());

                    switch (fileType) {
                        //目标文件为.pcm
                        case ".pcm":

                            // The raw source PCM is copied unchanged.
                            AudioFileUtil.copyFile(sourceFilePath, outputFilePath);//源,目标
                            PAICLogUtil.d(TAG, "---doInBackground---output---.pcm--copy");

                            break;

                        //目标文件为.wav
                        case ".wav":

                            File outputFile = new File(outputFilePath);

                            // The parent folders and an empty file are made first, so the
                            // conversion has a target to write into.
                            if (!outputFile.exists()) {
                                if (!outputFile.getParentFile().exists()) {
                                    outputFile.getParentFile().mkdirs();
                                }
                                outputFile.createNewFile();
                            }

                            AudioFileUtil.pcmToWav(srcFile.getPath(), outputFile.getPath(), false);
                            PAICLogUtil.d(TAG, "---doInBackground---output---.wav--raw2wav");

                            break;
                        //默认保存为.pcm
                        default:

                            // Any other extension becomes .pcm, e.g. "/logs/a.mp3" becomes
                            // "/logs/a.pcm"; the field keeps the rewritten path, which is the one
                            // reported.
                            outputFilePath = outputFilePath.substring(0, outputFilePath.lastIndexOf('.')) + ".pcm";
                            AudioFileUtil.copyFile(sourceFilePath, outputFilePath);
                            PAICLogUtil.d(TAG, "---doInBackground---output---.default--copy");

                            break;

                    }

                    JSONObject fileJson = new JSONObject();
                    // On success the listener gets {"filepath": outputFilePath}, with the path
                    // after any extension rewrite.
                    fileJson.put("filepath", outputFilePath);
                    PAICLogUtil.w(TAG, "---doInBackground---output---fileJson:" + fileJson.toString());

                    if (listener != null) {
                        listener.onOutputFile(true, fileJson.toString());
                        PAICLogUtil.d(TAG,"---doInBackground--- listener.onOutputFile(true)");
                    }

                } catch (Exception e) {

                    // On any save failure the listener gets a fixed error text under "filepath" in
                    // place of the path, with false.
                    JSONObject fileJson = new JSONObject();
                    try {
                        fileJson.put("filepath", "保存文件失败，路径有误");
                    } catch (JSONException e2) {
                        PAICLogUtil.e(TAG, "---doInBackground---output---fileJson:" + fileJson.toString() + ",error:" + Log.getStackTraceString(e2));
                    }

                    if (listener != null) {
                        listener.onOutputFile(false, fileJson.toString());
                        PAICLogUtil.d(TAG,"---doInBackground--- listener.onOutputFile(false)");
                    }
                }

            } else {
                PAICLogUtil.w(TAG, "---doInBackground---output---needn't to save file");
            }

            // The size is taken from the source PCM, not the saved output, so an empty source
            // turns off the upload even when a URL is set.
            long fileSize = AudioFileUtil.getFileSize(srcFile.getAbsolutePath());

            // Upload needs all three: a non-null URL, a non-empty URL and a source size above
            // zero.
            needUp = this.uploadUrl != null && !this.uploadUrl.equals("") && fileSize > 0;

            if (needUp) {

                String uploadurl = this.uploadUrl;

                try {
                    //3.pcm转(targetType)aac
                    switch (format) {

                        case "wav":
                            AudioFileUtil.pcmToWav(sourceFilePath, convertedFilePath, true);
                            break;

                        case "aac":
                            convertPcmToAac(srcFile, outFile);//源,目标
                            break;

                        default:
                            convertPcmToAac(srcFile, outFile);
                            break;
                    }


                    // An empty encoded file means nothing is uploaded, and both files are deleted
                    // in the branch below.
                    long fileSize2 = AudioFileUtil.getFileSize(outFile.getAbsolutePath());

                    PAICLogUtil.d(TAG, "outFile.size=" + fileSize2
                            + "...start upload");


                    //4.上传文件
                    if (fileSize2 > 0) {
                        // On this path deletion is left to the callback's onFinally, so neither
                        // file is removed here.
                        FileUploadListener callback = new FileUploadCallback(this, outFile, srcFile);
                        HttpRequestUtil.uploadFile(uploadurl, outFile, this.params, callback);
                    } else {
                        if (outFile.exists()) {
                            outFile.delete();
                            PAICLogUtil.d(TAG, "size=0---del--outFile type1");
                        }

                        if (srcFile.exists()) {
                            srcFile.delete();
                            PAICLogUtil.d(TAG, "size=0---del--srcFile type1");
                        }
                    }

                } catch (Exception e) {

                    // Any failure in the encoding or when starting the upload deletes both files,
                    // so no partial output is left behind.
                    if (outFile.exists()) {
                        outFile.delete();
                        PAICLogUtil.w(TAG, "del--outFile type2");
                    }

                    if (srcFile.exists()) {
                        srcFile.delete();
                        PAICLogUtil.w(TAG, "del--srcFile type2");
                    }

                    PAICLogUtil.e(TAG, "---doInBackground---exception:" + Log.getStackTraceString(e));
                }

            } else {

                // Without an upload both files are removed even after a successful save, since the
                // save has already copied or converted the source.
                if (outFile.exists()) {
                    outFile.delete();
                    PAICLogUtil.w(TAG, "del--outFile type3");
                }

                if (srcFile.exists()) {
                    srcFile.delete();
                    PAICLogUtil.w(TAG, "del--srcFile type3");
                }

                PAICLogUtil.w(TAG, "error upload: no log url/file.size=0");

            }


        } else {
            PAICLogUtil.e(TAG, "---doInBackground---get Src File fail!!!!");
        }

        return null;
    }

    /**
     * 找到所有符合条件的文件，（全部merge成一个相同sid的文件）
     *
     * @param dir,srcSid （存储pcm的文件夹，srcSid）
     * @return 是否成功merge出一个pcm文件（命名为：srcSid.pcm）
     */
    private static boolean mergeSidPcm(String dir, String srcSid) {

        //1.取得所有文件名作为list
        PAICLogUtil.d(TAG, "---getSrcSidFile---begin---dir:" + dir + ",srcSid:" + srcSid);

        // An empty sid would match every file name, so it is turned away along with null.
        if (srcSid == null || srcSid.equals("")) {
            return false;
        }

        if (dir == null || dir.equals("")) {
            PAICLogUtil.d(TAG, "---getSrcSidFile---end");
            return false;
        }

        // The temp name is "<dir>/<current millis>_temp.pcm", so each run gets a distinct temp
        // file.
        String targetFilepath = dir + "/" + System.currentTimeMillis() + "_temp.pcm";

        File targetFile = new File(targetFilepath);

        boolean isSucc = false;

        try {

            //创建临时文件
            if (!targetFile.exists()) {
                // A failure to create the file is only logged; listing and merging still go ahead.
                try {

                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }

                    targetFile.createNewFile();
                    PAICLogUtil.d(TAG, "---getSrcSidFile---temp file create");

                } catch (IOException e) {
                    PAICLogUtil.e(TAG, "---getSrcSidFile---temp file create err：" + Log.getStackTraceString(e));
                }
            }

            ArrayList<String> fileList = AudioFileUtil.traverseFolder(dir, false);//不需要深度拷贝

            //2.判断list每一项，是否包含sid字段
            ArrayList<String> targetFilePath = new ArrayList<>();
            if (fileList.size() > 0) {

                for (String fileName : fileList
                        ) {

                    // The match is a plain substring test anywhere in the name, e.g. sid "12"
                    // matches both "a12.pcm" and "123.pcm".
                    if (fileName.indexOf(srcSid) != -1) {//包含sid字段
                        targetFilePath.add(fileName);
                    }
                }
            }

            PAICLogUtil.d(TAG, "---getSrcSidFile---targetFilePath.size:" + targetFilePath.size());

            //3.merge符合sid字段的文件 (否则报错)
            if (targetFilePath.size() > 0) {
                //合并文件
                if (AudioFileUtil.mergeFiles(targetFilePath, targetFile.getAbsolutePath())) {
                    //按照sid重新命名文件
                    targetFile.renameTo(new File(dir + "/" + srcSid + ".pcm"));
                    PAICLogUtil.d(TAG, "---getSrcSidFile---rename--pcm,targetFile:" + targetFile.getAbsolutePath());
                    isSucc = true;

                } else {

                    //删除该临时文件
                    if (targetFile.exists()) {
                        targetFile.delete();
                        PAICLogUtil.e(TAG, "---getSrcSidFile---targetFile_temp.delete type1");
                    }

                    PAICLogUtil.e(TAG, "---getSrcSidFile---no targetFile---sid=" + srcSid);
                    isSucc = false;
                }

            } else {
                //删除临时文件
                if (targetFile.exists()) {
                    targetFile.delete();
                    PAICLogUtil.e(TAG, "---getSrcSidFile---targetFile_temp.delete type2");
                }

                PAICLogUtil.e(TAG, "---getSrcSidFile---err:targetFilePath.size<=0");
                isSucc = false;
            }


        } catch (Exception e) {

            //删除临时文件
            if (targetFile.exists()) {
                targetFile.delete();
                PAICLogUtil.e(TAG, "---getSrcSidFile---targetFile_temp.delete type3");
            }

            PAICLogUtil.e(TAG, "---getSrcSidFile---exception:" + Log.getStackTraceString(e));
            isSucc = false;
        }

        PAICLogUtil.d(TAG, "---getSrcSidFile---end");

        return isSucc;
    }

    /**
     * Reads the source in 6400-byte blocks, encodes each block through one AacEncoder and appends
     * each non-empty result to the output, then releases the encoder and closes both streams.
     */
    private static void convertPcmToAac(File srcFile, File outFile) throws IOException {
        PAICLogUtil.w(TAG,"pcm2aac start");

        DataOutputStream outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));

        DataInputStream br = new DataInputStream(new BufferedInputStream(new FileInputStream(srcFile)));

        AacEncoder encoder = new AacEncoder();

        byte[] buffer = new byte[6400];

        int len;
        while ((len = br.read(buffer, 0, 6400)) != -1) {
            // The encoder always takes 6400 bytes, so a short last read is padded with silence.
            Arrays.fill(buffer, len, buffer.length, (byte) 0);
            byte[] out = encoder.encode(buffer);

            // The encoder may return an empty array for a block; nothing is written for it.
            if (out.length > 0) {
                outStream.write(out);
            }
        }

        // The encoder is released before the output is flushed and closed, once all blocks have
        // been fed in.
        encoder.release();
        outStream.flush();
        outStream.close();
        br.close();
        PAICLogUtil.w(TAG,"pcm2aac finish");
    }
}
