/*
 * Starts a daemon thread in its constructor that reads frames one after another: version byte,
 * 2-byte type, 4-byte length, then exactly that many payload bytes. Each frame goes to the
 * listener on that reader thread. Errors are reported only if shutdown has not been called, so
 * closing the socket after shutdown stays silent.
 */
package com.pingan.core.im.protocol;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads frames (see IMProtocol) from the socket on its own thread and hands each to the listener.
 */
public class MessageReaderProtocol {

    private final DataInputStream in;
    private final ReaderProtocolListener listener;
    private volatile boolean done;

    public MessageReaderProtocol(InputStream in, ReaderProtocolListener listener) {
        this.in = new DataInputStream(in);
        this.listener = listener;
        Thread thread = new Thread(this::readLoop, "IMProtocolReader");
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop() {
        try {
            while (!done) {
                IMProtocol protocol = IMProtocol.Factory.create(in.readByte());
                protocol.setType(in.readShort());
                // A negative length throws NegativeArraySizeException, which is caught as a
                // RuntimeException and reported with code 1.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                protocol.setData(data);
                listener.onIMProtocolReaderSucess(protocol);
            }
        } catch (EOFException e) {
            // End of stream is code 16.
            if (!done) {
                listener.onIMProtocolReaderError(16);
            }
        } catch (IOException | RuntimeException e) {
            if (!done) {
                listener.onIMProtocolReaderError(1);
            }
        }
    }

    /** Stops handing on frames; the socket's closing ends the read. */
    public void shutdown() {
        done = true;
    }
}
