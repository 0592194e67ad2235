package com.pingan.core.im.protocol.packet.v2;

/** End of a text (version 1) stream: type 1 with the stream's closing tag. */
public class StreamEndPacketV2 extends IMProtocolPacketV2 {

    public StreamEndPacketV2() {
        super("</stream:stream>");
        setIMProtocolType((short) 1);
    }
}
