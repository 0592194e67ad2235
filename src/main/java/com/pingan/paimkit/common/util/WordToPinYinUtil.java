/*
 * Splits text into tokens and converts Han characters to toneless pinyin. get walks the string one
 * code point at a time and emits tokens in their original order. getPinYin joins their targets
 * through the shared instance. getInstance and get are synchronized, so the one transliterator is
 * used by one thread at a time.
 */
package com.pingan.paimkit.common.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转写，去掉声调）。连续的 ASCII 字符为一个 LATIN 单元，每个汉字为一个
 * PINYIN 单元，其它字符为 UNKNOWN 单元。
 */
public class WordToPinYinUtil {

    private static WordToPinYinUtil sInstance;

    /**
     * The Latin-ASCII step strips the tone marks that Han-Latin produces, so 中 becomes "zhong".
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    protected WordToPinYinUtil() {
    }

    public static synchronized WordToPinYinUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WordToPinYinUtil();
        }
        return sInstance;
    }

    /**
     * 转换单元：source 为原文，target 为拼音（LATIN、UNKNOWN 单元与原文相同）
     */
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public synchronized ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            // Using code points keeps a surrogate pair as one unit; i then advances by 2 for it.
            int codePoint = input.codePointAt(i);
            String source = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            // ASCII characters are only collected here, and they become one LATIN token when a
            // non-ASCII character or the end of the string is reached.
            if (codePoint < 128) {
                latin.append(source);
                continue;
            }
            // Flushing the pending ASCII run first keeps the tokens in text order. For example,
            // "a中b" gives LATIN "a", then PINYIN "zhong", then LATIN "b".
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // trim drops any surrounding whitespace in the transliterated result.
                tokens.add(new Token(Token.PINYIN, source, mTransliterator.transliterate(source).trim()));
            } else {
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        // Flushes an ASCII run that reaches the end of the string.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    /**
     * 整个字符串的拼音，null 时为 ""
     */
    public static String getPinYin(String input) {
        StringBuilder result = new StringBuilder();
        for (Token token : getInstance().get(input)) {
            result.append(token.target);
        }
        return result.toString();
    }

    /**
     * Only ASCII letters count, so 'é' is false.
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }
}
