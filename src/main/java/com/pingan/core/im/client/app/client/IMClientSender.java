package com.pingan.core.im.client.app.client;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.utils.ThreadPools;

/**
 * Hands the client's packets to the IM service on a pool thread. A packet that the service can't
 * take (not bound yet) comes back to the client's event as an error packet (1002), so a sender
 * waiting for its reply gets the failure at once.
 */
public class IMClientSender {

    private final IMClientEvent event;

    public IMClientSender(IMClientEvent event) {
        this.event = event;
    }

    public void sendPacket(final PAPacket packet) {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                doSend(packet);
            }
        });
    }

    protected boolean doSend(PAPacket packet) {
        if (IMRemoteServiceRequest.getInstance().doSend(packet)) {
            return true;
        }
        if (event != null) {
            packet.addAttribute("type", "error");
            packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(PAPacket.PAPacketError.PAERROR_NATIVE_SERVICE_NOTCONNECT));
            event.processPacket(packet);
        }
        return false;
    }

    /** Pauses the sending thread for the given milliseconds. */
    protected void waitTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
