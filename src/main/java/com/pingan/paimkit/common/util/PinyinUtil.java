package com.pingan.paimkit.common.util;

/**
 * The chat module's name for WordToPinYinUtil.
 */
public class PinyinUtil extends WordToPinYinUtil {

    private PinyinUtil() {
    }

    public static String change2Pinyin(String input) {
        return getPinYin(input);
    }
}
