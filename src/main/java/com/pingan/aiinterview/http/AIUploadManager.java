/*
 * Uploads interview videos to iobs storage, then submits each stored file key to the AI interview
 * backend. Upload state is kept in AIUploadRecord rows, and per-file and batch progress go to
 * registered listeners. uploadAllRecord loads the records that still need upload, seeds uploadMap
 * with 0 for each key, and uploads them one at a time, with UploadListener starting the next
 * record after each success or failure. Per-file progress feeds uploadMap, and updateTotalProgress
 * averages it; once every key reaches 100 it queries the database again to report overall success
 * or failure. A shared token is fetched when missing or older than fifteen minutes, and
 * uploadPicture also uses it for images sent only to iobs.
 */
package com.pingan.aiinterview.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.manager.AILogManager;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.Configuration;
import com.pingan.iobs.http.FileRecorder;
import com.pingan.iobs.http.RequestListener;
import com.pingan.iobs.http.RequestManager;
import com.pingan.iobs.http.Zone;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * ai面试上传视频
 */
public class AIUploadManager {

    private static final String TAG = AIUploadManager.class.getSimpleName();
    /**
     * Shared by video and picture uploads, and read and replaced on pool threads.
     */
    private AIToken mToken;
    private List<AIUploadListener> listeners;
    /**
     * Last batch percentage sent to listeners; new totals are compared with it to throttle
     * callbacks, and it is reset to 0 when a batch starts.
     */
    private int totalProgress;
    /**
     * Maps each record key to its 0–100 progress; the batch total averages all values, so every
     * key of the batch has to be present before the first file reports progress.
     */
    private ConcurrentHashMap<String, Integer> uploadMap = new ConcurrentHashMap<>();
    private AIInterviewHttpManager manager = new AIInterviewHttpManager();
    private Context context;

    //单例模式
    private AIUploadManager() {
        context = PMDataManager.getInstance().getContext();
        // CopyOnWriteArrayList lets the notify loops iterate while listeners register or
        // unregister from other threads.
        listeners = new CopyOnWriteArrayList<>();
    }

    private static AIUploadManager mInstance;


