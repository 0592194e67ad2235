/*
 * Checks whether any of several strings is null or empty.
 */
package com.pingan.paimkit.module;

import android.text.TextUtils;

/**
 * IM kit 的字符串工具
 */
public class PMStringUtil {

    /**
     * 是否有一个为空（null 或 ""）
     */
    public static boolean StringsHasEmpty(String... strings) {
        // A null array counts as empty. Calling with no arguments gives false.
        if (strings == null) {
            return true;
        }
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}
