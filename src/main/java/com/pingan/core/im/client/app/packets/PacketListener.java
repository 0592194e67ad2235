package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.packets.model.PAPacket;

/** Given each received packet that its filter accepts. */
public interface PacketListener {
    void processPacket(PAPacket packet);
}
