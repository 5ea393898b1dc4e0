/*
 * Presents chosen ranges of an underlying buffer as one contiguous buffer. The constructor sorts
 * the ranges by source position and lays them end to end from logical offset zero. A logical
 * position p inside segment s therefore maps to source position p - s.offset + s.pos. Typed reads
 * and map go straight to the delegate when the requested bytes fit in one segment; otherwise
 * readBuf copies piece by piece across consecutive segments. Per-thread copies share the segment
 * table and differ only in their delegate.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Represents a sufficiently large segment of underlying buffer which is divided to shorter segments.
 * Every segment can be specified by its position and length in the underlying buffer.
 */
public class SegmentedBuffer extends AbstractBuffer {
    private final IBuffer delegate;
    /**
     * Sorted by source position, with offsets that accumulate the lengths before each entry.
     */
    private final Segment[] segments;
    private final long size;

    /**
     * Constructs buffer segment with specified segmentation.
     * @param delegate  entire data
     * @param offs      segment start position in entire data
     * @param lens      segment length in entire data
     */
    public SegmentedBuffer(IBuffer delegate, long[] offs, long[] lens) {
        AssertUtil.assertTrue(offs != null && offs.length > 0, "offset array must not be empty");
        AssertUtil.assertTrue(lens != null && lens.length > 0, "length array must not be empty");
        AssertUtil.assertEquals(offs.length, lens.length, "offset and length array must have the same size");

        this.delegate = delegate;
        this.segments = getSegments(offs, lens);
        // The last offset plus its length equals the sum of all segment lengths.
        this.size = segments[segments.length - 1].offset + segments[segments.length - 1].len;
    }

    /**
     * Shares the parent's segment array. Offsets are only written while getSegments builds it.
     */
    private SegmentedBuffer(IBuffer delegate, SegmentedBuffer parent) {
        this.delegate = delegate;
        this.segments = parent.segments;
        this.size = parent.size;
    }

    @Override
    public void get(long pos, byte[] buf, int off, int len) throws IOException {
        readBuf(pos, buf, off, len);
    }

    @Override
    public byte getByte(long pos) throws IOException {
        final Segment s = findSegment(pos, 1);
        if (s != null) {
            return delegate.getByte(pos - s.offset + s.pos);
        }
        // The value crosses a segment boundary, so its bytes are gathered into an array and
        // decoded from there.
        byte[] b = readBuf(pos, new byte[1], 0, 1);
        return b[0];
    }

    @Override
    public short getShort(long pos) throws IOException {
        final Segment s = findSegment(pos, 2);
        if (s != null) {
            return delegate.getShort(pos - s.offset + s.pos);
        }
        byte[] b = readBuf(pos, new byte[2], 0, 2);
        return SerializationUtils.deserializeShort(b, 0);
    }

    @Override
    public int getInt(long pos) throws IOException {
        final Segment s = findSegment(pos, 4);
        if (s != null) {
            return delegate.getInt(pos - s.offset + s.pos);
        }
        byte[] b = readBuf(pos, new byte[4], 0, 4);
        return SerializationUtils.deserializeInt(b, 0);
    }

    @Override
    public long getLong(long pos) throws IOException {
        final Segment s = findSegment(pos, 8);
        if (s != null) {
            return delegate.getLong(pos - s.offset + s.pos);
        }
        byte[] b = readBuf(pos, new byte[8], 0, 8);
        return SerializationUtils.deserializeLong(b, 0);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public IBuffer getPerThreadInstance() {
        IBuffer tsd = delegate.getPerThreadInstance();
        // If the delegate already works as its own per-thread instance, this buffer is reused.
        // Otherwise it is rewrapped around the new delegate.
        if (tsd == delegate) {
            return this;
        }
        return new SegmentedBuffer(tsd, this);
    }

    @Override
    public IBuffer map(long pos, long len) throws IOException {
        // A range inside one segment is mapped straight onto the delegate. A range crossing
        // segments falls back to the base class.
        final Segment s = findSegment(pos, len);
        return s != null
                ? delegate.map(pos - s.offset + s.pos, len)
                : super.map(pos, len);
    }

    @Override
    public long getSourcePosition(long pos) {
        // With len 0 a segment is always found for an in-range pos, because the chosen segment
        // ends beyond pos. An out-of-range pos throws IllegalArgumentException.
        final Segment s = findSegment(pos, 0);
        return pos - s.offset + s.pos;
    }

    /**
     * Copies across segment boundaries. E.g. segments of lengths 10 and 5, reading pos 8 with len
     * 4: 2 bytes come from the first segment's source pos+8, then 2 bytes from the start of the
     * second.
     */
    private byte[] readBuf(long pos, byte[] buf, int off, int len) throws IOException {
        int i = findSegment(pos);
        // Converts the logical position to an offset inside the first segment.
        pos -= segments[i].offset;
        while (len > 0) {
            final Segment s = segments[i];
            int ln = (int) Math.min(len, s.len - pos);
            delegate.get(pos + s.pos, buf, off, ln);
            off += ln;
            len -= ln;
            // Every segment after the first is read from its beginning.
            pos = 0;
            i++;
        }
        return buf;
    }

    private Segment findSegment(long pos, long len) {
        Segment s = segments[findSegment(pos)];
        // Returns the segment only if [pos, pos+len) lies entirely inside it; null means the range
        // spans segments.
        if (pos + len <= s.offset + s.len) {
            return s;
        }
        return null;
    }

    private int findSegment(long pos) {
        if (pos >= 0 && pos < size) {
            // Scans backwards for the last segment whose offset is at most pos. That is the
            // segment containing pos.
            for(int i = segments.length - 1; i >= 0; i--) {
                if (pos >= segments[i].offset) {
                    return i;
                }
            }
        }
        throw new IllegalArgumentException("position " + pos + " is out of range 0-" + size);
    }

    private static Segment[] getSegments(long[] offs, long[] lens) {
        Segment[] out = new Segment[offs.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new Segment(offs[i], lens[i]);
        }
        // The caller's order is not kept. E.g. offs {100, 0}, lens {5, 10} become (0,10) at offset
        // 0 and (100,5) at offset 10, so logical 12 maps to source 102.
        Arrays.sort(out);
        long p = 0;
        for (int i = 0; i < out.length; i++) {
            out[i].offset = p;
            p += out[i].len;
        }
        return out;
    }

    /**
     * Ordered by source position only; equal positions compare as equal.
     */
    private static class Segment implements Comparable {
        private final long pos;
        private final long len;
        /**
         * Not final because it is assigned after sorting.
         */
        private long offset;

        private Segment(long pos, long len) {
            this.pos = pos;
            this.len = len;
        }

        @Override
        public int compareTo(Object o) {
            final Segment s = (Segment) o;
            if (this.pos < s.pos) return -1;
            else if (this.pos > s.pos) return 1;
            else return 0;
        }
    }
}
