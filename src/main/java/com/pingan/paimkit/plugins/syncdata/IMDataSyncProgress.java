/*
 * Tracks a rough percentage for the login sync. startProgress turns the display on and resets the
 * count to 1 and the request list to empty. addRequest records each request as it starts.
 * updateProgress() removes stopped requests and adds 10 points for each one removed;
 * updateProgress(type) adds 10 whatever the type. getProgress caps the value at 100, and reports
 * 100 once the display flag is off.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import java.util.ArrayList;

public class IMDataSyncProgress {

    private static volatile IMDataSyncProgress sInstance;

    private boolean isDisplay = false;

    /**
     * Starts at 1 and grows by 10 for each finished or skipped type.
     */
    private int progress = 1;

    private ArrayList<IMSyncDataRequestBase> mRequestList = new ArrayList<>(3);

    public static IMDataSyncProgress getInstance() {
        if (sInstance == null) {
            synchronized (IMDataSyncController.class) {
                if (sInstance == null) {
                    sInstance = new IMDataSyncProgress();
                }
            }
        }
        return sInstance;
    }

    public boolean isShowProgress() {
        return isDisplay;
    }

    public synchronized void startProgress() {
        isDisplay = true;
        progress = 1;
        mRequestList.clear();
    }

    public synchronized void updateProgress(IMDataSyncType type) {
        progress += 10;
    }

    public synchronized void updateProgress() {
        if (isDisplay) {
            int size = mRequestList.size();
            PALog.e("test", "size:" + size);
            ArrayList<IMSyncDataRequestBase> dataRequest = (ArrayList<IMSyncDataRequestBase>) mRequestList.clone();
            for (IMSyncDataRequestBase request : dataRequest) {
                // Iterates over a clone so that removing from mRequestList does not disturb the
                // loop.
                if (request.isStop) {
                    mRequestList.remove(request);
                }
            }
            PALog.e("test", "request:" + mRequestList);
            if (mRequestList.isEmpty()) {
                isDisplay = false;
            } else {
                // For example, 3 listed and 2 stopped adds 20 points. Once none are left, display
                // turns off and getProgress returns 100.
                progress += ((size - mRequestList.size()) * 10);
                PALog.e("test", "progress:" + progress);
            }
        }
    }

    public int getProgress() {
        PALog.e("test", "line progress:" + progress + " display:" + isDisplay);
        // A value above 100, such as 111, is reported as 100.
        return (isDisplay && (progress <= 100)) ? progress : 100;
    }

    public synchronized void addRequest(IMSyncDataRequestBase request) {
        mRequestList.add(request);
    }
}
