package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.protocol.IMProtocol;

/**
 * A packet of the IM socket: its protocol version and type, its payload as bytes, text or stanza,
 * and its conversion to and from a frame.
 */
public interface IBaseIMProtocolPacket {
    byte getIMProtocolVersion();

    void setIMProtocolVersion(byte version);

    short getIMProtocolType();

    void setIMProtocolType(short type);

    byte[] getData();

    void setData(byte[] packetData);

    String getPacketData();

    void setPacketData(String packetData);

    PAPacket getXmlPacketData();

    void setXmlPacketData(PAPacket packet);

    IMProtocol formatIMProtocol() throws Exception;

    void parseIMProtocolData(IMProtocol imProtocol) throws Exception;
}
