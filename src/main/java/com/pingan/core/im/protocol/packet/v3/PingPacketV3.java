package com.pingan.core.im.protocol.packet.v3;

/** Ping of a protobuf (version 3) connection: type 2 without payload. */
public class PingPacketV3 extends IMProtocolPacketV3 {

    public PingPacketV3() {
        super(null, (short) 2);
    }
}
