package com.pingan.core.im.client.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.filter.PacketIDFilter;
import com.pingan.core.im.packets.model.PAPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMClientEventTest {

    private static PAPacket packet(String id) {
        PAPacket packet = new PAPacket("message");
        packet.setPacketID(id);
        return packet;
    }

    /** A sender waiting for its reply gets the packet with its id only, and none once cancelled. */
    @Test
    public void collectorTakesItsReplyAndListenersTheirPackets() {
        IMClientEvent event = new IMClientEvent();
        List<String> heard = new ArrayList<>();
        event.addPacketListener(p -> heard.add(p.getPacketID()), new PacketIDFilter("b"));
        PacketCollector collector = event.createPacketCollector(new PacketIDFilter("a"));

        event.processPacket(packet("b"));
        event.processPacket(packet("a"));

        assertEquals("a", collector.nextResult(1000).getPacketID());
        assertNull(collector.nextResult(10));
        assertEquals(1, heard.size());

        collector.cancel();
        event.processPacket(packet("a"));
        assertNull(collector.nextResult(10));
    }
}
