package com.pingan.core.im.server;

import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;

/** The IM service's side of the clients' callbacks: it hands what the service has to the clients. */
public interface IMRemoteCallback {

    boolean registerIMCallback(IRemoteServiceCallback callback);

    boolean unregisterIMCallback(IRemoteServiceCallback callback);

    /** Drops every callback (the service ends). */
    void kill();

    void sendProcessPacket(PAPacket packet);

    void sendProcessStatusPacket(StatusPacket packet);

    void sendProcessIMConnectState(IMConnectState state);
}
