/*
 * Builds random alphanumeric strings from one shared Random and escapes text for XML.
 */
package com.pingan.core.im.utils;

import java.util.Random;

public class StringUtils {

    private static final Random RANDOM = new Random();

    /**
     * 62 symbols; each position of a random string is picked uniformly from them.
     */
    private static final char[] NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** A random string of letters and digits of the given length; "" when it is below 1. */
    public static String randomString(long length) {
        if (length < 1) {
            return "";
        }
        // Example: length 4 gives four symbols, such as "a9Zq".
        char[] buffer = new char[(int) length];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = NUMBERS_AND_LETTERS[RANDOM.nextInt(NUMBERS_AND_LETTERS.length)];
        }
        return new String(buffer);
    }

    /** Escapes the five XML special characters; null stays null. */
    public static String escapeForXML(String string) {
        if (string == null) {
            return null;
        }
        // Sixteen spare chars of capacity leave room for the longer escapes.
        StringBuilder out = new StringBuilder(string.length() + 16);
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            // Each special char becomes its entity: "a<b & 'c'" becomes "a&lt;b &amp;
            // &apos;c&apos;".
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }
}
