/*
 * Wraps AppNoticeMessageDao for storing and querying app notice records. The constructor binds one
 * DAO to the default database helper. Every public method passes its arguments unchanged to a
 * single DAO call and returns that result, with no added checks, caching or conversion.
 */
package com.pingan.paimkit.module.chat.processing;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.AppNoticeMessageDao;

import java.util.List;

public class AppNoticeMessageProcessing {
    /**
     * Built once per instance, so every call on one object goes through the helper that
     * PMDataManager.defaultDbHelper() returned when the object was constructed.
     */
    AppNoticeMessageDao mAppNoticeMessageDao;

    public AppNoticeMessageProcessing() {
        mAppNoticeMessageDao = new AppNoticeMessageDao(PMDataManager.defaultDbHelper());
    }

    public boolean insertAppNoticeMessage(ChatAppNotice newNotice) {
        return mAppNoticeMessageDao.insertAppNoticeMessage(newNotice);
    }

    public List<ChatAppNotice> getAllAppNoticeMessage() {
        return mAppNoticeMessageDao.getAllAppNoticeMessage();
    }

    public List<ChatAppNotice> getAppNoticeMessageByAppName(String appName) {
        return mAppNoticeMessageDao.getAppNoticeMessageByAppName(appName);
    }

    public boolean updateNoticeReadState(String appID, String noticeID, int state) {
        return mAppNoticeMessageDao.updateNoticeReadState(appID, noticeID, state);
    }

    public List<ChatAppNotice> getAppNoticeMessageByAppID(String appID) {
        return mAppNoticeMessageDao.getAppNoticeMessageByAppID(appID);
    }

    /**
     * Forwards to the DAO's getPendingAppNoticeWithWorkben query; the public name differs from it,
     * but the list is returned as the DAO gives it.
     */
    public List<ChatAppNotice> getPendingAppNoticeMessage() {
        return mAppNoticeMessageDao.getPendingAppNoticeWithWorkben();
    }

    public List<String> getNoticeTypes() {
        return mAppNoticeMessageDao.getNoticeTypes();
    }
}
