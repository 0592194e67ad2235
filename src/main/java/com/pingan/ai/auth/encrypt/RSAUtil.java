/*
 * Encrypts UTF-8 text with an RSA public key and decrypts it with the matching private key,
 * passing the cipher text as one-line Base64.
 */
package com.pingan.ai.auth.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding on short texts (such as an AES key); the cipher text travels as Base64.
 */
public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptWithBase64(String plain, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // PKCS#1 padding takes 11 bytes of each block, so a 2048-bit key takes at most 245 bytes
        // of UTF-8 text; longer text makes doFinal throw.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptWithBase64(String encrypted, RSAPrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
