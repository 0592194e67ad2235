/*
 * Base for one paged sync request bound to an IMSyncVersion. syncData runs directly or on
 * ThreadPools. Under a lock on the version it claims the version by setting its status to
 * handling, then calls the subclass's start. The subclass passes each page through
 * handlexDatadStatus, which reports to the listener, advances the versions and returns whether to
 * fetch another page. Afterwards the status becomes error or stop, which saves the versions, and a
 * final callback with code 2 is sent.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

public abstract class IMSyncDataRequestBase {

    protected final String TAG = getClass().getSimpleName();

    protected IMDataSyncListener mIMDataSyncListener; // 返回回调接口

    public boolean isStop = false;
    private boolean m_isError; // 是否发生错误了
    private long lastTime = 0;

    protected final int PAGE_SIZE;

    protected IMSyncVersion mSyncVersion;

    public IMSyncDataRequestBase(IMDataSyncListener imDataSyncListener, IMSyncVersion sv, int pageSize) {
        this.mIMDataSyncListener = imDataSyncListener;
        // A page size of zero or less falls back to 50.
        this.PAGE_SIZE = pageSize > 0 ? pageSize : 50;
        this.mSyncVersion = sv;
        PALog.v(TAG, "init: " + (imDataSyncListener != null ? imDataSyncListener.getClass().getSimpleName() : "null")
                + "   type:" + sv);
    }

    /**
     * -1 while the totals are unknown. pageNo starts at 1.
     */
    protected int totalPage = -1;
    protected int totalRecord = -1;

    public int getTotalPage() {
        return totalPage;
    }

    protected int pageNo = 1;

    public int getPageNo() {
        return pageNo;
    }

    public IMDataSyncType getType() {
        return mSyncVersion.getType();
    }

    private void syncData() {

        // Assumes failure until handlexDatadStatus sees result 1. A start that throws, or one that
        // never reports a page, therefore ends in DSY_ERROR.
        m_isError = true;
        isStop = false;
        lastTime = System.currentTimeMillis();

        // The check and the claim happen under the version's lock, so two requests cannot handle
        // the same version at once. A request that finds DSY_HANDLE, or a version not yet loaded
        // (still stopped), returns without any callback.
        synchronized (mSyncVersion) {
            if (mSyncVersion.isHandleData()) {
                PALog.v(TAG, "syncData   已经正在拉取了，歇会 ... " + mSyncVersion);
                isStop = true;
                return;
            } else if (mSyncVersion.isStop()) {
                PALog.d(TAG, "syncdata saveVersion..(" + mSyncVersion + ") stop");
                isStop = true;
                return;
            }
            mSyncVersion.setSyncStatus(IMSyncVersion.DSY_HANDLE);
        }
        try {
            start();
        } catch (Exception e) {
            PALog.e(TAG, "Sync错误 " + mSyncVersion + ":" + e.getMessage());
            e.printStackTrace();
        }
        // Moving the status out of DSY_HANDLE frees the version for the next request.
        // setSyncStatus also saves the versions the pages gathered.
        isStop = true;
        if (m_isError) {
            mSyncVersion.setSyncStatus(IMSyncVersion.DSY_ERROR);
            callback("error", 2, false);
            PALog.v(TAG, "syncData   拉取失败 ...");
        } else {
            mSyncVersion.setSyncStatus(IMSyncVersion.DSY_STOP);
            // 拉取完成后正常停止
            callback("ok", 2, true);
            PALog.v(TAG, "syncData   拉取正常停止 ...");
        }
        PALog.v(TAG, "同步接口 " + mSyncVersion + " 时间" + (System.currentTimeMillis() - lastTime));
    }

    public void stop() {
        synchronized (this) {
            PALog.v(TAG, "要求停止  is stop:" + isStop);
            isStop = true;
        }
    }

    public void startFetchDataSync() {
        PALog.v(TAG, "startFetchDataSync ...");
        syncData();
    }

    public void startFetchDataASync() {
        PALog.v(TAG, "startFetchDataASync ...");
        ThreadPools.execute(new Runnable() {

            @Override
            public void run() {
                syncData();
            }
        });
    }

    protected abstract void start();

    public long getLocalVersion() {
        return mSyncVersion.getValue();
    }

    public long getLocalNewVersion() {
        return mSyncVersion.getServerValue();
    }

    /**
     * Returns true only when another page should be fetched: the request is not stopped, the
     * listener accepted the data, a version was given, and isOver is false. An empty version is
     * passed to saveNewVersion as "0", which never raises the server value. A non-numeric version
     * throws NumberFormatException, which ends up in syncData's catch.
     */
    protected boolean handlexDatadStatus(int result, String data, boolean isOver, String version) {
        isResultError(result);
        boolean re = callback(data, result, isOver);
        // 保存版本号
        PALog.v(TAG, "syncdata  handlexDatadStatus..(" + mSyncVersion + ") result: " + re + "   version:" + version);
        saveNewVersion(TextUtils.isEmpty(version) ? "0" : version);
        // Locks on this to pair with stop(), so a stop requested from another thread ends paging
        // here.
        synchronized (this) {
            PALog.v(TAG, "数据回来3  is stop:" + isStop);
            if (isStop) {
                return false;
            }
            if (re && !TextUtils.isEmpty(version)) {
                if (Long.parseLong(version) == getLocalVersion()) {
                    PALog.e(TAG, "版本号出现错误  " + mSyncVersion + "  version:" + version);
                }
                saveVersion(version);
            } else {
                return false;
            }
        }

        return !isOver;
    }

    private void isResultError(int result) {
        // Only result 1 counts as success. Each page overwrites the flag, so the last page decides
        // the final state.
        m_isError = (1 != result);
    }

    protected void saveVersion(String version) {
        mSyncVersion.setValue(Long.parseLong(version));
    }

    protected void saveNewVersion(String version) {
        PALog.v(TAG, "syncdatanew  saveVersion..(" + mSyncVersion + ") version: " + version);

        long oldVersion = getLocalNewVersion();
        long currentVersion = Long.parseLong(version);
        if (oldVersion < currentVersion) {
            mSyncVersion.setServerValue(currentVersion);
        }
    }

    protected boolean callback(String data, int result, boolean isOver) {
        // With no listener this returns true. The data then counts as accepted and the version is
        // still saved.
        boolean re = true;
        if (mIMDataSyncListener != null) {
            PALog.v(TAG, "callback:" + mIMDataSyncListener.getClass().getSimpleName() + " code:" + result);
            re = mIMDataSyncListener.onIMDataSyncResult(mSyncVersion.getType(), data, result, isOver);
        } else {
            PALog.w(TAG, "没有回调？ 坑嗲   code:" + result);
        }
        return re;
    }
}
