package com.pingan.core.im.protocol.packet.v2;

/** Ping of a text (version 1) connection: type 2 without payload. */
public class PingPacketV2 extends IMProtocolPacketV2 {

    public PingPacketV2() {
        setIMProtocolType((short) 2);
    }
}
