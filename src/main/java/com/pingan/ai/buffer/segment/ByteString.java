/*
 * Holds an immutable byte array and reads it as UTF-8, Base64 or hex. It derives new instances
 * (case-folded, SHA-256, sub-ranges) by going through okio's ByteString, compares ranges and
 * caches its hash. write links the array into a Buffer's circular segment list without copying, so
 * the array must not change afterwards.
 */
package com.pingan.ai.buffer.segment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable string of bytes held in one array. SegmentedByteString is the form that shares a
 * Buffer's segments instead. The encodings and digests are handed on to okio.
 */
public class ByteString {
    final byte[] data;
    // Cached hashCode, 0 until computed.
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return okio.ByteString.of(data).base64();
    }

    public String hex() {
        return okio.ByteString.of(data).hex();
    }

    public ByteString toAsciiLowercase() {
        return new ByteString(okio.ByteString.of(data).toAsciiLowercase().toByteArray());
    }

    public ByteString toAsciiUppercase() {
        return new ByteString(okio.ByteString.of(data).toAsciiUppercase().toByteArray());
    }

    public ByteString sha256() {
        return new ByteString(okio.ByteString.of(data).sha256().toByteArray());
    }

    public ByteString substring(int beginIndex, int endIndex) {
        return new ByteString(okio.ByteString.of(data).substring(beginIndex, endIndex).toByteArray());
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        // Returns a clone so callers cannot alter the array that instances and buffer segments
        // share.
        return data.clone();
    }

    /**
     * Appends the bytes to the buffer as one segment that shares this array.
     */
    void write(Buffer buffer) {
        Segment segment = new Segment(data, 0, data.length);
        // An empty buffer gets a one-segment ring that points to itself; otherwise pushing after
        // head.prev, the last segment, appends at the tail.
        if (buffer.head == null) {
            segment.prev = segment.next = segment;
            buffer.head = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps the roles so the byte-array overload does the bounds checks on both sides.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range offsets return false instead of throwing; for example, size 4, offset 2 and
        // byteCount 3 fail at 2 <= 4 - 3, which is 2 <= 1.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0
                && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // A hash that is really 0 is recomputed on every call; the result stays the same.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
