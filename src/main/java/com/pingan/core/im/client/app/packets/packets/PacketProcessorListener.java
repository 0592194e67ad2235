package com.pingan.core.im.client.app.packets.packets;

import com.pingan.core.im.packets.model.PAPacket;

/** Bound to a packet processor; told of each packet the processor handles. */
public interface PacketProcessorListener {
    /** True when the listener handled the packet. */
    boolean processPacket(PAPacket packet, int requestCode, Object obj);
}
