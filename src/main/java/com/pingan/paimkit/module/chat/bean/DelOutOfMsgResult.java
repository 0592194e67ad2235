/*
 * Carries two results back to a caller, whether a refresh is needed and the updated unread count,
 * defaulting to false and 0.
 */
package com.pingan.paimkit.module.chat.bean;

public class DelOutOfMsgResult {
    // 是否需要刷新
    private boolean needRefresh;
    // 修改后的未读数
    private int updateUnreadCount;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public int getUpdateUnreadCount() {
        return updateUnreadCount;
    }

    public void setUpdateUnreadCount(int updateUnreadCount) {
        this.updateUnreadCount = updateUnreadCount;
    }
}
