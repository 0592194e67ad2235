package com.pingan.core.im.client.app;

/** Told of the IM service's state changes: a state type and its code (see PAIMStateConstant). */
public interface PAIMStateListener {
    void onIMServiceStateChange(int type, int code);

    /** The text of the state codes. */
    class StateCode {
        public static String getMessage(int code) {
            return "code " + code;
        }
    }
}
