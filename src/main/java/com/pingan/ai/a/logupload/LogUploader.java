/*
 * Writes face-detection frame logs to files and uploads them. SaveFrameTask adds device info and a
 * Base64 PNG of the frame to its text, writes the result to a new file ending in
 * _PaFaceDetector.log under logDir, then runs uploadLogs. UploadTask runs uploadLogs on its own.
 * uploadLogs posts each matching file as JSON with signed headers, and LogUploadCallback deletes a
 * file after a successful reply. logDir, baseUrl, context, appId and boundId are read directly, so
 * they must be set on the singleton before either task runs.
 */
package com.pingan.ai.a.logupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pingan.ai.internal.config.ServerEnv;
import com.pingan.ai.a.crypto.DeviceInfo;
import com.pingan.ai.a.crypto.FileUtil2;
import com.pingan.ai.a.crypto.ImageUtil;
import com.pingan.ai.a.crypto.Signer;
import com.pingan.ai.face.entity.PaFaceDetectFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 本地log上传
 */
public final class LogUploader {
    public String logDir;
    public String baseUrl;
    public ServerEnv serverConfig;
    public Context context;
    public String appId;
    public String boundId;
    // The key shared with the log server comes from a setting; the placeholder stays the default.
    private static String signingKey = System.getProperty("pa.face.log.signing.key", "YOUR_SIGNING_KEY");

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen only once.
     */
    private static final class SingletonHolder {
        private static final LogUploader instance = new LogUploader();
    }

    public static LogUploader getInstance() {
        return SingletonHolder.instance;
    }

    private void uploadLogs() {
        // listFiles returns null when logDir is not a readable directory; that case and an empty
        // directory both upload nothing.
        File[] arrFiles = new File(logDir).listFiles();
        if (arrFiles != null && arrFiles.length != 0) {
            for (File logFile : arrFiles) {
                String logFileName = logFile.getName();

                // contains, not endsWith, so a name with this text anywhere in it is uploaded.
                if (logFileName.contains("_PaFaceDetector.log")) {
                    String logContent = FileUtil2.readFile(logDir, logFileName);

                    JSONObject jsonObject = new JSONObject();
                    // Any other failure while building the body skips just this file and leaves it
                    // on disk. A device id that cannot be read is left out of the body.
                    try {
                        jsonObject.put("boundId", boundId);
                        jsonObject.put("appId", appId);
                        jsonObject.put("appName", context.getPackageName());
                        jsonObject.put("platform", "Android");
                        jsonObject.put("deviceName", Build.MODEL);

                        jsonObject.put("deviceVersion", Build.VERSION.RELEASE);
                        String deviceId = null;
                        try {
                            TelephonyManager manager1 = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
                            deviceId = manager1.getDeviceId();
                        } catch (Exception e) {
                            deviceId = null;
                        }
                        jsonObject.put("udid", deviceId);
                        jsonObject.put("sdkId", "PAFaceSDK");
                        jsonObject.put("sdkVersion", "4.4");

                        jsonObject.put("logContent", logContent);
                    } catch (Exception e) {
                        continue;
                    }

                    // The same path goes into both the URL and the signed string, so the two must
                    // stay equal.
                    String path = "/sdk/el/upload";
                    String url = baseUrl + path;
                    com.pingan.ai.b.b.i.a headers = new com.pingan.ai.b.b.i.a();
                    LinkedHashMap<String, String> headerMap = headers.cf;
                    headerMap.put("Content-Type", "application/json;charset=utf-8");
                    headerMap.put("X-Appid", "YOUR_APP_ID");
                    headerMap.put("X-Deviceid", "pa-sdk-client");
                    // The millisecond timestamp is one of the signed headers, so each upload gets
                    // a different signature.
                    headerMap.put("X-Timestamp", Long.toString(System.currentTimeMillis()));

                    String jsonStr = jsonObject.toString();
                    // The MD5 argument is empty, so the signed string carries a blank line in its
                    // place. The hash covers exactly jsonStr.
                    String sign = Signer.sign("POST", path, headerMap, signingKey, "", jsonStr);
                    // Authorization is added after signing, and Signer ignores that header anyway,
                    // so it never covers itself.
                    String authorizationStr = sign.toLowerCase();
                    headerMap.put("Authorization", authorizationStr);
                    com.pingan.ai.b.b.a_2 client = com.pingan.ai.b.b.a_2.h();
                    if (client.aT == null) {
                        client.aT = new com.pingan.ai.b.b.i.a();
                    }
                    // Each file gets its own LogUploadCallback holding its name, so a success
                    // deletes only that file.
                    client.aT.a(headers);
                    ((com.pingan.ai.b.b.j.a_2) ((com.pingan.ai.b.b.j.a_2) com.pingan.ai.b.b.a_2.e(url)
                            .c("UploadLog")).a(jsonObject)).a(new LogUploadCallback(this, logFileName));
                }
            }
        }
    }

    public final class UploadTask extends AsyncTask {

        /**
         * Runs on the AsyncTask background thread; params are ignored.
         */
        @Override protected final Object doInBackground(Object[] params) {
            uploadLogs();
            return null;
        }
    }

    public final class SaveFrameTask extends AsyncTask<PaFaceDetectFrame, Integer, Object> {
        private String content;
        private PaFaceDetectFrame frame;

        /**
         * Uses the frame given to the constructor, not params.
         */
        @Override protected final Object doInBackground(PaFaceDetectFrame... params) {
            return writeFrameLog();
        }

        public SaveFrameTask(String content, PaFaceDetectFrame frame) {
            this.content = content;
            this.frame = frame;
        }

        /**
         * A frame that cannot be turned into a bitmap still gets logged, with empty imageData.
         * Uploading right after the write sends the new file along with any files left from
         * earlier failed uploads.
         */
        private Object writeFrameLog() {
            String logInfo = DeviceInfo.getInfo();
            Bitmap bitmap = ImageUtil.frameToBitmap(frame.frmaeWidth, frame.frameHeight, frame.frame, frame.frmaeOri);
            String imageDataStr = "";
            if (bitmap == null) {
                imageDataStr = "";
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imgBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output, so imageData spans several
                // lines of the log file.
                imageDataStr = Base64.encodeToString(imgBytes, Base64.DEFAULT);
            }
            content = content + logInfo + " imageData:" + imageDataStr;
            writeLog();

            uploadLogs();

            return null;
        }

        private void writeLog() {
            String logDir = LogUploader.this.logDir;
            // The name is the millisecond time, so two writes in the same millisecond share one
            // file and the second appends to it.
            String fileName = System.currentTimeMillis() + "_PaFaceDetector.log";
            FileUtil2.prepareFile(logDir, fileName);
            String logFilePath = logDir + File.separator + fileName;
            String logContent = content + "\r\n";
            try {
                File file = new File(logFilePath);
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    file.createNewFile();
                }
                // "rwd" writes the content synchronously to storage, and seeking to the file
                // length makes each write an append.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.seek(file.length());
                    raf.write(logContent.getBytes());
                } finally {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
