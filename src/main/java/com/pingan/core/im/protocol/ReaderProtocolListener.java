package com.pingan.core.im.protocol;

/** Told of each frame read, and of the end of the stream (code 16) or a read error (code 1). */
public interface ReaderProtocolListener {
    void onIMProtocolReaderSucess(IMProtocol imProtocol);

    void onIMProtocolReaderError(int code);
}
