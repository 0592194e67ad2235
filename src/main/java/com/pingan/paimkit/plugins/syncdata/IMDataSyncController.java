/*
 * Decides which kinds of IM data to fetch from the server and starts a typed request for each. It
 * keeps one IMSyncVersion per registered IMDataSyncType in mDataSyncStatus. After server versions
 * are loaded into them, each entry's needRequest() decides whether its request runs. The login
 * path, loginSuccessAfterSyncAll, takes versions from an array or from a blocking fetch and runs
 * each type on ThreadPools while IMDataSyncProgress tracks it. syncNetAll fetches versions
 * asynchronously with this object as the listener, and onHttpFinish then calls syncAll.
 * syncLocalAll calls syncAll on a timer-based throttle. lastTime, maxTime and fetchCount form that
 * throttle and are changed under this object's lock.
 */
package com.pingan.paimkit.plugins.syncdata;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMAttentionPublicSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMPublicAccountDefaultAttentionSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMPublicAccountInfoSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMSynGroupAllChangeInfoRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMUserInfoSyncRequest;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

public class IMDataSyncController implements HttpSimpleListener {
    private final static String TAG = IMDataSyncController.class.getSimpleName();

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    public static volatile IMDataSyncController sInstance;

    // 同步状态表
    private ArrayMap<IMDataSyncType, IMSyncVersion> mDataSyncStatus;
    /**
     * Unit is seconds. The window is maxTime × 1000 milliseconds, and maxTime is always set to
     * fetchCount × BASE_TIME.
     */
    private static final int BASE_TIME = 10;
    /**
     * Time in milliseconds of the last sync that passed the throttle, or of the last syncAll call.
     * 0 lets the first call through.
     */
    private long lastTime = 0;
    private long maxTime = BASE_TIME;
    /**
     * Raised by each syncAll and reset to 1 once above 10, so the window grows in 10-second steps
     * from 10 up to 110 seconds.
     */
    private int fetchCount = 1;
    private boolean isSyncNetData = true;// 为true，直接从网络拉取，为false读本地