    public static AIUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (AIUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new AIUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传所有未上传完成的结果。
     */
    public void uploadAllRecord() {
        AIUploadRecord record = new AIUploadRecord();
        final List<AIUploadRecord> records = record.getNeedUploadRecords();
        PALog.i(TAG, "uploadAllRecord,等待上传的数量：" + records.size());
        if (records.size() != 0) {
            // Clears the previous batch so its keys do not count in the new average.
            uploadMap.clear();
            totalProgress = 0;
            //初始化progress
            for (AIUploadRecord r : records) {
                // Seeding every key with 0 makes the denominator cover the whole batch; with three
                // records, one finished file gives 100*100/300 = 33, not 100.
                updateProgress(r.key, 0);
            }
            // Only the first record starts here; UploadListener advances index after each callback
            // and uploads the next, so records go strictly one after another.
            uploadRecord(records.get(0), new UploadListener(records));
        }
    }

    /**
     * 上传整条记录，iobs已上传完成的，只上传key值到ai面试后台。
     */
    public void uploadRecord(AIUploadRecord record, UploadListener listener) {
        // State 2 means the file already reached iobs, so only the key submission is repeated.
        if (2 == record.uploadFileState) {
            uploadFileKeyToAIServer(record, listener);
        } else {
            uploadRecordToIobs(record, listener);
        }
    }

    /**
     * 更新进度并通知
     *
     * @param fileKey
     * @param progress
     */
    private void updateProgress(String fileKey, int progress) {
        PALog.i(TAG, "更新进度，fileKey = " + fileKey + ",progress = " + progress);
        uploadMap.put(fileKey, progress);
        updateTotalProgress();
    }

    /**
     * 注册listener
     *
     * @param listener
     */
    public void registerUploadListener(AIUploadListener listener) {
        // The contains check keeps a listener from receiving each callback twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 取消listener
     *
     * @param listener
     */
    public void unRegisterUploadListener(AIUploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 计算总进度并通知。95以下增长超过5才通知
     */
    private void updateTotalProgress() {
        // With no listener the total is not recomputed, so totalProgress keeps its old value.
        if (listeners.size() == 0) {
            //如果没有监听，就不要计算 进度，浪费cpu.
            PALog.i(TAG, "没有监听总体上传进度的监听，先不计算进度");
            return;
        }
        Collection<Integer> values = uploadMap.values();
        // Each key contributes at most 100, so total is the sum when all are complete.
        int total = values.size() * 100 * 1;
        int progress = 0;
        for (Integer a : values) {
            progress += a;
        }

        // Integer division truncates; values 100, 99, 0, 0 sum to 199 of 400, giving 49.
        progress = progress * 100 / total;
        // Below 95 a callback fires only when the total rose by more than 5 points. From 95 up,
        // every recompute notifies. Last sent 40 and new 49 notifies; new 45 stays silent.
        if (progress < 95 && (progress - totalProgress > 5)) {
            //防止频繁回调ui，95以下增长超过5%才通知一次
            totalProgress = progress;
            onUploadProgress(null, totalProgress);
        } else if (progress >= 95) {
            totalProgress = progress;
            onUploadProgress(null, totalProgress);
        }
        // Reaching 100 needs every key at 100. Each record sets its key to 100 after an iobs
        // error, an upload exception or a key-submission result, so this marks the end of the
        // batch.
        if (totalProgress >= 100) {
            AIUploadRecord record = new AIUploadRecord();
            // The database is queried again instead of relying on callbacks, so any record that
            // failed along the chain shows up as still needing upload.
            List<AIUploadRecord> list = record.getNeedUploadRecords();
            PALog.i(TAG, "上传进度100，检查到未上传完成的视频数量：" + list.size());
            if (list.size() == 0) {
                onUploadSuccess();
            } else {
                //还有未上传完成的视频，通知失败
                onUploadFail();
                for (AIUploadRecord aiUploadRecord : list) {
                    PALog.i(TAG, "当前未上传的视频： " + aiUploadRecord.toString());
                }
            }
        }
    }

    /**
     * 上传进度接口，不区分单个文件
     */
    private void onUploadProgress(AIUploadRecord aiUploadRecords, int progress) {
        PALog.i(TAG, "总体上传进度，progress = " + progress);
        for (AIUploadListener listener : listeners) {
            listener.onProgress(aiUploadRecords, progress);
        }
    }

    private void onUploadFail() {
        PALog.i(TAG, "上传失败，有失败的");
        for (AIUploadListener listener : listeners) {
            // The overall failure carries no record or message; per-record details went through
            // the per-file callbacks.
            listener.onUploadFail(null, null);
        }
    }

    private void onUploadSuccess() {
        PALog.i(TAG, "全部上传成功");
        for (AIUploadListener listener : listeners) {
            listener.onUploadSuccess(null);
        }
        //全部上传成功后，上传日志
        AILogManager.getInstance().zipAndUploadLogFile();
    }

    public void uploadFilesWhenAppStart() {
        // Runs on a pool thread. initUploadState must run before uploadAllRecord so that records
        // stuck in the uploading state from an interrupted run are turned into failures before the
        // query for records to retry.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                //1.先将上传中的状态改为失败 2.寻找所有未上传的视频并重试
                initUploadState();
                uploadAllRecord();

            }
        });
    }

    /**
     * 初始化，将数据库里上传中的状态改为失败
     */
    public void initUploadState() {
        AIUploadRecord record = new AIUploadRecord();
        record.changeUploadingToFail(context);
    }


