package com.pingan.core.im.client.app.packets.packets;

import android.content.Context;

import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.packets.model.PAPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A processor of received packets: PacketProcessorManager hands it each packet it accepts. By
 * default the packet goes to the listeners bound to the processor.
 */
public abstract class BasePacketProcessor implements PacketFilter {

    protected String TAG = getClass().getSimpleName();

    protected final List<PacketProcessorListener> packetlisteners = new CopyOnWriteArrayList<>();

    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /** Handles an accepted packet; true when it was handled. */
    protected boolean processPacket(PAPacket packet) {
        return onPacketProcessorListener(packet);
    }

    /** Gives the packet to every bound listener; true when one of them handled it. */
    protected boolean onPacketProcessorListener(PAPacket packet) {
        boolean handled = false;
        for (PacketProcessorListener listener : packetlisteners) {
            if (listener.processPacket(packet, 0, null)) {
                handled = true;
            }
        }
        return handled;
    }
}
