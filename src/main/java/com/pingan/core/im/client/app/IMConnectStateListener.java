package com.pingan.core.im.client.app;

import com.pingan.core.im.packets.model.IMConnectState;

/** Also told of each connection state with its details. */
public interface IMConnectStateListener extends PAIMStateListener {
    void onIMConnectState(IMConnectState state);
}
