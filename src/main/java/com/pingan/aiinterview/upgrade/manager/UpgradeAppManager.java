/*
 * Singleton that checks the server for a new app version, keeps the parsed result in upgradeData,
 * and downloads and installs the APK. A user check runs on a background task and reports states
 * 10, 12 or 11 to an OnCheckRequestListener. An automatic check runs on the caller's thread and
 * notifies weakly held OnUpgradeListeners only when the server version name differs from the local
 * one. startDownLoadAPK reads the stored upgradeData, so a check must store a result with a URL
 * and path before any download. The download streams to disk, reports progress and can be stopped
 * through a volatile flag.
 */
package com.pingan.aiinterview.upgrade.manager;

import android.text.TextUtils;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.upgrade.bean.AppUpgradeBaseVersionBean;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.bean.UpgradeInfoResult;
import com.pingan.aiinterview.upgrade.http.UpgradeHttpManager;
import com.pingan.aiinterview.upgrade.listener.OnApkDownLoadListener;
import com.pingan.aiinterview.upgrade.listener.OnCheckRequestListener;
import com.pingan.aiinterview.upgrade.listener.OnUpgradeListener;
import com.pingan.aiinterview.upgrade.utils.UpgradeAppUtil;
import com.pingan.aiinterview.utils.MoAsyncTask;
import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpgradeAppManager {

    public static final String TAG = "UpgradeAppManager";
    /**
     * Set by parseNewVersionResponse and read by startDownLoadAPK. It stays unchanged when the
     * response has no body or base version.
     */
    public UpgradeData upgradeData; //apk检测结果
    private static final int DEFAULT_TIMEOUT = 10 * 1000; //apk默认超时时间
    /**
     * Blocks overlapping user checks; it is set before the task starts and cleared only in
     * onSuccess.
     */
    private boolean isUserChecking = false;
    public final static int STATUS_UPGRADE_ADVISE = 0;//建议升级
    public final static int STATUS_UPGRADE_FORCE = 1;//强制升级
    public final static int STATUS_UPGRADE_NOTHING = 2;//无需升级
    public final static int UPGRADE_REQUEST_CHECKING = 10;//版本检测中
    public final static int UPGRADE_REQUEST_FAILD = 11;//版本检测结果失败
    public final static int UPGRADE_REQUEST_SUCCESS = 12;//版本检测成功,但不一定有返回最新版本
    /**
     * Written after every check, user or automatic, whether or not it succeeded.
     */
    public long mLastCheckTime; //上次检测时间
    /**
     * Copy-on-write lets notifyNewVersion iterate while listeners are added. Weak references let a
     * listener be collected without unregistering.
     */
    private CopyOnWriteArrayList<WeakReference<OnUpgradeListener>>
            mUpgradeListeners = new CopyOnWriteArrayList<WeakReference<OnUpgradeListener>>(); //apk升级监听

    /*****************************apk下载************************************/
    private  WeakReference<OnApkDownLoadListener> downloadListener;
    /**
     * Volatile so that a write from stopDownLoadAPK on one thread is seen by a download loop
     * running on another.
     */
    private volatile boolean isStopDownLoadAPK = false;//是否暂停apk下载

    private UpgradeAppManager() {
    }

    public static UpgradeAppManager getInstance() {
        return UpgradeAppManager.Holder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that lazy creation thread-safe.
     */
    private static class Holder {
        public static UpgradeAppManager instance = new UpgradeAppManager();
    }

    public void addUpgradeListener(OnUpgradeListener listener) {
        mUpgradeListeners.add(new WeakReference<OnUpgradeListener>(listener));
    }

    public void removeUpgradeListener(OnUpgradeListener listener) {
        mUpgradeListeners.remove(new WeakReference<OnUpgradeListener>(listener));
    }

    /**
     * 发送主动检测升级通知
     */
    public void sendNewVersionRequestByUser(final OnCheckRequestListener listener) {
        // A request made while a check is in flight is dropped, and its listener gets no callback
        // at all.
        if(isUserChecking){
            return;
        }
        isUserChecking = true;
        if(listener != null){
            listener.onCheckReqeust(UPGRADE_REQUEST_CHECKING);
        }

        new MoAsyncTask<Void, Void, Void>(new MoAsyncTask.Tracker()) {
            @Override
            protected Void doInBackground(Void... voids) {
                UpgradeHttpManager upgradeHttpManager = new UpgradeHttpManager();
                UpgradeInfoResult upgradeInfoResult = upgradeHttpManager.getNewVersionInfo();
                UpgradeData result = parseNewVersionResponse(upgradeInfoResult);
                // Recorded even when the request failed.
                mLastCheckTime = System.currentTimeMillis();
                if(listener != null){
                    // Null means no response, a non-200 status, a parse failure, or a missing body
                    // or base version. An empty UpgradeData caused by missing fields still counts
                    // as success. These callbacks are made from doInBackground.
                    if(result != null){
                        listener.onCheckReqeust(UPGRADE_REQUEST_SUCCESS);
                    }else{
                        listener.onCheckReqeust(UPGRADE_REQUEST_FAILD);
                    }
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                // Only after this runs can a new user check start.
                isUserChecking = false;
            }
        }.executeParallel();


    }

    /**
     * 发送自动检测升级通知
     */
    public void sendNewVersionRequestByAuto() {
        // Runs the network request synchronously on the caller's thread.
        String current = UpgradeAppUtil.getAppVersionName();
        UpgradeHttpManager upgradeHttpManager = new UpgradeHttpManager();
        UpgradeInfoResult upgradeInfoResult = upgradeHttpManager.getNewVersionInfo();
        UpgradeData result = parseNewVersionResponse(upgradeInfoResult);
        mLastCheckTime = System.currentTimeMillis();
        // Compares the version names as strings, so any difference notifies. An empty UpgradeData
        // with a null version also differs from the local name.
        boolean isNewVersion = (result != null && !current.equals(result.version));
        if (isNewVersion) {
            notifyNewVersion(result);
        }

    }

    public UpgradeData parseNewVersionResponse(UpgradeInfoResult  upgradeInfoResult) {
        // Returns null only in these cases; every other path returns an UpgradeData.
        if (upgradeInfoResult == null  || upgradeInfoResult.body == null
                || upgradeInfoResult.body.baseVersion == null) {
            return null;
        }

        PALog.i(TAG, "升级信息请求结果:" + upgradeInfoResult);

        UpgradeData result = new UpgradeData();
        AppUpgradeBaseVersionBean baseVersionBean = upgradeInfoResult.body.baseVersion;
        // A missing version, URL or status gives an UpgradeData with no fields filled and no
        // download path. It is still stored and returned.
        if (TextUtils.isEmpty(baseVersionBean.version) || TextUtils.isEmpty(baseVersionBean.updateUrl) || TextUtils.isEmpty(baseVersionBean.updateStatus)) {
            PALog.i(TAG, "升级信息请求返回版本号或下载地址为空");
            upgradeData = result;
            return result;
        }
        // A NumberFormatException from getUpdateStatus, raised while parsing versions or
        // updateStatus as integers, falls back to STATUS_UPGRADE_NOTHING. Version, prompt and URL
        // are kept.
        try {
            result.version = baseVersionBean.version;
            result.prompt = baseVersionBean.property;
            result.url = baseVersionBean.updateUrl;
            result.upgradeState = getUpdateStatus(upgradeInfoResult, result, baseVersionBean);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            result.upgradeState = STATUS_UPGRADE_NOTHING;
        }
        // Example: version 2.1.0 gives the download directory plus pamo2.1.0.apk.
        result.downFilePath = UpgradeAppUtil.getAppDownLoadPath() + File.separator + "pamo"+result.version+".apk";
        saveUpgradeData(result);
        return result;
    }

    /**
     * Checks in this order. It returns nothing if the local version code is at least the server
     * version with its dots removed. It forces if the server status is 1, or if the local name
     * appears in specialVersion. It forces with the low-version prompt if the local name is below
     * minVersion. Otherwise it keeps the server's status.
     */
    private int getUpdateStatus(UpgradeInfoResult upgradeInfoResult, UpgradeData result, AppUpgradeBaseVersionBean baseVersionBean) {
        int upgradeStatus ;
        if(!TextUtils.isEmpty(baseVersionBean.version)){
            int versionCode = UpgradeAppUtil.getAppVersionCode();
            // Example: server 2.1.0 becomes 210; a local code of 210 returns
            // STATUS_UPGRADE_NOTHING, while 209 goes on to the checks below.
            String newVersion = baseVersionBean.version.replace(".", "");
            if(versionCode >= Integer.parseInt(newVersion)){
                 return upgradeStatus = STATUS_UPGRADE_NOTHING;
            }
        }

        String localVersion = UpgradeAppUtil.getAppVersionName();
        //服务器是否强升
        upgradeStatus = Integer.parseInt(baseVersionBean.updateStatus);
        //强升1,建议升级0
        if (STATUS_UPGRADE_FORCE != upgradeStatus) {
            String formatVersion = localVersion;
            //升级版本号是否特殊版本
            String special_versions = baseVersionBean.specialVersion;
            //特殊版本升级强制升级
            boolean result1 = !TextUtils.isEmpty(special_versions) && special_versions.contains(formatVersion);
            if (result1) {
                upgradeStatus = STATUS_UPGRADE_FORCE;
            } else {
                //当前版本是否小于最小升级版本
                if (upgradeInfoResult.body.minVersion != null && !TextUtils.isEmpty(upgradeInfoResult.body.minVersion.version)) {
                    String minVersion = upgradeInfoResult.body.minVersion.version.replace(".", "");
                    String formatVersionForMinVer = formatVersion.replace(".", "");
                    // Example: local 1.2.0 becomes 120 and minimum 1.3.0 becomes 130; since 120 <
                    // 130, the upgrade is forced.
                    boolean minUpgrade = Integer.parseInt(formatVersionForMinVer) < Integer.parseInt(minVersion);
                    if (minUpgrade) {
                        upgradeStatus = STATUS_UPGRADE_FORCE;
                        result.url = baseVersionBean.updateUrl;
                        // Replaces the server's property text with a local string resource, and
                        // flags the forced state as coming from the minimum-version rule.
                        String prompt = AppGlobal.getInstance().getApplicationContext().getString(R.string.app_upgrade_for_low_version);
                        result.prompt = prompt;
                        result.isMinVersionUpgrade = true;
                    }
                }
            }
        } else {
            upgradeStatus = STATUS_UPGRADE_FORCE;
        }
        return upgradeStatus;
    }

    /**
     * Null is ignored, so an earlier result is kept.
     */
    public void saveUpgradeData(UpgradeData result) {
        if (result != null) {
            this.upgradeData = result;
        }
    }

    /**
     * 清除单例对象
     */
    public void clearInstance() {
        // mLastCheckTime and isUserChecking are not reset here.
        upgradeData = null;
        mUpgradeListeners.clear();
        isStopDownLoadAPK = false;
        downloadListener = null;

    }

    //通知apk需更新
    public void notifyNewVersion(UpgradeData upgradeData) {
        for (WeakReference<OnUpgradeListener> mUpgradeListener : mUpgradeListeners) {
            // Skips referents that were garbage-collected; their cleared references stay in the
            // list.
            if (mUpgradeListener != null && mUpgradeListener.get() != null) {
                mUpgradeListener.get().onUpgradeNewVersion(upgradeData);
            }
        }
    }

    /**
     *
     * *****************************************下载APK****************************************************
     */

    public void setDownloadListener(OnApkDownLoadListener listener){
        // Held weakly, so the caller must keep its own reference for callbacks to arrive.
        this.downloadListener = new WeakReference<OnApkDownLoadListener>(listener);
    }

    public void startDownLoadAPK() {
        // Clears any earlier stop request so that a new download can run.
        isStopDownLoadAPK = false;
        if(upgradeData == null || TextUtils.isEmpty(upgradeData.url) || TextUtils.isEmpty(upgradeData.downFilePath)){
            PALog.i(TAG, "app下载地址或本地存储地址为空!");
            if (downloadListener != null && downloadListener.get() != null) {
                downloadListener.get().onApkDownLoadFaild();
            }
            return;
        }
        File saveFile = new File(upgradeData.downFilePath);
        // The download runs on the caller's thread and blocks until it ends.
        downloadAPk(upgradeData, saveFile);
    }

    public void stopDownLoadAPK(){
        PALog.i(TAG,"stopDownLoadAPK 停止下载APK~");
        isStopDownLoadAPK = true;
    }

    /**
     * Returns true only after a full copy and the install call. A stop, a non-success HTTP status
     * or an IOException returns false.
     */
    private boolean downloadAPk(final UpgradeData upgradeData, final File saveFile){
        String downLoadUrl = upgradeData.url;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isDownLoadSuccess = false;
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder builder = new Request.Builder().url(downLoadUrl);
            Call call = okHttpClient.newCall(builder.build());
            Response response = call.execute();
            // A non-success response skips the copy and falls through to the failure handling
            // after the finally block.
            if (response != null && response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                long total = responseBody.contentLength();
                is = responseBody.byteStream();
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                fos = new FileOutputStream(saveFile);
                byte[] buf = new byte[1024 * 10];
                int len = 0; //每次读取长度
                long sum = 0; //总共读取长度
                int temp = 0; //上次回调的进度
                while ((len = is.read(buf)) != -1) {
                    // Checked once per 10 KB chunk. Returning here reports failure and the finally
                    // block closes the streams, but the deletion after the try is skipped, so the
                    // partial file stays on disk.
                    if(isStopDownLoadAPK){ //暂停下载
                        if (downloadListener != null && downloadListener.get() != null) {
                            downloadListener.get().onApkDownLoadFaild();
                        }
                        PALog.i(TAG, "apk暂停下载");
                        return false;
                    }
                    fos.write(buf, 0, len);
                    sum += len;
                    // Example: 5,120,000 of 10,240,000 bytes gives 50. The 100L keeps the
                    // multiplication in long arithmetic.
                    int progress = ((int) (sum * 100l / total));
                    // Reports only when progress rises by at least one percent, which limits the
                    // number of callbacks.
                    if ((progress - temp) >= 1) {
                        temp = progress;
                        if (downloadListener != null && downloadListener.get() != null) {
                            downloadListener.get().onApkProgress(progress);
                        }
                    }
                }
                if (downloadListener != null && downloadListener.get() != null) {
                    PALog.i(TAG, "apk下载成功,回调UI");
                    downloadListener.get().onApkDownLoadSuccess();
                } else {
                    PALog.i(TAG, "apk下载成功,listener为空,无法回调UI");
                }
                isDownLoadSuccess = true;
                // Installation starts even when no download listener is attached.
                UpgradeAppUtil.installAPK(AppGlobal.getInstance().getApplicationContext(),upgradeData, upgradeData.downFilePath);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            PALog.i(TAG, "apk下载失败,IO异常:"+e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                }
            }
        }

        // Reached after a non-success response or an IOException. The partial file is deleted
        // before failure is reported.
        if (!isDownLoadSuccess) {
            if (saveFile != null && saveFile.exists()) {
                saveFile.delete();
            }
            if (downloadListener != null && downloadListener.get() != null) {
                downloadListener.get().onApkDownLoadFaild();
            }
        }
        return false;
    }
}
