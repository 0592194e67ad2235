/*
 * Points the app logger and the video, speech and face SDKs at subfolders of one per-day log
 * folder, removes day folders older than six hours at start-up, and periodically zips the current
 * day folder and uploads it. init runs initLogPath, deleteOldLog and startTask in that order. The
 * timer then calls zipAndUploadLogFile every three minutes, which zips on a pool thread and hands
 * the file to uploadFile. On failure uploadFile goes through reUpload, with attempt counts kept in
 * uploadMap. The timer also re-runs initLogPath once mDate's day of month differs from today's, so
 * logging moves to the new day's folder.
 */
package com.pingan.aiinterview.manager;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.aiinterview.utils.CommZipUtil;
import com.pingan.aiinterview.utils.DateFormatUtil;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paic.speech.util.PAICLogUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * log 日志处理类
 */
public class AILogManager {
    private static final String TAG = AILogManager.class.getSimpleName();
    // 3分钟检测一次
    private static final int UPLOAD_PERIOD_TIME = 1 * 3 * 60 * 1000;
    // 只保留6小时的日志
    private static final int validDate = 6 * 60 * 60 * 1000;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AILogManager mLogManager;
    /**
     * Non-null exactly while the periodic upload task is scheduled; startTask and stopTask use it
     * as the running flag.
     */
    private Timer mTimer;
    /**
     * Moment initLogPath last ran; the timer compares its day of month with today's to detect a
     * day change.
     */
    private Date mDate;
    /**
     * Current day's log folder; deleteOldLog treats its parent as the folder of all day folders
     * and expects their names to start with yyyyMMdd.
     */
    private String log_base_path;
    /**
     * Maps a zip file name to the upload attempts made so far: zipAndUploadLogFile seeds it with
     * 1, reUpload raises it, and a 200 response removes it.
     */
    private static final ConcurrentHashMap<String, Integer> uploadMap = new ConcurrentHashMap<>();
    /**
     * Upper bound on attempts per file: starting from the seed of 1, reUpload retries twice, so
     * one zip is sent at most three times.
     */
    private static final int UPLOAD_RETRY_CNT = 3;

    private AILogManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AILogManager getInstance() {
        if (null == mLogManager) {
            synchronized (AILogManager.class) {
                mLogManager = new AILogManager();
            }
        }
        return mLogManager;
    }

    /**
     * 初始化 log 路径， 并开启定时上报日志 任务
     */
    public void init() {
        // Order matters: log_base_path must be set before deleteOldLog reads it and before the
        // timer starts zipping it.
        initLogPath();
        deleteOldLog();
        startTask();
    }


    /**
     * Records the current time in mDate, resolves log_base_path and routes each logging component
     * to its own subfolder; called by init and again by the timer after a day change.
     */
    private void initLogPath() {
        mDate = new Date();
        log_base_path = PALog.getLogBasePath();
        // Fallback when the logger reports no base path: a folder named with today's eight-digit
        // yyyyMMdd date under the app's external files/log directory.
        if (TextUtils.isEmpty(log_base_path)) {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            log_base_path = Environment.getExternalStorageDirectory() + File.separator + "Android/data/" + PMDataManager
                    .getInstance().getContext().getPackageName() + "/files/log/"
                    + dateFormat.format(now);
            PALog.i(TAG, "PALog.getLogBasePath() == null," + "自己设置：log_base_path = " + log_base_path);
        }

        // Four sibling subfolders, one each for the app logger, the video SDK, the speech SDK and
        // the face SDK, so zipping the base folder collects all four.
        String log_path_app = log_base_path + "/app";
        String log_path_paphone = log_base_path + "/paphone";
        String log_path_paicspeech = log_base_path + "/paicspeech";
        String log_path_paface = log_base_path + "/paface";

        // 设置面试宝日志保存路径
        PALog.setLogPath(log_path_app);
        PALog.i(TAG, "app,log path = " + log_path_app);

        // 设置视频模块日志保存路径
        PAVideoSdkApiManager.setLogRootPath(log_path_paphone);
        PALog.i(TAG, "PAVideoSdkApiManager,log path = " + log_path_paphone);
        String versionName = PAVideoSdkApiManager.getSDKVersion();
        PALog.i(TAG, "PAPhone Version:" + versionName);

        // 设置语音模块日志保存路径
        PALog.i(TAG, "InitSDK,log path = " + log_path_paicspeech);
        PAICLogUtil.setPrintLog(true);
        // Turns on speech SDK printing and saving into its own subfolder.
        PAICLogUtil.setSaveFlag(true, log_path_paicspeech);

        // 设置人脸模块日志保存路径
        PAFaceManager.getInstance().setLogPath((Application) PMDataManager.getInstance().getContext(),
                log_path_paface);
        PALog.i(TAG, "PAFaceManager,log path = " + log_path_paface);

    }

