package com.pingan.core.im.protocol.packet.v3;

/** End of a protobuf (version 3) stream: type 1 without payload. */
public class StreamEndPacketV3 extends IMProtocolPacketV3 {

    public StreamEndPacketV3() {
        super(new byte[0], (short) 1);
    }
}
