package com.pingan.ai.buffer.segment;

/**
 * Bytes held in a circular list of segments.
 */
public class Buffer {
    // The first segment, null when empty; head.prev is the last.
    Segment head;
    long size;
}
