/*
 * Makes an input stream randomly readable by caching its prefix in a growing array. get reads
 * ahead from the stream until the requested end is cached, then copies from the cache. getStream
 * returns a stream that replays the cached bytes and then continues from the underlying stream.
 * Once that stream has read past the cache, get can no longer extend the cache and throws beyond
 * the cached size. The reported size is Long.MAX_VALUE because the stream's length is not known.
 */
package com.garnolor.dqc.io.storage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Transforms an inputstream to ByteBuffer.
 */
public class StreamByteBuffer extends AbstractByteBuffer {
    private final InputStream is;
    /**
     * Cache of the stream prefix; only its first size bytes are valid.
     */
    private byte[] data = new byte[4096];
    private int size = 0;
    /**
     * Set once a stream from getStream reads the underlying stream directly; after that, the cache
     * can no longer be extended in order.
     */
    private boolean streamShifted = false;

    /**
     * Constructs wrapper of the stream.
     * @param is        input stream
     */
    public StreamByteBuffer(InputStream is) {
        this.is = is;
    }

    @Override
    public long getSize() {
        return Long.MAX_VALUE;
    }

    @Override
    public IBuffer getPerThreadInstance() {
        return this;
    }

    @Override
    public void get(long pos, byte[] buf, int off, int len) throws IOException {
        // The cache is an array, so positions are limited to int range.
        if (pos < 0 || pos > Integer.MAX_VALUE) {
            throw new IndexOutOfBoundsException("invalid position");
        }
        final int ipos = (int) pos;
        ensureData(ipos + len);
        System.arraycopy(data, ipos, buf, off, len);
    }

    public InputStream getStream() {
        return new OriginalStream();
    }

    private void ensureData(int top) throws IOException {
        if (top > size) {
            if (streamShifted) {
                throw new IndexOutOfBoundsException("invalid position, stream already shifted");
            }
            if (top > data.length) {
                // Grows to one and a half times the needed end, e.g. top 5000 gives 7500 bytes, so
                // a series of slightly larger reads does not copy the array every time.
                byte[] nb = new byte[top * 3 / 2];
                System.arraycopy(data, 0, nb, 0, size);
                data = nb;
            }
            // Loops because read may return fewer bytes than asked. End of stream before top
            // throws EOFException.
            for (int l = top - size, r; l > 0; l -= r) {
                r = is.read(data, size, l);
                if (r < 0) {
                    throw new EOFException("end of stream before " + top);
                }
                size += r;
            }
        }
    }

    private class OriginalStream extends InputStream {
        /**
         * Each stream from getStream keeps its own position in the cache, but all of them share
         * the one underlying stream.
         */
        private int pos = 0;

        @Override
        public int read() throws IOException {
            if (pos < size) {
                return data[pos++] & 0xFF;
            } else {
                streamShifted = true;
                return is.read();
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Serves cached bytes first, then reads the rest directly from the underlying stream.
            int l = Math.min(len, size - pos);
            int r = 0;
            if (l > 0) {
                System.arraycopy(data, pos, b, off, l);
                pos += l;
                off += l;
                len -= l;
                r += l;
            }
            while (len > 0) {
                streamShifted = true;
                l = is.read(b, off, len);
                if (l < 0) {
                    // Returns -1 only when no bytes at all were delivered.
                    return r == 0 ? -1 : r;
                }
                off += l;
                len -= l;
                r += l;
            }
            return r;
        }
    }
}
