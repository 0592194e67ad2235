package com.pingan.ai.buffer.segment;

import java.io.Closeable;
import java.io.Flushable;

/**
 * 输出流,带超时时间
 *
 */
public interface Sink extends Closeable, Flushable {
    /**写入数据*/
    void write(Buffer source, long byteCount);

    /**冲刷*/
    @Override
    void flush();

    /**获取超时时间*/
    Timeout timeout();

    /**关闭该输出流*/
    @Override
    void close();
}
