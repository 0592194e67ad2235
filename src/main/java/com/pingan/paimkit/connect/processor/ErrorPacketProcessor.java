/*
 * Handles packets whose "type" attribute is "error". It reads the type and the numeric code from
 * the packet's error child, then hands the packet to each bound listener, every one of which must
 * be an ErrorPacketProcessorListener. The result tells whether any listener claimed the packet.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorListener;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.connect.processor.error.ErrorPacketProcessorListener;

/**
 * 错误packet处理器
 *
 */
public class ErrorPacketProcessor extends BasePacketProcessor {

    @Override

    public boolean accept(PAPacket packet) {
        return packet != null ? "error".equals(packet
                .getAttribute("type")) : false;
    }

    @Override
    protected boolean onPacketProcessorListener(PAPacket packet) {
        boolean mResult = true;
        boolean isSetResultDefault = false;
        String type = packet.getChild("error").getAttribute(
                "type");
        String code = packet.getChild("error").getAttribute(
                "code");
        int cod;
        try {
            // If the code is not an integer, for example "abc", processing stops here: no listener
            // is called and true is returned.
            cod = Integer.parseInt(code);
        } catch (Exception e) {
            return mResult;
        }
        for (PacketProcessorListener listener_ : packetlisteners) {
            ErrorPacketProcessorListener listener = (ErrorPacketProcessorListener) listener_;
            if (listener != null) {
                // Each non-null listener still gets onErrorPacket, whether or not its
                // processPacket returned true.
                if (listener.processPacket(packet, 0, null)) {
                    isSetResultDefault = true;
                }
                listener.onErrorPacket(type, cod, packet);
            }

        }
        mResult = isSetResultDefault;
        return mResult;
    }
}
