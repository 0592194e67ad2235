package com.pingan.core.im.client.http;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;

/**
 * Told of the IM's connection states in both the client and the service, for the HTTP requests
 * that IMHttpFilter finds refused for the session (codes 606, 611, 1111). The filter asks for no
 * repeat of them, and the service itself starts the token re-login on 1111, so there is nothing
 * held here to replay; the token states are logged.
 */
public class IMHttpTokenManager {

    private static final String TAG = IMHttpTokenManager.class.getSimpleName();

    private static final IMHttpTokenManager INSTANCE = new IMHttpTokenManager();

    public static IMHttpTokenManager getInstance() {
        return INSTANCE;
    }

    public void onIMConnectState(IMConnectState state) {
        if (state != null && state.getType() >= 11 && state.getType() <= 13) {
            PALog.i(TAG, "token login state " + state.getType() + " code " + state.getCode());
        }
    }
}
