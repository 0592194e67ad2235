package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.packets.model.PAPacket;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the received packets that its filter accepts, for a caller waiting on a reply.
 */
public class PacketCollector {

    private final PacketFilter filter;
    private final LinkedBlockingQueue<PAPacket> results = new LinkedBlockingQueue<>();
    private final Runnable onCancel;

    public PacketCollector(PacketFilter filter, Runnable onCancel) {
        this.filter = filter;
        this.onCancel = onCancel;
    }

    /** Keeps the packet when the filter accepts it. */
    public void processPacket(PAPacket packet) {
        if (packet != null && (filter == null || filter.accept(packet))) {
            results.add(packet);
        }
    }

    /** The next packet, waiting at most the timeout in milliseconds; null when none came. */
    public PAPacket nextResult(long timeout) {
        try {
            return results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Stops collecting. */
    public void cancel() {
        onCancel.run();
    }
}
