package com.pingan.paimkit.module.login.http.desede;

import com.pingan.core.im.http.util.PA3DesCoder;

/** The login's name for the IM core's Triple DES coder (PA3DesCoder). */
public class PM3DesCoder {

    public static byte[] encryptThreeDESECB(String data, String key) throws Exception {
        return PA3DesCoder.encryptThreeDESECB(data, key);
    }

    public static String decryptThreeDESECB(byte[] data, String key) throws Exception {
        return PA3DesCoder.decryptThreeDESECB(data, key);
    }
}