    /**
     * 删除过期日志及旧的日志压缩文件
     */
    private void deleteOldLog() {
        // Runs on a cached pool thread so the deletions do not block init; any exception, such as
        // a folder name validDate cannot parse, ends the whole sweep and is only printed.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取存放各日期日志的文件夹
                    File file = new File(log_base_path);
                    File parentFlie = file.getParentFile();
                    File[] files = parentFlie.listFiles();
                    for (File f : files) {
                        String name = f.getName();
                        // Each day folder whose date began more than six hours ago is deleted with
                        // its contents.
                        if (validDate(name)) {
                            boolean result = FileUtil.deleteDirectory(f.getPath());
                            PALog.i(TAG, "删除过期日志,result = " + result + ",path = " + f.getPath());
                        }
                    }

                    // A leftover zip with the current user, device and day name is removed, since
                    // zipFile refuses to build a new zip while one of that name exists.
                    String path = getZipOutPath();
                    String fileName = getZipFileName();
                    File zipFile = new File(path, fileName);
                    if (zipFile.exists()) {
                        boolean result = zipFile.delete();
                        PALog.i(TAG, "删除旧的日志压缩文件：file:" + fileName + ",result = " + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the first eight characters of a folder name as year, month and day and reports whether
     * that day's start lies more than validDate (21,600,000 ms, six hours) before now. Example: a
     * folder named for yesterday is at least 86,400,000 ms behind, so it returns true.
     */
    private boolean validDate(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // clear() zeroes the time-of-day fields that getInstance filled in, so the target is the
        // start of the named day.
        c2.clear();
        // Calendar month --> month - 1
        c2.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        long curTime = c1.getTimeInMillis();
        long tarTime = c2.getTimeInMillis();
        return curTime - tarTime > validDate;
    }

    /**
     * 压缩日志
     *
     * @return 压缩后的文件
     */
    private File zipFile() {
        // Returns the zip of the whole log_base_path folder, or null when a zip of the same name
        // already exists, when zipping leaves no file, or when it throws. The existing file acts
        // as a lock: a new zip is built only after uploadFile or reUpload has deleted the previous
        // one.
        File zipFile;
        try {
            String zipPath = getZipOutPath();
            String zipFileName = getZipFileName();
            PALog.i(TAG, "压缩日志，保存路径：" + zipPath + ",文件名称：" + zipFileName);
            File file = new File(zipPath, zipFileName);
            if (file.exists()) {
                PALog.i(TAG, "压缩文件存在，等待上次上传完成，返回一个null");
                return null;
            }
            PALog.i(TAG, "开始压缩日志文件");
            CommZipUtil.zip(log_base_path, zipPath, zipFileName);
            zipFile = new File(zipPath + File.separator + zipFileName);
            if (zipFile.exists()) {
                PALog.i(TAG, "压缩成功");
            } else {
                zipFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.i(TAG, Log.getStackTraceString(e));
            zipFile = null;
        }
        return zipFile;
    }

    /**
     * 压缩并上传日志文件
     */
    public void zipAndUploadLogFile() {
        // Zipping and the upload call run off the caller's thread, on a cached pool.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                File zipFile = zipFile();
                if (null == zipFile) {
                    PALog.i(TAG, "压缩文件为null，不上传");
                } else {
                    // Seeds the attempt count at 1 before the first send, so reUpload knows this
                    // file has been tried once.
                    uploadMap.put(zipFile.getName(), 1);
                    // 上传iobs
                    uploadFile(zipFile);
                }
            }
        });
    }

    /**
     * Uploads the zip keyed by its file name. A 200 status clears its attempt count and deletes
     * the zip; any other status passes it to reUpload. A null file is only logged.
     */
    private void uploadFile(final File file) {
        if (null == file) {
            PALog.i(TAG, "uploadFile,file == null,return");
        } else {
            String key = file.getName();
            PALog.i(TAG, "开始上传到iobs，file = " + key);
            HttpUploadOrDownload uploadOrDownload = new HttpUploadOrDownload(PMChatBaseManager.getInstace());
            uploadOrDownload.updateHttpFileByKey(file.getPath(), key, null, 0 + "",
                    new HttpSimpleListener() {
                        @Override
                        public void onHttpFinish(HttpResponse response) {
                            if (response.getStateCode() == 200) {
                                PALog.i(TAG, "日志文件上传成功：" + key);
                                uploadMap.remove(key);
                                boolean result = file.delete();
                                PALog.i(TAG, "删除原日志文件：result = " + result);
                            } else {
                                PALog.i(TAG, "日志上传失败，errorMsg = " + response.getErrorMessage());
                                reUpload(file);
                            }
                        }
                    });
        }
    }

    /**
     * Chooses between another attempt and giving up. Trace with UPLOAD_RETRY_CNT 3: after the
     * first failure the count 1 becomes 2 and uploadFile runs again; after the second, 2 becomes 3
     * and it runs again; after the third, 3 is not below 3, so the zip is deleted.
     */
    private void reUpload(final File file) {
        String key = file.getName();
        Object object = uploadMap.get(key);
        // A missing entry counts as already exhausted, so a file without a count is deleted rather
        // than retried.
        int cnt = UPLOAD_RETRY_CNT;
        if (null != object) {
            cnt = (int) object;
        }
        if (UPLOAD_RETRY_CNT > cnt) {
            cnt++;
            uploadMap.put(key, cnt);
            PALog.i(TAG, "重试上传，第 " + cnt + " 次");
            uploadFile(file);
        } else {
            PALog.i(TAG, "已经重试完了，上传失败");
            boolean result = file.delete();
            PALog.i(TAG, "删除原日志文件：result = " + result);
        }
    }

    /**
     * 获取zip文件名称
     *
     * @return 压缩日志zip文件名称
     */
    private String getZipFileName() {
        // Builds user-device-yyyyMMdd.zip, so one zip name exists per user, device and day; an
        // empty user name or device id becomes unKnown, as in unKnown-unKnown- followed by the
        // date.
        String userName = PMDataManager.getInstance().getUsername();
        if (TextUtils.isEmpty(userName)) {
            // 异常情况下人工筛查用
            userName = "unKnown";
        }
        String deviceID = DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext());
        if (TextUtils.isEmpty(deviceID)) {
            // 异常情况下人工筛查用
            deviceID = "unKnown";
        }
        String date = DateFormatUtil.format(new Date(), "yyyyMMdd");
        return userName + "-" + deviceID + "-" + date + ".zip";
    }

