package com.pingan.paimkit.connect.processor.error;

import com.pingan.core.im.client.app.packets.packets.PacketProcessorListener;
import com.pingan.core.im.packets.model.PAPacket;

/**
 * A listener bound to ErrorPacketProcessor: besides processPacket, it is told the error's type and
 * numeric code.
 */
public interface ErrorPacketProcessorListener extends PacketProcessorListener {

    /**
     * @param errorType the error element's type attribute
     * @param errorCode the error element's code attribute
     */
    void onErrorPacket(String errorType, int errorCode, PAPacket packet);
}
