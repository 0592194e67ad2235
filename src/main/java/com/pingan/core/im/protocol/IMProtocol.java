package com.pingan.core.im.protocol;

/**
 * One frame of the IM socket: version, type and payload. On the wire it is the version byte, the
 * type (2 bytes, big-endian), the payload length (4 bytes, big-endian) and the payload. The
 * status type tells what a type means to the client: -1 login refused (type 0xFFFF), 0 login,
 * 1 stream end, 2 ping, 3 anything else (a message).
 */
public class IMProtocol {

    private final byte version;
    private short type;
    private byte[] data;

    public IMProtocol(byte version) {
        this.version = version;
    }

    public byte getVersion() {
        return version;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getStatusType() {
        return type >= 0 && type <= 2 ? type : type == -1 ? -1 : 3;
    }

    /** The payload; null is sent as an empty one. */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataLength() {
        return data == null ? 0 : data.length;
    }

    public static class Factory {
        public static IMProtocol create(byte version) {
            return new IMProtocol(version);
        }
    }
}
