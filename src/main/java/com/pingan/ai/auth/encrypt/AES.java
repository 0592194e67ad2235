package com.pingan.ai.auth.encrypt;

import java.security.SecureRandom;

/**
 * Makes fresh AES keys.
 */
public class AES {

    /**
     * A random key as 32 hex characters (16 random bytes); callers may take a prefix of it.
     */
    public static String generateKeyString() {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder key = new StringBuilder();
        for (byte b : random) {
            key.append(String.format("%02x", b & 0xFF));
        }
        return key.toString();
    }
}
