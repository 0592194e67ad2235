package com.pingan.paimkit.module.contact.manager;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.contact.listener.NewFriendChangedListener;
import com.pingan.paimkit.module.contact.processing.NewFriendProcessing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that fans new-friend notifications out to any number of listeners.
 */
public class PMNewFriendManager extends BaseManager {

    private static PMNewFriendManager pmNewFriendManager;

    /* 新的朋友通知 */
    protected List<NewFriendChangedListener> mListeners = new CopyOnWriteArrayList<NewFriendChangedListener>();
    private NewFriendChangedListener mNewFriendChangedListener;

    public PMNewFriendManager(IBaseProcessor baseProcessor) {
        super(baseProcessor);
    }

    /**
     * 添加新朋友请求类型
     */
    public static int NEW_FRIEND = 0x0;
    public static int DELETE_SESSION = 0x3;

    public static synchronized PMNewFriendManager getInstance() {
        if (null == pmNewFriendManager) {
            pmNewFriendManager = new PMNewFriendManager(new BaseProcessor());
        }
        return pmNewFriendManager;
    }

    /**
     * 添加新朋友通知监听
     */
    public void addListener(NewFriendChangedListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice. removeListener
        // drops only its first occurrence.
        mListeners.add(listener);
    }

    public void removeListener(NewFriendChangedListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllListener() {
        mListeners.clear();
    }

    public void onUpdate(int methodType) {
        // The loop runs over a copy-on-write snapshot. Listeners may add or remove listeners
        // inside onUpdate without breaking the loop, and those changes apply from the next
        // notification.
        for (NewFriendChangedListener mListener : mListeners) {
            PALog.d("TAG1", methodType + "=NewFriendChangedListener=onUpdate===mListener====" + mListener);
            // The list accepts null, so nulls added through addListener are skipped here.
            if (mListener != null) {
                mListener.onUpdate(methodType);
            }
        }
    }

    /**
     * 新的朋友通知 相关数据操作
     */
    public boolean insertRequestInfo(NewFriendRequestInfo requestInfo) {
        NewFriendProcessing processing = new NewFriendProcessing();
        return processing.insertRequestInfo(requestInfo);
    }

    public int getUnreadCount() {
        NewFriendProcessing processing = new NewFriendProcessing();
        return processing.getUnreadCount();
    }

    /**
     * 清除未读并通知监听者
     */
    public void clearUnread() {
        NewFriendProcessing processing = new NewFriendProcessing();
        // The clear call returns before listeners are told CLEAR_UNREAD_COUNT.
        processing.clearUnread();
        onUpdate(NewFriendChangedListener.CLEAR_UNREAD_COUNT);
    }

    @Override
    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {

        PALog.d("test", "收到：msg_data:" + msg_data + "|cmd_type:" + cmd_type + "|pack_type:" + pack_type);
        if (msg_data instanceof NewFriendRequestInfo) {
            switch (cmd_type) {
                case 1:
                    // Only notifies listeners; stored unread state is not changed here.
                    onUpdate(NewFriendChangedListener.CLEAR_UNREAD_COUNT);
                    break;

                default:
                    break;
            }
        }
    }

}
