/*
 * Keeps IM user data for the process: the application context, identity values read from
 * IMClientConfig and PAConfig, a lazily loaded FriendsContact for the logged-in user, and a
 * per-user UserDBHelper. The cached contact and helper are guarded by mDBLock. getDefaultDbHelper
 * rebuilds the helper when the username changes, and exitLogin drops both. init should supply a
 * context before the first helper is built, because UserDBHelper receives it through getContext.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

/**
 * Description: IM数据存储相关
 */
public class PMDataManager implements ImData {

    private Context applicationContext;
    /**
     * Volatile because updateUserInformationByDB assigns it from a pool thread while other threads
     * read it.
     */
    private volatile FriendsContact mUserInformation;
    private static final String TAG = PMDataManager.class.getSimpleName();
    /**
     * Bound to one username, and replaced rather than reused when a different user asks for a
     * helper.
     */
    private UserDBHelper mDbHelper = null;
    private Object mDBLock = new Object();
    private static volatile PMDataManager mDataManager;

    /**
     * Double-checked creation: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static PMDataManager getInstance() {
        if (mDataManager == null) {
            synchronized (PMGroupManager.class) {
                if (mDataManager == null) {
                    mDataManager = new PMDataManager();
                }
            }
        }
        return mDataManager;
    }

    public void init(Context context) {
        // A null context is ignored, so any context set earlier is kept.
        if (context != null)
            applicationContext = context;
    }

    // username@serverName
    @Override
    public String getJid() {
        // Example: username u1 and SERVER_NAME srv give u1@srv; a null part is joined as the text
        // null.
        String sb = getUsername() + "@" + getServerName();
        PALog.v(TAG, "getJid:" + sb);
        return sb;
    }

    @Override
    public String getUsername() {
        return IMClientConfig.getInstance().getUsername();
    }

    @Override
    public String getServerName() {
        return PAConfig.getConfig("SERVER_NAME");
    }

    @Override
    public String getResource() {
        return PAConfig.getConfig("RESOURCE");
    }

    @Override
    public String getPublicSpaceName() {
        return PAConfig.getConfig("PublicSpaceName");
    }

    @Override
    public String getConferenceHost() {
        return PAConfig.getConfig("ConferenceHost");
    }

    public String getMeetingHost() {
        return PAConfig.getConfig("MeetingHost");
    }

    public String getVideoMeetingHost() {
        return PAConfig.getConfig("VideoMeetingHost");
    }

    @Override
    public Context getContext() {
        return applicationContext;
    }

    /**
     * 获取当前登录用户的全息信息
     *
     */
    public FriendsContact getUserInformation() {
        // Loaded lazily, outside mDBLock. If the database has no row, the field stays null and the
        // query runs again on the next call.
        if (mUserInformation == null) {
            mUserInformation = new FriendsDao(getDefaultDbHelper()).getUserInfoByUsername(getUsername());
        }
        return mUserInformation;
    }

    public String getNickname() {
        // Starts as an empty string, which is returned when no user record is found.
        String nickname = "";
        FriendsContact friendsContact = getUserInformation();
        if (friendsContact != null) {
            nickname = friendsContact.getNickname();
        }
        return nickname;
    }

    public void updateUserInformation(FriendsContact mUserInformation) {
        if (mUserInformation != null)
            this.mUserInformation = mUserInformation;
    }

    public void updateUserHearUrl(String headerUrl) {
        if (mUserInformation == null) {
            getUserInformation();
        }
        // 数据库中没有当前用户信息时不处理
        if (mUserInformation == null) {
            return;
        }
        mUserInformation.setImagePath(headerUrl);

        // After the cached object is changed in place, the contact is saved back through the
        // contact manager.
        PMContactManager.getInstance().insertOrUpdateFriendContact(mUserInformation);
    }

    /**
     * 通过数据库更新登录用户信息,若无登录用户信息，则不处理
     */
    public void updateUserInformationByDB() {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                DBHelper helper = getDefaultDbHelper();
                FriendsContact contactTemp = new FriendsDao(helper).getUserInfoByUsername(getUsername());
                synchronized (mDBLock) {
                    // The helper comparison discards the result if exitLogin or a user switch
                    // replaced mDbHelper while the query ran, so a previous user's record cannot
                    // overwrite the cache.
                    if (contactTemp != null && helper == mDbHelper) {
                        mUserInformation = contactTemp;
                    }
                }
            }
        });
    }

    public void exitLogin() {
        synchronized (mDBLock) {
            // Clearing both under mDBLock means the next getDefaultDbHelper call builds a fresh
            // helper for whoever is then logged in.
            mUserInformation = null;
            mDbHelper = null;
        }
    }

    public static DBHelper defaultDbHelper() {
        return PMDataManager.getInstance().getDefaultDbHelper();
    }

    @Override
    public DBHelper getDefaultDbHelper() {
        // An empty username returns null. The same user reuses the helper, no helper creates one,
        // and a different user replaces it. Example: with a helper for u1 and the username now u2,
        // a new helper for u2 is stored and returned.
        DBHelper dbHelper = null;
        synchronized (mDBLock) {
            String username = getUsername();
            if (TextUtils.isEmpty(username)) {
                dbHelper = null;
                PALog.v(TAG, "getDefaultDbHelper中的username为空，不科学:" + username);
            } else if (mDbHelper != null && mDbHelper.isEquUserName(username)) {
                dbHelper = mDbHelper;
            } else if (mDbHelper == null) {
                mDbHelper = new UserDBHelper(getContext(), username);
                dbHelper = mDbHelper;
            } else {
                // 用户已切换，为新用户创建数据库
                mDbHelper = new UserDBHelper(getContext(), username);
                dbHelper = mDbHelper;
            }
        }
        return dbHelper;
    }

    /**
     * 获取后台最新准确时间戳
     *
     * @return long
     */
    public long getServerTime() {
        // The stored offset defaults to 0, so before any sync this is the local clock. Example:
        // offset 5000 and local time 1000000 return 1005000.
        long addServerTime = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L);
        return System.currentTimeMillis() + addServerTime;
    }
}
