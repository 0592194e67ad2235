/*
 * Singleton manager for locally stored app notices. Each query or update creates a new
 * AppNoticeMessageProcessing and returns its result, so no state carries over between calls. It
 * also handles command 5 from the base command dispatch: it deletes an app's notices through the
 * DAO, sends command 6 with the last remaining notice, and then notifies every registered
 * AppNoticeListener. Listeners are kept in a copy-on-write list, so a listener can register or
 * unregister while a notification loop is running.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.AppNoticeMessageDao;
import com.pingan.paimkit.module.chat.processing.AppNoticeMessageProcessing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PMChatAppNoticeMessageManager extends BaseManager {

    /**
     * volatile, so that double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile PMChatAppNoticeMessageManager appNoticeMessageManager;

    /**
     * Iteration works on a snapshot of the list, so add or remove during onWorkbenchUpdate raises
     * no ConcurrentModificationException and does not change the loop in progress.
     */
    protected List<AppNoticeListener> mListeners = new CopyOnWriteArrayList<>();

    private PMChatAppNoticeMessageManager(IBaseProcessor processor) {
        super(processor);
    }

    /**
     * The unlocked first check skips locking once the instance exists; the second check under the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static PMChatAppNoticeMessageManager getInstance() {
        if (appNoticeMessageManager == null) {
            synchronized (PMChatBaseManager.class) {
                if (appNoticeMessageManager == null) {
                    appNoticeMessageManager = new PMChatAppNoticeMessageManager(new BaseProcessor());
                }
            }
        }
        return appNoticeMessageManager;
    }

    /**
     * 插入通知
     */
    public boolean insertAppNoticeMessage(ChatAppNotice newNotice) {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.insertAppNoticeMessage(newNotice);
    }

    /**
     * 获取所有通知
     */
    public List<ChatAppNotice> getAllAppNoticeMessage() {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.getAllAppNoticeMessage();
    }

    /**
     * 根据appName获取所有通知
     */
    public List<ChatAppNotice> getAppNoticeMessageByAppName(String appName) {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.getAppNoticeMessageByAppName(appName);
    }

    /**
     * 根据appId获取所有通知
     */
    public List<ChatAppNotice> getAppNoticeMessageByAppID(String appID){
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.getAppNoticeMessageByAppID(appID);
    }
    /**
     * 更新通知状态
     */
    public boolean updateNoticeReadState(String appID, String noticeID, int state) {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.updateNoticeReadState(appID, noticeID, state);
    }

    /**
     * 获取未读通知
     */
    public List<ChatAppNotice> getPendingAppNoticeMessage() {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.getPendingAppNoticeMessage();
    }

    /**
     * 获取所有分组的名字
     */
    public List<String> getNoticeTypes() {
        AppNoticeMessageProcessing processing = new AppNoticeMessageProcessing();
        return processing.getNoticeTypes();
    }

    @Override
    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
        // Base handling runs first; this class then adds its own case for cmd_type 5, and leaves
        // every other command type to the base alone.
        super.commandMessage(pack_type, cmd_type, msg_data);
        switch (cmd_type) {
            // 删除某个应用的通知，并通知界面刷新
            case 5:
                // For this command msg_data must be the app id as a String; any other type throws
                // ClassCastException here.
                String appID = (String) msg_data;
                AppNoticeMessageDao dao = new AppNoticeMessageDao(PMDataManager.defaultDbHelper());
                dao.deleteNoticeByAppID(appID);
                // After the deletion, fetches the last notice the DAO finds, so the command 6
                // message reflects what remains.
                ChatAppNotice notice = dao.getLastNoticeByCST();
                CommandMessage commandMessage = new CommandMessage(6, notice);
                sendNotifiMessage(commandMessage);
                // Listeners are called only after the notify message has been sent.
                onWorkbenchUpdate();
                break;
        }
    }

    public void addListener(AppNoticeListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AppNoticeListener listener) {
        mListeners.remove(listener);
    }

    public void onWorkbenchUpdate() {
        for (AppNoticeListener mListener : mListeners) {
            // CopyOnWriteArrayList accepts null and addListener does not reject it, so null
            // entries are skipped here.
            if (mListener != null) {
                mListener.onWorkbenchUpdate();
            }
        }
    }
}
