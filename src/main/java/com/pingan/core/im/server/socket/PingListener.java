package com.pingan.core.im.server.socket;

/** Sends a ping and tells whether the server answered it. */
public interface PingListener {
    boolean onPing();
}
