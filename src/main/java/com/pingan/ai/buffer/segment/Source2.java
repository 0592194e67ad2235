/*
 * Reads bytes into a Buffer, exposes a Timeout, and can be closed.
 */
package com.pingan.ai.buffer.segment;

import java.io.Closeable;

/**
 *输入流,带超时时间
 */
public interface Source2 extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close();
}
