/*
 * Keeps friend requests in the local table through a NewFriendDao that is built on the current
 * default helper for each call.
 */
package com.pingan.paimkit.module.contact.processing;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.contact.dao.NewFriendDao;

/**
 * 新的朋友请求（newfriend_table）的本地操作
 */
public class NewFriendProcessing {

    private NewFriendDao dao() {
        return new NewFriendDao(PMDataManager.defaultDbHelper());
    }

    /**
     * 每个用户一条请求：已有的请求被新的覆盖
     */
    public boolean insertRequestInfo(NewFriendRequestInfo requestInfo) {
        NewFriendDao dao = dao();
        // A single DAO instance serves both the existence check and the write. A null requestInfo
        // skips the check and goes straight to the DAO's insert.
        if (requestInfo != null && dao.isExist(requestInfo.getUsername())) {
            return dao.updateRequestInfo(requestInfo);
        }
        return dao.insertRequestInfo(requestInfo);
    }

    /**
     * 未读请求数，读取失败为 -1
     */
    public int getUnreadCount() {
        return dao().getUnreadCount();
    }

    public void clearUnread() {
        dao().clearUnread();
    }
}