    /**
     * 获取输出zip文件路径
     *
     * @return 压缩日志zip文件存放路径
     */
    private String getZipOutPath() {
        // Zips are written to, and looked up in, the directory CommFileUtil.getExternalFileDir
        // gives for the app context.
        return CommFileUtil.getExternalFileDir(PMDataManager.getInstance().getContext()).getPath();
    }

    /**
     * Compares only the day-of-month fields of now and the given date.
     */
    private boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.setTime(date);
        int orgDay = calendar.get(Calendar.DAY_OF_MONTH);
        return today == orgDay;
    }

    /**
     * 开启定时检测任务
     */
    public void startTask() {
        // A second call while a timer exists only logs an error, so the task is not scheduled
        // twice.
        if (null != mTimer) {
            PALog.e(TAG, "定时任务正在执行，不需要重新开始");
        } else {
            mTimer = new Timer();
            TimerTask mTask = new TimerTask() {
                @Override
                public void run() {
                    PALog.i(TAG, "定时任务到了，上传日志");
                    zipAndUploadLogFile();
                    if (!isToday(mDate)) {
                        // 跨天后更新日志目录
                        PALog.i(TAG, "第二天了，更新log目录");
                        initLogPath();
                    }
                }
            };
            // First run three minutes (180,000 ms) after scheduling, then every three minutes on
            // the Timer's own thread.
            mTimer.schedule(mTask, UPLOAD_PERIOD_TIME, UPLOAD_PERIOD_TIME);
            PALog.i(TAG, "开启日志上传定时任务");
        }
    }

    /**
     * 关闭定时检测任务
     */
    public void stopTask() {
        // Expects a prior startTask, since mTimer is null otherwise; clearing the field lets a
        // later startTask schedule afresh.
        mTimer.cancel();
        mTimer = null;
        PALog.i(TAG, "关闭了日志上传定时任务");
    }
}
