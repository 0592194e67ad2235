/*
 * Reports whether a text contains any code point in a fixed set of emoji-related ranges.
 */
package com.pingan.paimkit.plugins.emoji;

import android.content.Context;

/**
 * Emoji 表情的识别
 */
public class EmojiParser {

    /**
     * 文字中是否含有 Emoji 表情
     *
     * @param context 可为 null
     */
    public static boolean isEmojiFace(Context context, String text) {
        // A null text gives false. An empty text also gives false, because the loop never runs.
        if (text == null) {
            return false;
        }
        // Steps by code point, not by char. A surrogate pair such as U+1F600 is read as the single
        // value 0x1F600 and matches, and charCount(0x1F600) is 2, so i moves past both halves.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情、符号、旗帜
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头、星形等符号
                || codePoint == 0xFE0F || codePoint == 0x20E3; // 表情变体选择符、键帽
    }
}
