package com.pingan.ai.buffer.segment;

/**
 * A part of a Buffer: the readable bytes of data run from pos up to limit. A shared array is also
 * referenced elsewhere and must not be written to.
 */
final class Segment {
    final byte[] data;
    int pos;
    int limit;
    boolean shared;
    Segment next;
    Segment prev;

    /**
     * A segment over an array that belongs to someone else, so it is shared.
     */
    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = true;
    }

    /**
     * Inserts segment right after this one in the list and returns it.
     */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
