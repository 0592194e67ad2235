/*
 * Standard-alphabet Base64 codec used by AesUtil. encode packs each 3 input bytes into four 6-bit
 * indices into ALPHABET, pads a final 1 or 2 bytes with '=', and inserts a space after every
 * fifteenth full group. decodeTo skips any character at or below space between groups, so those
 * spaces and line breaks are ignored when decoding. decode collects decodeTo's output in memory
 * and returns it as an array.
 */
package com.pingan.paic.speech.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class Base64Util {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] input) {

        int iLen = input.length; // original sized input
        // Output is about 4/3 of the input plus one space per 45 bytes, roughly 1.36 times, so a
        // 3/2 capacity avoids regrowth.
        int oDataLen = iLen * 3 / 2; // initial capacity

        StringBuilder out = new StringBuilder(oDataLen);

        int ip = 0;
        // The loop runs while at least 3 bytes remain. For example, iLen 5 runs one group at ip 0,
        // leaving ip 3 == iLen - 2 for the two-byte tail. Empty input skips the loop and both
        // tails and returns "".
        int iEnd = iLen - 3;
        int lineCount = 0;
        while (ip <= iEnd) {
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int i2 = input[ip++] & 0xff;
            // Masking with 0xff removes sign extension, so byte -1 contributes 255 rather than a
            // negative value.
            int u24 = (i0 << 16) | (i1 << 8) | i2;
            int o0 = (u24 >> 18) & 0x3f;
            int o1 = (u24 >> 12) & 0x3f;
            int o2 = (u24 >> 6) & 0x3f;
            int o3 = u24 & 0x3f;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append(ALPHABET[o3]);
            // lineCount is tested before it is incremented, so a space follows groups 15, 30, and
            // so on, which is every 60 characters. Output ends with a space when the input length
            // is a multiple of 45.
            if (lineCount++ >= 14) {
                lineCount = 0;
                out.append(" ");
            }
        }

        // Two leftover bytes make 16 bits. Three characters carry them, the third holding the last
        // 4 bits plus two zero bits, and one '=' fills the group; "Ma" gives "TWE=".
        if (ip == iLen - 2) {
            int i0 = (input[ip++] & 0xff) << 16;
            int i1 = (input[ip++] & 0xff) << 8;
            int u24 = i0 | i1;
            int o0 = (u24 >> 18) & 0x3f;
            int o1 = (u24 >> 12) & 0x3f;
            int o2 = (u24 >> 6) & 0x3f;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append("=");
        } else if (ip == iLen - 1) {
            int i0 = (input[ip++] & 0xff) << 16;
            int u24 = i0;
            int o0 = (u24 >> 18) & 0x3f;
            int o1 = (u24 >> 12) & 0x3f;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * '=' counts as 0, so a padded group still sums to the right bits; any other character outside
     * the alphabet throws.
     */
    private static int sextetValue(char bacc) {
        int d = 0;
        if (bacc >= 'A' && bacc <= 'Z') {
            d = (bacc - 'A');
        } else if (bacc >= 'a' && bacc <= 'z') {
            d = (bacc - 'a' + 26);
        } else if (bacc >= '0' && bacc <= '9') {
            d = (bacc - '0' + 26 + 26);
        } else {
            switch (bacc) {
                case '+':
                    d = 62;
                    break;
                case '/':
                    d = 63;
                    break;
                case '=':
                    d = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + bacc);
            }
        }
        return d;
    }

    public static byte[] decode(String encodedText) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            decodeTo(encodedText, buffer);
        } catch (IOException x) {
            throw new RuntimeException();
        }

        byte[] theChars = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException x1) {
            System.err.println("Error while decoding BASE64: " + x1.toString());
        }
        return theChars;
    }

    /**
     * Reads four characters per group with no whitespace inside a group. A group cut short at the
     * end of the string throws StringIndexOutOfBoundsException. Decoding stops at the first padded
     * group, so any text after it is ignored.
     */
    private static void decodeTo(String encodedText, OutputStream buffer) throws IOException {
        int i = 0;
        int iEnd = encodedText.length();
        while (true) {
            // Every character at or below space is skipped, which covers spaces, tabs, CR and LF.
            while (i < iEnd && encodedText.charAt(i) <= ' ') {
                i++;
            }
            if (i == iEnd)
                break;
            int tri = (sextetValue(encodedText.charAt(i)) << 18)
                    + (sextetValue(encodedText.charAt(i + 1)) << 12)
                    + (sextetValue(encodedText.charAt(i + 2)) << 6)
                    + (sextetValue(encodedText.charAt(i + 3)));

            buffer.write((tri >> 16) & 255);
            // '=' in the third position means the group held one byte, and in the fourth position
            // two bytes.
            if (encodedText.charAt(i + 2) == '=')
                break;
            buffer.write((tri >> 8) & 255);
            if (encodedText.charAt(i + 3) == '=')
                break;
            buffer.write((tri) & 255);

            i += 4;
        }
    }
}