    /**
     * 构造函数
     */
    private IMDataSyncController() {
        mDataSyncStatus = new ArrayMap<>();
        // Each key is the 1-based index into the serverVersion array used in
        // loginSuccessAfterSyncAll. Key 11 reads element 10, so that array needs at least 11
        // entries.
        dataSyncPut(IMDataSyncType.userinfo, 1, IMUserInfoSyncRequest.class);
        dataSyncPut(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        dataSyncPut(IMDataSyncType.publicAccountInfo, 6, IMPublicAccountInfoSyncRequest.class);
        dataSyncPut(IMDataSyncType.attentionPublicList, 7, IMAttentionPublicSyncRequest.class);
        dataSyncPut(IMDataSyncType.synGroupAllChangeInfo, 10, IMSynGroupAllChangeInfoRequest.class);

        dataSyncPut(IMDataSyncType.synPublicAccountDefaultAttention, 11, IMPublicAccountDefaultAttentionSyncRequest.class);

        // getSyncVersion is called on every entry for its effect; the returned value is discarded.
        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        Iterator<IMSyncVersion> iterator = c_values.iterator();
        while (iterator.hasNext()) {
            IMSyncVersion values = iterator.next();
            values.getSyncVersion();
        }


    }

    public static IMDataSyncController getInstance() {
        if (sInstance == null) {
            synchronized (IMDataSyncController.class) {
                if (sInstance == null) {
                    sInstance = new IMDataSyncController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keyed by type, so registering the same type twice keeps only the later IMSyncVersion.
     */
    private void dataSyncPut(IMDataSyncType type, int key, Class<?> request) {
        IMSyncVersion syncVersion = new IMSyncVersion(type, key, request);
        mDataSyncStatus.put(type, syncVersion);
    }

    /**
     * Only sets each version's stop flag. The throttle fields and IMDataSyncProgress are left as
     * they are.
     */
    public void stopAll() {
        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        Iterator<IMSyncVersion> iterator = c_values.iterator();
        while (iterator.hasNext()) {
            IMSyncVersion values = iterator.next();
            values.setStop(true);
        }
    }

    public void loginSuccessAfterSyncAll(final IMDataSyncListener listener, final long[] serverVersion) {

        PALog.i("syncTrace","开始登陆同步所有信息");
        long tmpTime = System.currentTimeMillis();

        PALog.i("syncTrace","距上次同步："+(tmpTime-lastTime));
        synchronized (this) {
            // With maxTime at 10, any call within 10,000 ms of lastTime returns. This path reads
            // fetchCount but never raises it; for example, fetchCount 3 sets a 30-second window.
            if (tmpTime - lastTime < maxTime * 1000) {
                PALog.i("syncTrace","时间过短 返回");
                return;
            }
            lastTime = tmpTime;
            if (fetchCount > 10) {
                fetchCount = 1;
            }
            maxTime = fetchCount * BASE_TIME;
        }
        {
            Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
            Iterator<IMSyncVersion> iterator = c_values.iterator();
            while (iterator.hasNext()) {
                IMSyncVersion values = iterator.next();

                values.getSyncVersion();
            }
            // With no array, versions are fetched on the calling thread. If they cannot be parsed,
            // nothing is started, but lastTime was already moved, so a retry has to wait out the
            // window.
            if (null == serverVersion) {
                PALog.i("syncTrace","serverVersion 为空");
                SyncHttpManager httpManager = new SyncHttpManager();
                HttpResponse response = httpManager.getVersions(listener);
                final boolean isT = json2Version(response);
                if (!isT) {
                    return;
                }

            } else {
                Collection<IMSyncVersion> versions = mDataSyncStatus.values();
                for (IMSyncVersion values : versions) {
                    // For example, the friends entry has key 3 and takes serverVersion[2].
                    values.setServerValue(serverVersion[values.getKey() - 1]);
                }
            }
        }

        if (isSyncNetData) {
            // The progress state is reset before any task is queued, so the addRequest calls from
            // these tasks go into a fresh list.
            IMDataSyncProgress.getInstance().startProgress();
            Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
            for (final IMSyncVersion values : c_values) {
                ThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncDataRequest(listener, values);
                    }
                });
            }
        }
    }

    private void syncDataRequest(final IMDataSyncListener listener, final IMSyncVersion imSyncVersion) {
        IMDataSyncProgress progress = IMDataSyncProgress.getInstance();
        // A type that needs fetching is registered with the progress tracker before its async
        // start. A type that is up to date adds 10 to progress and is reported as a success with
        // null data and 0.
        if (imSyncVersion.needRequest()) {
            IMSyncDataRequestBase request = imSyncVersion.newInstanceRequest(listener);
            if (request != null) {
                progress.addRequest(request);
                PALog.i("syncTrace","开始同步："+request.getType());
                request.startFetchDataASync();
            }
        } else {
            progress.updateProgress(imSyncVersion.getType());
            if (listener != null) {
                listener.onIMDataSyncResult(imSyncVersion.getType(), null, 0, true);
            }
        }
    }

    private boolean json2Version(HttpResponse response) {
        try {
            JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(response);
            // Needs a top-level code of 200. Each version is read from body under getKeyStr, and a
            // missing key gives -1. A missing body throws inside the loop, ends in the catch, and
            // returns false.
            if (jsonObject != null && 200 == jsonObject.optInt("code")) {
                JSONObject body = jsonObject.optJSONObject("body");
                Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
                Iterator<IMSyncVersion> iterator = c_values.iterator();
                while (iterator.hasNext()) {
                    IMSyncVersion values = iterator.next();
                    long _version = body.optLong(values.getKeyStr(), -1);
                    values.setServerValue(_version);
                }
                return true;
            } else {
                PALog.e(TAG, "syncdata processGetVersion.. get versions error...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void syncNetAll(final IMDataSyncListener listener) {
        PALog.d(TAG, "syncAll start...");
        SyncHttpManager httpManager = new SyncHttpManager();
        // Not throttled. Versions arrive later through onHttpFinish, which calls syncAll only if
        // they parse.
        httpManager.getVersions(IMDataSyncController.this, (Handler) null, new Object[]{listener});
    }

    /**
     * The versions syncNetAll asked for; the listener comes with the request.
     */
    @Override
    public void onHttpFinish(HttpResponse response) {
        if (json2Version(response)) {
            syncAll((IMDataSyncListener) response.getHttpRequest().getData());
        }
    }

    public void syncLocalAll(final IMDataSyncListener listener) {

        // Does nothing without a network connection, so the throttle fields stay untouched.
        if (!NetworkTool.isNetworkAvailable(AppGlobal.getInstance().getApplicationContext())) {
            PALog.e(TAG, "没有连接网络!");
            return;
        }
        long tmpTime = System.currentTimeMillis();

        synchronized (this) {
            // Only a call later than the window passes. The state is updated inside the lock
            // before syncAll is queued, so a second caller in the same window is turned away.
            if (tmpTime - lastTime > maxTime * 1000) {
                PALog.v(TAG, "时间到，拉取  old时间：" + lastTime + "  最新时间:"
                            + tmpTime);
                lastTime = tmpTime;
                if (fetchCount > 10) {
                    fetchCount = 1;
                }
                maxTime = fetchCount * BASE_TIME;
                ThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncAll(listener);
                    }
                });
            } else {
                PALog.v(TAG, "时间没有到，不用拉取  old时间：" + lastTime + "  最新时间:"
                            + tmpTime);
            }
        }
    }

    public void syncAll(final IMDataSyncListener listener) {

        PALog.e(TAG, "syncdata  SyncAll");
        synchronized (this) {
            // Each call widens the next window. After fetchCount reaches 11, the next throttled
            // entry resets it to 1 and the window back to 10 seconds.
            fetchCount++;
        }
        if (isSyncNetData) {
            synchronized (this) {
                // Restarts the throttle window from now, whichever path called in.
                lastTime = System.currentTimeMillis();
            }
            Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
            Iterator<IMSyncVersion> iterator = c_values.iterator();
            while (iterator.hasNext()) {
                IMSyncVersion values = iterator.next();
                sync(listener, values);
            }
        }
    }

    private void sync(IMDataSyncListener listener, IMSyncVersion sync_version) {
        sync(listener, sync_version, false);
    }

    /**
     * Starts fetching asynchronously when the version needs it. Otherwise it reports success with
     * null data and 0 to a non-null listener.
     */
    private void sync(IMDataSyncListener listener, IMSyncVersion sync_version, boolean isSync) {
        if (isSyncNetData) {
            if (sync_version.needRequest()) {// 判断是否需要拉取数据
                syncDataByType(listener, sync_version, isSync);
            } else {
                if (listener != null) {
                    listener.onIMDataSyncResult(sync_version.getType(),
                            (String) null, 0, true);
                }
            }
        }
    }

    public void syncDataByTypeSync(IMDataSyncListener listener,
                                   IMSyncVersion sync_version) {
        syncDataByType(listener, sync_version, true);
    }

    public void syncDataByTypeASync(IMDataSyncListener listener,
                                    IMSyncVersion sync_version) {
        syncDataByType(listener, sync_version, false);
    }

    public void syncDataByType(IMDataSyncListener listener,
                               IMSyncVersion sync_version, boolean isSync) {
        // Unlike sync, it skips the needRequest check. If newInstanceRequest returns null, nothing
        // starts and the listener is not called. isSync chooses between startFetchDataSync and
        // startFetchDataASync.
        if (isSyncNetData) {
            IMSyncDataRequestBase request = sync_version
                    .newInstanceRequest(listener);
            if (request != null) {
                if (isSync) {
                    request.startFetchDataSync();
                } else {
                    request.startFetchDataASync();
                }
            }
        }
    }

}
