package com.pingan.core.im.protocol;

/** Told whether each frame given to the writer went out. */
public interface WriterProtocolListener {
    void onIMProtocolWriterSucess(IMProtocol imProtocol);

    void onIMProtocolWriterError(IMProtocol imProtocol);
}
