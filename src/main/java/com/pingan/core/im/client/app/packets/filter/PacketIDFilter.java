/*
 * Matches packets by one fixed packet id, compared with equals on packet.getPacketID().
 */
package com.pingan.core.im.client.app.packets.filter;

import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.packets.model.PAPacket;

/** Accepts the packets with the given id. */
public class PacketIDFilter implements PacketFilter {

    private final String packetID;

    public PacketIDFilter(String packetID) {
        this.packetID = packetID;
    }

    @Override
    public boolean accept(PAPacket packet) {
        // A null packet or a filter built with a null id matches nothing, so no packet gets
        // through.
        return packet != null && packetID != null && packetID.equals(packet.getPacketID());
    }
}
