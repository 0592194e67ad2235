package com.pingan.core.im.client.app.client;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;

/**
 * Takes the packets that the IM service received and hands them to the client's collectors and
 * listeners, then to the app's packet processors. With PAIMApi's catch switch on, a listener's
 * failure is logged instead of thrown.
 */
public class IMClientReceiver {

    private static final String TAG = IMClientReceiver.class.getSimpleName();

    private final IMClientEvent event;

    public IMClientReceiver(IMClientEvent event) {
        this.event = event;
    }

    public void processPacket(PAPacket packet) {
        try {
            event.processPacket(packet);
        } catch (RuntimeException e) {
            if (!PAIMApi.isIS_CATCH_PROCESS_PACKET_EXCEPTION()) {
                throw e;
            }
            PALog.e(TAG, "processPacket failed: " + PALog.getExceptionAllinformation(e));
        }
        PacketProcessorManager.getInstance().processPacket(packet);
    }
}
