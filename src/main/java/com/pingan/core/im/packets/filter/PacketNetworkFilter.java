package com.pingan.core.im.packets.filter;

import com.pingan.core.im.client.app.packets.filter.PacketIDFilter;
import com.pingan.core.im.packets.model.PAPacket;

/**
 * This filter gets/filters status:type=network packet.
 * 
 */
public class PacketNetworkFilter extends PacketIDFilter {

    /**
     * Creates a new packet ID filter using the specified ID.
     *
     * @param packetID the packet ID to filter for.
     */
    public PacketNetworkFilter(String packetID) {
		super(packetID);
	}

	/**
	 * A null packet is rejected. A "status" packet passes only when its type attribute is
	 * "network", whatever its ID. Any other element name falls back to ID matching in the parent.
	 */
	@Override
    public boolean accept(PAPacket packet) {
        if (packet == null) {
            return false;
        }
        if ("status".equals(packet.getElementName())) {
        	String type = packet.getAttribute("type");
        	if ("network".equals(type)) {
        		return true;
        	} else {
        		return false;
        	}
        } else {
        	return super.accept(packet);
        }
    }
}
