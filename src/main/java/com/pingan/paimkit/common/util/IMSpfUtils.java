/*
 * Keeps the single-chat do-not-disturb switch in the settings SharedPreferences file. The key
 * appends the current username, so each user has their own value.
 */
package com.pingan.paimkit.common.util;

import android.content.Context;

import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * IM kit 的用户设置（SharedPreferences，按当前用户分开存）
 */
public class IMSpfUtils {

    private static final String KEY_SINGLE_CHAT_NOTIFY_SWITCH = "key_single_chat_notify_switch";

    /**
     * 单聊免打扰开关（不在好友表中的用户使用），默认关闭
     */
    public static boolean getSingleChatNotifySwitch(Context context) {
        // The cast expects the boolean written by setSingleChatNotifySwitch. When nothing is
        // stored, the default false is returned.
        return (Boolean) SharedPreferencesUtil.getValue(context, SharedPreferencesUtil.NAME_SET_SP,
                KEY_SINGLE_CHAT_NOTIFY_SWITCH + PMDataManager.getInstance().getUsername(), false);
    }

    public static void setSingleChatNotifySwitch(Context context, boolean notifySwitch) {
        SharedPreferencesUtil.setValue(context, SharedPreferencesUtil.NAME_SET_SP,
                KEY_SINGLE_CHAT_NOTIFY_SWITCH + PMDataManager.getInstance().getUsername(), notifySwitch);
    }
}
