package com.pingan.core.im.protocol.codec;

import com.pingan.core.im.utils.JzlibUtils;

/**
 * The payload coding of a protocol version: zlib (JzlibUtils) for versions 1, 2 and 3.
 */
public class ProtocolCodec {

    public interface Encoder {
        byte[] encode(byte[] data) throws Exception;
    }

    public interface Decoder {
        byte[] decode(byte[] data) throws Exception;
    }

    private static final ProtocolCodec ZLIB = new ProtocolCodec();

    public Encoder getEncoder() {
        return JzlibUtils::compressfile;
    }

    public Decoder getDecoder() {
        return JzlibUtils::uncompressfile;
    }

    public static class Factory {
        /** The codec of the version, or null for a version the client doesn't speak. */
        public static ProtocolCodec create(byte version) {
            return version >= 1 && version <= 3 ? ZLIB : null;
        }
    }
}
