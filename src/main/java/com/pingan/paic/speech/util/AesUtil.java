/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 through Base64Util. Both methods return null or empty input unchanged, and
 * return null, after logging the stack trace, when any step throws.
 */
package com.pingan.paic.speech.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具
 */
public final class AesUtil {


    /**
     * AES加密
     *
     * @param content  明文
     * @param aesKey   秘钥
     */
    public static String encrypt(String content, String aesKey) {
        if (content == null || content.equals("")) {
            return content;
        }
        try {
            // The IV must be 16 bytes for AES-CBC and must match the one in decrypt. With any
            // other IV, the first block of decrypted text comes out wrong.
            final String AES_IV_PARA = "1269571569321021";
            IvParameterSpec iv = new IvParameterSpec(AES_IV_PARA.getBytes());
            // The key bytes use the platform default charset and must total 16, 24 or 32 bytes.
            // Any other length makes cipher.init throw, which yields null.
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            content = Base64Util.encode(encrypted);
        } catch (Exception ex) {
            PAICLogUtil.e("***", Log.getStackTraceString(ex));
            content = null;
        }
        return content;
    }

    /**
     * AES解密
     *
     * @param content  密文
     * @param aesKey   秘钥
     * @return String 明文
     */
    public static String decrypt(String content, String aesKey) {

        if (content == null || content.equals("")) {
            return content;
        }

        try {

            final String AES_IV_PARA = "1269571569321021";

            // Characters outside the Base64 alphabet, or a truncated group, make decode throw. The
            // catch turns that into a null result too.
            byte[] encrypted1 = Base64Util.decode(content);
            IvParameterSpec iv = new IvParameterSpec(AES_IV_PARA.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");
            content = originalString;

        } catch (Exception ex) {
            PAICLogUtil.e("***", Log.getStackTraceString(ex));
            content = null;
        }

        return content;

    }
}
