package com.pingan.core.im.client.http.desede;

import com.pingan.core.im.http.util.PA3DesCoder;

/** The IM client's name for the engine's Triple DES coder (PA3DesCoder). */
public class PM3DesCoder {

    public static String decryptThreeDESECB(byte[] data, String key) throws Exception {
        return PA3DesCoder.decryptThreeDESECB(data, key);
    }
}
