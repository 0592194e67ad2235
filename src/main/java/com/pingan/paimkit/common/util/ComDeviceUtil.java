package com.pingan.paimkit.common.util;

import android.content.Context;

import com.pingan.core.im.utils.DeviceUtil;

/**
 * The app's name for the IM core's DeviceUtil.
 */
public class ComDeviceUtil extends DeviceUtil {

    /**
     * 客户端版本号（versionName）
     */
    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }
}
