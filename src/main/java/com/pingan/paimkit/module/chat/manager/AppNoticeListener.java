/*
 * Callback that PMChatAppNoticeMessageManager runs on every registered listener when the workbench
 * should update.
 */
package com.pingan.paimkit.module.chat.manager;

public interface AppNoticeListener {
    void onWorkbenchUpdate();
}
