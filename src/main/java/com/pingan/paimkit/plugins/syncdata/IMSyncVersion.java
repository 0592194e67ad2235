/*
 * Keeps the local and server version numbers for one kind of synced data, keyed by an int, and
 * stores them through SyncVersionDao. getSyncVersion loads the stored pair and clears the stop
 * flag, so setValue only takes effect after loading. The request built by newInstanceRequest then
 * moves the status through setSyncStatus and advances the versions as pages arrive. needRequest
 * compares the two numbers to decide whether another fetch is due. Each save writes only the key
 * and the two versions, so status and stop flag exist in memory only.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class IMSyncVersion {

    private static final String TAG = IMSyncVersion.class.getSimpleName();

    /**
     * Status codes for mSyncStatus. setSyncStatus accepts only values from DSY_NONE up to but not
     * including DSY_LOW_MAX, which is 0 to 3.
     */
    public static final int DSY_NONE = 0;
    public static final int DSY_HANDLE = 1; // 处理
    public static final int DSY_STOP = 2; // 停止
    public static final int DSY_ERROR = 3; // 错误

    public static final int DSY_LOW_MAX = 4;

    // 详细 @link IMDataSyncType
    public static final int VERSION_USERINFO = 1;
    public static final int VERSION_THIRD_BIND = 2;
    public static final int VERSION_FRIENDS = 3;
    public static final int VERSION_GROUP_MEMBER = 4;
    public static final int VERSION_GROUP_LIST = 5;
    public static final int VERSION_PUBLIC_INFO = 6;
    public static final int VERSION_PUBLIC_ATTENTION = 7;
    public static final int VERSION_KEY_WORD = 8;
    public static final int VERSION_SYNC_MSG_HINT = 9;
    public static final int VERSION_SYNC_GROUP_INFO = 10;
    public static final int VERSION_SYNC_DEFULT_PUBLIC = 11;
    public static final int VERSION_SYNC_CONVERSATION_LIST = 12;

    private IMDataSyncType mType;
    private int mKey = 0;
    private long mLocalVersionValue = 0; // 本地版本
    private long mServerVersionValue = 0; // 服务器版本
    private Class<?> mRequestClass;

    /**
     * Starts out true, so setValue does nothing until getSyncVersion has read the stored pair.
     */
    private boolean isStop = true; // true 已停止，false 可以拉取

    private int mSyncStatus;// 拉取状态 0:未拉取 1:正在拉取 2:停止拉取 3:有错误拉取

    public IMSyncVersion(IMDataSyncType mType, int mKey, Class<?> mRClass) {
        super();
        this.mType = mType;
        this.mKey = mKey;
        this.mRequestClass = mRClass;
        initSyncVersion();
    }

    /**
     * Resets to the state of a key that has never synced. getSyncVersion calls this first, so a
     * key with no stored row ends up with both versions at 0.
     */
    private void initSyncVersion() {
        mLocalVersionValue = 0;
        mServerVersionValue = 0;
        isStop = true;
        mSyncStatus = 0;
    }

    public void getSyncVersion() {
        initSyncVersion();
        SyncVersionDao syncVersionDao = new SyncVersionDao(PMDataManager.defaultDbHelper());
        syncVersionDao.getSyncVersion(this);
        isStop = false;
    }

    public void initValue(long serverValue, long localValue) {
        this.mLocalVersionValue = localValue;
        this.mServerVersionValue = serverValue;
    }

    public IMDataSyncType getType() {
        return mType;
    }

    public int getKey() {
        return mKey;
    }

    /**
     * Text form of the key: key 3 gives "k3".
     */
    public String getKeyStr() {
        return "k" + String.valueOf(mKey);
    }

    public long getValue() {
        return mLocalVersionValue;
    }

    public long getServerValue() {
        return mServerVersionValue;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Builds the request by reflection, so mRequestClass must have a public constructor taking
     * (IMDataSyncListener, IMSyncVersion). Any reflective failure is printed and null is returned,
     * so callers must handle null.
     */
    public IMSyncDataRequestBase newInstanceRequest(IMDataSyncListener listener) {
        synchronized (mRequestClass) {
            try {
                Constructor<?> cs = mRequestClass.getConstructor(IMDataSyncListener.class,
                        IMSyncVersion.class);
                return (IMSyncDataRequestBase) cs.newInstance(listener, this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param status
     * @return 是否成功
     */
    public boolean setSyncStatus(int status) {
        // Out-of-range codes are rejected without saving. A valid code triggers save, which also
        // writes the current versions to the database.
        if (status < DSY_NONE || status >= DSY_LOW_MAX) {
            return false;
        }
        mSyncStatus = status;
        save();
        return true;
    }

    public boolean isHandleData() {
        return mSyncStatus == DSY_HANDLE;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
        save();
    }

    public void setValue(long value) {
        // While stopped, the new local version is dropped silently. Otherwise it is held in memory
        // until the next save.
        if (isStop) {
            return;
        }
        mLocalVersionValue = value;
    }

    public boolean setServerValue(long serverValue) {
        // Keeps the server version from going down: with 5 stored, 3 or 5 returns false and leaves
        // it, while 7 replaces it and returns true.
        if (serverValue > mServerVersionValue) {
            mServerVersionValue = serverValue;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zeroing the local version and saving makes needRequest true on its next check.
     */
    public void clearValue() {
        mLocalVersionValue = 0;
        save();
    }

    public void save() {
        // Opens a new DAO on every call and passes it this key with its current local and server
        // versions.
        SyncVersionDao syncVersionDao = new SyncVersionDao(PMDataManager.defaultDbHelper());
        syncVersionDao.updateSyncVersion(this);
    }

    public boolean needRequest() {
        PALog.i("syncTrace", "检查版本号：TYPE-" + mKey + " localVersion:" + mLocalVersionValue + ",   serverVersion:" + mServerVersionValue);
        PALog.v(TAG, "  syncdata type: " + mKey + "  已经是最新数据" + "  localVersion:" + mLocalVersionValue
                + ",   serverVersion:" + mServerVersionValue);

        // True unless both versions are non-zero and equal. Local 8 with server 8 gives false;
        // 0/8, 8/0 and 9/8 all give true.
        return 0 == mLocalVersionValue || 0 == mServerVersionValue || mLocalVersionValue < mServerVersionValue
                || mLocalVersionValue > mServerVersionValue;
    }

    @Override
    public String toString() {
        return "version:" + mKey + " locVersion:" + mLocalVersionValue + " serverVersion:" + mServerVersionValue
                + " status:" + mSyncStatus + " isStop:" + isStop;
    }

}
