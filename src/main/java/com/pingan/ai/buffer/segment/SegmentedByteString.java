/*
 * Exposes a ByteString view over the byte arrays of a Buffer's segment chain, sharing those arrays
 * rather than copying them. The constructor records each array with a directory of offsets.
 * getByte, size, rangeEquals, hashCode, toByteArray and write walk the arrays through that
 * directory. The text, hash-digest, case and substring methods first flatten everything into one
 * contiguous ByteString through asByteString. Serialization also goes through that flat copy.
 */
package com.pingan.ai.buffer.segment;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    final transient byte[][] segments;
    /**
     * The first half holds each segment's cumulative end offset within this string, and the second
     * half holds the start index inside the matching array. With segments of 3, 5 and 4 bytes cut
     * at 10 bytes, the first half is 3, 8, 10.
     */
    final transient int[] directory;

    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        // The buffer is walked twice: first to count how many segments cover byteCount, then to
        // fill segments and directory.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);
        int segmentCount = 0;
        int pos = 0;

        int offset = 0;
        Segment s;
        for(s = buffer.head; pos < byteCount; s = s.next) {
            if(s.limit == s.pos) {
                // An empty segment would give two equal end offsets, so it is treated as
                // impossible.
                throw new AssertionError("s.limit == s.pos");
            }

            pos += s.limit - s.pos;
            ++segmentCount;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        segmentCount = 0;

        for(s = buffer.head; offset < byteCount; s = s.next) {
            this.segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // The last segment may be only partly used, so its end offset stops at byteCount.
            if(offset > byteCount) {
                offset = byteCount;
            }

            this.directory[segmentCount] = offset;
            this.directory[segmentCount + this.segments.length] = s.pos;
            // The flag is set because the array is now referenced from this string as well as from
            // the buffer.
            s.shared = true;
            ++segmentCount;
        }

    }

    @Override
    public final String utf8() {
        return this.asByteString().utf8();
    }

    @Override
    public final String base64() {
        return this.asByteString().base64();
    }

    @Override
    public final String hex() {
        return this.asByteString().hex();
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return this.asByteString().toAsciiLowercase();
    }

    @Override
    public final ByteString toAsciiUppercase() {
        return this.asByteString().toAsciiUppercase();
    }

    @Override
    public final ByteString sha256() {
        return this.asByteString().sha256();
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        return this.asByteString().substring(beginIndex, endIndex);
    }

    @Override
    public final byte getByte(int pos) {
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1L);
        int segment = this.segmentIndex(pos);
        int segmentOffset = segment == 0?0:this.directory[segment - 1];
        int segmentPos = this.directory[this.segments.length + segment];
        // The array index is the position within the segment plus that segment's start. For
        // example, pos 5 with ends 3, 8 lands in segment 1 at its start + 2.
        return this.segments[segment][pos - segmentOffset + segmentPos];
    }

    private int segmentIndex(int pos) {
        // Searching for pos + 1 among the end offsets finds the first segment whose end exceeds
        // pos. With ends 3, 8, 10, pos 2 finds 3 at index 0, while pos 3 gets insertion point 1
        // through ~.
        int segment = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return segment >= 0?segment:~segment;
    }

    @Override
    public final int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override
    public final byte[] toByteArray() {
        byte[] result = new byte[this.directory[this.segments.length - 1]];
        int resultPos = 0;

        for(int s = 0; s < this.segments.length; ++s) {
            int pos = this.directory[this.segments.length + s];
            int limit = this.directory[s];
            // Each segment contributes its end offset minus the bytes already copied, because the
            // directory ends are cumulative.
            System.arraycopy(this.segments[s], pos, result, resultPos, limit - resultPos);
            resultPos = limit;
        }

        return result;
    }

    @Override
    final void write(Buffer buffer) {
        int offset = 0;

        for(int s = 0; s < this.segments.length; ++s) {
            int pos = this.directory[this.segments.length + s];
            int limit = this.directory[s];
            byte[] data = this.segments[s];
            // New Segment objects point at the same arrays. The buffer's list is circular, so an
            // empty buffer gets a self-linked node and any other buffer gets the segment appended
            // before head.
            Segment segment = new Segment(data, pos, pos + limit - offset);
            if(buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }

            offset = limit;
        }

        // After the loop, offset equals the last end offset, which is the total size.
        buffer.size += offset;
    }

    @Override
    public final boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if(offset >= 0 && offset <= this.size() - byteCount) {
            for(int segmentOffset = this.segmentIndex(offset); byteCount > 0; ++segmentOffset) {
                int segmentPos = segmentOffset == 0?0:this.directory[segmentOffset - 1];
                // Bytes taken from this segment run from offset to the segment's end, capped at
                // byteCount. With ends 3, 8, offset 2 and byteCount 4, this compares 1 byte in
                // segment 0, then 3 bytes in segment 1.
                int segmentSize = Math.min(byteCount, segmentPos + this.directory[segmentOffset] - segmentPos - offset);
                int segmentOffsetInArray = offset - segmentPos + this.directory[this.segments.length + segmentOffset];
                if(!other.rangeEquals(otherOffset, this.segments[segmentOffset], segmentOffsetInArray, segmentSize)) {
                    return false;
                }

                offset += segmentSize;
                otherOffset += segmentSize;
                byteCount -= segmentSize;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, this one also checks the array's bounds before
        // comparing.
        if(offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            for(int segmentOffset = this.segmentIndex(offset); byteCount > 0; ++segmentOffset) {
                int segmentPos = segmentOffset == 0?0:this.directory[segmentOffset - 1];
                int segmentSize = Math.min(byteCount, segmentPos + this.directory[segmentOffset] - segmentPos - offset);
                int segmentOffsetInArray = offset - segmentPos + this.directory[this.segments.length + segmentOffset];
                if(!Util.arrayRangeEquals(this.segments[segmentOffset], segmentOffsetInArray, other, otherOffset, segmentSize)) {
                    return false;
                }

                offset += segmentSize;
                otherOffset += segmentSize;
                byteCount -= segmentSize;
            }

            return true;
        } else {
            return false;
        }
    }

    private ByteString asByteString() {
        return new ByteString(this.toByteArray());
    }

    @Override
    public final boolean equals(Object o) {
        // Sizes are compared first, so rangeEquals runs only over a matching length.
        return o == this || o instanceof ByteString && ((ByteString)o).size() == this.size() && this.rangeEquals(0, (ByteString)o, 0, this.size());
    }

    @Override
    public final int hashCode() {
        // Zero marks an uncached hash, so content whose hash is zero is recomputed on every call.
        int result = this.hash;
        if(result != 0) {
            return result;
        } else {
            result = 1;
            int offset = 0;

            for(int s = 0; s < this.segments.length; ++s) {
                byte[] segment = this.segments[s];
                int segmentOffset = this.directory[this.segments.length + s];
                int segmentSize = this.directory[s];

                for(int segmentPos = segmentOffset; segmentPos < segmentOffset + segmentSize - offset; ++segmentPos) {
                    // The fold runs over every byte in order, so the result depends only on the
                    // bytes and not on how they are split across segments.
                    result = 31 * result + segment[segmentPos];
                }

                offset = segmentSize;
            }

            return this.hash = result;
        }
    }

    @Override
    public final String toString() {
        return this.asByteString().toString();
    }

    private Object writeReplace() {
        // Serialization writes a flat ByteString because the segment fields are transient.
        return this.asByteString();
    }
}