    /**
     * 上传到iobs。并在回调里，上传key值到ai面试后台
     *
     * @param record
     * @param listener
     */
    public void uploadRecordToIobs(final AIUploadRecord record, final AIUploadListener listener) {
        // Each call posts to a cached pool; initToken makes a blocking HTTP request on that
        // thread.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                if (mToken == null || !mToken.isValid()) {
                    // initToken replaces mToken only when both token and bucket come back
                    // non-empty, so a failed fetch leaves the earlier value in place.
                    initToken();
                }
                final String path = record.path;
                if (TextUtils.isEmpty(record.key)) {
                    // The key is derived once and stored on the record, so a retry reuses the same
                    // iobs object name.
                    record.key = getFileName(record);
                }
                //1.上传前，状态改为uploading，正在上传
                record.uploadFileState = 1;
                boolean result = record.updateOrInsert(context);
                PALog.i(TAG, "开始上传到iobs，保存上传状态到db，result = " + result + ",record = " + record.toString());
                if (mToken == null) {
                    // State 3 marks failure, and the listener is told the token was missing.
                    record.uploadFileState = 3;
                    result = record.updateOrInsert(context);
                    PALog.e(TAG, "token为空，无法上传,保存失败状态到db，result = " + result + ",record = " + String.valueOf(record));
                    if (listener != null) {

                        listener.onUploadFail(record, "token为空，不能上传");
                    }
                } else {
                    try {
                        RequestManager.getInstance().uploadFile(mToken.bucket, record.key, path, mToken.token, getConfig(),
                                new RequestListener() {
                                    // Last per-file percentage reported; each request has its own
                                    // copy, so throttling starts from 0 for every file.
                                    int progress = 0;

                                    @Override
                                    public void onSuccess(int i, String s) {
                                        //上传iobs成功，但是还没有上传到ai面试后台
                                        record.uploadFileState = 2;
                                        // uploadKeyState 1 marks the key submission as pending;
                                        // uploadFileKeyToAIServer later sets 2 or 3.
                                        record.uploadKeyState = 1;
                                        //4.file上传成功，修改数据库。暂时没有删除本地视频文件。
                                        boolean upload = record.updateOrInsert(context);
                                        PALog.i(TAG, "iobs上传成功，保存iobs上传成功到本地，upload = " + upload + ",record = " + record.toString());
                                        //5.上传到ai面试后台
                                        uploadFileKeyToAIServer(record, listener);
                                    }

                                    @Override
                                    public void onProgress(double total, double loaded) {
                                        // Progress is computed only when a listener exists, and
                                        // the batch map is updated only inside this branch.
                                        if (listener != null) {
                                            // Loaded 30 of total 100 gives 30; if 25 was last
                                            // reported, the gain of 5 meets the >= 5 threshold and
                                            // both callbacks fire.
                                            int newProgress = (int) (100.0 * loaded / total);
                                            PALog.e(TAG, "视频上传进度，newProgress = " + newProgress + "，key = " + record.key);
                                            //防止频繁回调ui，95以下每增长5%，就通知一次
                                            if (newProgress < 95 && (newProgress - progress >= 5)) {
                                                progress = newProgress;
                                                //回调进度到ui
                                                listener.onProgress(record, progress);
                                                updateProgress(record.key, progress);
                                            } else if (newProgress >= 95) {
                                                listener.onProgress(record, newProgress);
                                                //总进度停在99，直到key上传到ai面试后台
                                                if (newProgress == 100) {
                                                    newProgress = 99;
                                                }
                                                updateProgress(record.key, newProgress);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String s, NetworkResponse networkResponse) {
                                        PALog.e(TAG, "视频上传失败s = " + s);
                                        // A failed iobs upload also sets this key to 100 in
                                        // uploadMap so the batch total can still finish, and
                                        // recounts the batch total.
                                        record.uploadFileState = 3;
                                        record.updateOrInsert(context);
                                        if (listener != null) {
                                            listener.onUploadFail(record, "iobs上传失败：" + s);
                                        }
                                        //上传iobs失败，也记为进度100
                                        updateProgress(record.key, 100);
                                    }
                                });
                    } catch (Exception e) {
                        // Handles exceptions thrown synchronously by getConfig or uploadFile the
                        // same way as onError: state 3, a failure callback, and the key set to
                        // 100.
                        e.printStackTrace();
                        record.uploadFileState = 3;
                        record.updateOrInsert(context);
                        if (listener != null) {
                            listener.onUploadFail(record, "iobs上传失败：" + e.getMessage());
                        }
                        updateProgress(record.key, 100);
                    }
                }
            }
        });
    }

    /**
     * 上传头像到iobs，不上传人事后台。
     *
     * @param localPath  图片本地路径
     * @param pictureKey 图片的key值
     * @param listener
     */
    public void uploadPicture(final String localPath, final String pictureKey, final AIUploadListener listener) {
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                // Both path and key are required; a missing one fails at once, before any token
                // fetch.
                if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(pictureKey)) {
                    if (listener != null) {
                        listener.onUploadFail(null, "参数为空，不能上传");
                        PALog.i(TAG, "参数为空，不能上传");
                    }
                    return;
                }
                if (mToken == null || !mToken.isValid()) {
                    initToken();
                }

                if (mToken == null) {
                    if (listener != null) {
                        listener.onUploadFail(null, "token为空，不能上传");
                        PALog.i(TAG, "token为空，不能上传");
                    }
                } else {
                    if (!FileUtil.isExists(localPath)) {
                        if (listener != null) {
                            listener.onUploadFail(null, "文件不存在");
                            PALog.i(TAG, "文件不存在");
                        }
                    } else {
                        PALog.i(TAG, "开始上传到iobs localPath:" + localPath + " pictureKey:" + pictureKey);
                        try {
                            // Picture uploads use the caller's key and never touch uploadMap, the
                            // database or the batch total.
                            RequestManager.getInstance().uploadFile(mToken.bucket, pictureKey, localPath,
                                    mToken.token, getConfig(), new RequestListener() {
                                        @Override
                                        public void onSuccess(int i, String s) {
                                            if (listener != null) {
                                                listener.onUploadSuccess(null);
                                            }
                                            PALog.i(TAG, "onSuccess:" + s);
                                        }

                                        @Override
                                        public void onProgress(double v, double v1) {

                                        }

                                        @Override
                                        public void onError(String s, NetworkResponse networkResponse) {
                                            if (listener != null) {
                                                listener.onUploadFail(null, "iobs上传失败：" + s);
                                            }
                                            PALog.i(TAG, "iobs上传失败：" + s);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onUploadFail(null, "iobs上传失败：" + e.getMessage());
                            }
                            PALog.i(TAG, "iobs上传异常：" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });
    }


    /**
     * 上传key值到AI面试后台
     *
     * @param record
     * @param listener
     */
    private void uploadFileKeyToAIServer(final AIUploadRecord record, final AIUploadListener listener) {
        String viewId = record.interviewId;//面试的id
        String queId = record.questionId;//问题的id
        final String fileName = record.key;
        PALog.i(TAG, "开始上传到ai后台，record = " + record.toString());
        // The record's key is sent as the file name along with the interview and question ids; the
        // result arrives in onHttpFinish.
        manager.submitVideo(viewId, queId, fileName, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                //5.1 调用接口提交给人事的ai面试官后台，成功后，保存状态到数据库
                String code = null;
                if (response != null) {
                    // The cast assumes submitVideo delivers an HttpActionResponse.
                    HttpActionResponse actionResponse = (HttpActionResponse) response;
                    JSONObject jsonObject = actionResponse.getResponseJSONObject();
                    if (jsonObject != null) {
                        PALog.i(TAG, "json = " + jsonObject.toString());
                        // Only responseCode "10001" counts as success; any other code or a missing
                        // JSON body sets uploadKeyState to 3.
                        code = jsonObject.optString("responseCode");//10001
                        record.uploadKeyState = "10001".equals(code) ? 2 : 3;
                    } else {
                        record.uploadKeyState = 3;
                    }
                    boolean result = record.updateOrInsert(context);
                    PALog.i(TAG, "上传视频的key到ai面试后台，保存状态,result = " + result + ",上传到人事后台，结果 = " + "10001".equalsIgnoreCase(code) + ",record + " + record.toString());
                    // With no listener this returns early, which also skips the updateProgress
                    // call at the end.
                    if (listener == null) {
                        return;
                    }
                    if ("10001".equalsIgnoreCase(code)) {
                        listener.onUploadSuccess(record);
                    } else {
                        listener.onUploadFail(record, "ai面试后台异常");
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFail(record, "ai面试后台异常");
                    }
                }
                // Marks the key finished in the batch map whatever the outcome, lifting the 99 cap
                // set during the iobs upload.
                updateProgress(record.key, 100);
            }
        });
    }


    /**
     * 设置iobs的配置信息。例如region地址，地址的选用，零时文件路径。
     *
     * @return
     * @throws Exception
     */
    private Configuration getConfig() throws Exception {
        // The IOBS_HOST value from PAConfig is used for all four Zone addresses.
        String ip = PAConfig.getConfig("IOBS_HOST");
        Zone customZone = new Zone(ip, ip, ip, ip);
        // FileRecorder gets an "iobs/" directory under the external storage root.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "iobs/";

        return new Configuration.Builder()
                .zone(customZone)
                .useHttps(true)
                .recorder(new FileRecorder(dir))
                .build();
    }

    /**
     * Builds "<username>_<interviewId>_<questionId>" plus ".ext" when the path has an extension.
     * User u1, interview 7, question 3 and an extension of mp4 give "u1_7_3.mp4". A null username
     * becomes the text "null" through String.valueOf.
     */
    public String getFileName(AIUploadRecord record) {
        String hz = FileUtil.getExtensionName(record.path);
        StringBuffer fileName = new StringBuffer(String.valueOf(PMDataManager.getInstance().getUsername()));
        fileName.append("_");
        fileName.append(record.interviewId).append("_").append(record.questionId);
        if (!TextUtils.isEmpty(hz)) {
            fileName.append(".").append(hz);
        }
        return fileName.toString();
    }


    /**
     * Reads token and bucket from the "data" object of the iobs settings response, synchronously,
     * so callers run it on pool threads.
     */
    private void initToken() {
        AIInterviewHttpManager httpManager = new AIInterviewHttpManager();
        HttpResponse response = httpManager.getIobsSettings();
        if (response != null) {
            JSONObject jsonObject = ((HttpActionResponse) response).getResponseJSONObject();
            if (jsonObject != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    PALog.i(TAG, "initToken,data = " + data.toString());
                    String token = data.optString("token");
                    String bucket = data.optString("bucket");
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(bucket)) {
                        mToken = new AIToken(token, bucket);
                    }
                }
            }
        }
    }

    /**
     * Used both for per-file callbacks from uploadRecordToIobs and for batch callbacks, where the
     * record and message are null.
     */
    public interface AIUploadListener {

        void onProgress(AIUploadRecord record, int progress);

        void onUploadFail(AIUploadRecord aiUploadRecords, String msg);

        void onUploadSuccess(AIUploadRecord aiUploadRecords);
    }

    private class AIToken {
        String token;
        String bucket;
        private long createTime;
        /**
         * 15 × 60000 ms = 900000 ms, measured from creation on the device clock.
         */
        static final long VALID_DURATION = 15 * 60000;

        AIToken(String token, String bucket) {
            this.token = token;
            this.bucket = bucket;
            createTime = System.currentTimeMillis();
        }

        boolean isValid() {
            return (System.currentTimeMillis() - createTime) < VALID_DURATION;
        }
    }

    /**
     * Drives the sequential batch: it advances on both success and failure, so one bad record does
     * not stop the rest, and it stops once index reaches the list size.
     */
    private class UploadListener implements AIUploadListener {

        /**
         * Position of the current record; it starts at 0 because uploadAllRecord uploads
         * list.get(0) itself.
         */
        int index = 0;
        List<AIUploadRecord> list;

        public UploadListener(List<AIUploadRecord> list) {
            this.list = list;
        }

        @Override
        public void onUploadSuccess(AIUploadRecord aiUploadRecords) {
            index++;
            if (index < list.size()) {
                PALog.i(TAG, "上传成功，开始上传下一个：" + list.get(index).toString());
                uploadRecord(list.get(index), this);
            }
        }

        @Override
        public void onUploadFail(AIUploadRecord aiUploadRecords, String msg) {
            index++;
            if (index < list.size()) {
                PALog.i(TAG, "上传失败，开始上传下一个：" + list.get(index).toString());
                uploadRecord(list.get(index), this);
            }
        }

        @Override
        public void onProgress(AIUploadRecord record, int progress) {
        }


    }


}
