/*
 * Routes packets and connection states to registered parties: each packet goes first to every
 * collector, then to each listener whose filter accepts it, and each connection state goes to
 * every state listener. Concurrent collections let listeners and collectors be added or removed
 * while a dispatch runs.
 */
package com.pingan.core.im.client.app.client;

import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client side's listeners: packet listeners with their filters, collectors waiting for
 * replies and connection-state listeners.
 */
public class IMClientEvent {

    private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<>();
    private final List<PacketCollector> collectors = new CopyOnWriteArrayList<>();
    private final List<PAIMStateListener> connectionListeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        // A null filter is stored as one that accepts every packet, because ConcurrentHashMap
        // takes no null values; adding the same listener again replaces its filter.
        packetListeners.put(listener, filter == null ? packet -> true : filter);
    }

    public void addConnectionListener(PAIMStateListener listener) {
        // The check keeps duplicates out, so a listener added twice is still called once per
        // state.
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(PAIMStateListener listener) {
        connectionListeners.remove(listener);
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        // The one-element array lets the removal callback refer to the collector before it is
        // built; the collector runs that callback to take itself out of the list.
        final PacketCollector[] collector = new PacketCollector[1];
        collector[0] = new PacketCollector(filter, () -> collectors.remove(collector[0]));
        collectors.add(collector[0]);
        return collector[0];
    }

    /** Hands the packet to the collectors, then to the listeners whose filter accepts it. */
    void processPacket(PAPacket packet) {
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        // Walking a copy fixes the set of listeners for this packet, even if a listener registers
        // or removes one while it runs.
        for (Map.Entry<PacketListener, PacketFilter> entry : new ArrayList<>(packetListeners.entrySet())) {
            if (entry.getValue().accept(packet)) {
                entry.getKey().processPacket(packet);
            }
        }
    }

    public void processStatusPacket(StatusPacket packet) {
        processPacket(packet);
    }

    public void processIMConnectState(IMConnectState state) {
        for (PAIMStateListener listener : connectionListeners) {
            // A listener of the richer interface gets the full state first; then every listener
            // gets its type and code.
            if (listener instanceof IMConnectStateListener) {
                ((IMConnectStateListener) listener).onIMConnectState(state);
            }
            listener.onIMServiceStateChange(state.getType(), state.getCode());
        }
    }
}
