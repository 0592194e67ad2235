package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.packets.model.PAPacket;

/** Picks the packets that a listener or collector wants. */
public interface PacketFilter {
    boolean accept(PAPacket packet);
}
