/*
 * sendIMProtocol can be called from any thread and only queues the frame. One daemon thread takes
 * frames in FIFO order, writes version, type, length and payload, flushes each frame, then tells
 * the listener. Shutdown clears the queue and enqueues a sentinel that ends the thread.
 */
package com.pingan.core.im.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes frames (see IMProtocol) to the socket on its own thread, in the order they were given.
 */
public class MessageWriterProtocol {

    /**
     * Sentinel matched by identity; it is never written.
     */
    private static final IMProtocol STOP = new IMProtocol((byte) 0);

    private final DataOutputStream out;
    private final WriterProtocolListener listener;
    private final BlockingQueue<IMProtocol> queue = new LinkedBlockingQueue<>();
    private volatile boolean done;

    public MessageWriterProtocol(OutputStream out, WriterProtocolListener listener) {
        this.out = new DataOutputStream(out);
        this.listener = listener;
        Thread thread = new Thread(this::writeLoop, "IMProtocolWriter");
        thread.setDaemon(true);
        thread.start();
    }

    public void sendIMProtocol(IMProtocol protocol) throws IOException {
        if (done) {
            throw new IOException("writer is shut down");
        }
        queue.add(protocol);
    }

    private void writeLoop() {
        while (true) {
            IMProtocol protocol;
            try {
                protocol = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (protocol == STOP) {
                return;
            }
            try {
                out.writeByte(protocol.getVersion());
                out.writeShort(protocol.getType());
                // A null payload is written as length 0 with no bytes following, matching
                // getDataLength.
                out.writeInt(protocol.getDataLength());
                if (protocol.getData() != null) {
                    out.write(protocol.getData());
                }
                out.flush();
                listener.onIMProtocolWriterSucess(protocol);
            } catch (IOException e) {
                listener.onIMProtocolWriterError(protocol);
            }
        }
    }

    /** Stops the writer; frames not yet written are dropped. */
    public void shutdown() {
        done = true;
        // Clearing before adding STOP makes STOP the next frame taken; a frame already being
        // written still finishes.
        queue.clear();
        queue.add(STOP);
    }
}
