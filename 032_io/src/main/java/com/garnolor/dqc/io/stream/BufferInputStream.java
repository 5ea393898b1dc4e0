/*
 * Streams bytes out of an IBuffer through a long read position that each read and skip advances
 * and that every call checks against the buffer's current size.
 */
package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream reading a random access buffer sequentially, from a given offset up to the end of
 * the buffer. Closing the stream leaves the buffer open.
 */
public class BufferInputStream extends InputStream {
    private final IBuffer buffer;
    private long pos;

    public BufferInputStream(IBuffer buffer) {
        this(buffer, 0);
    }

    public BufferInputStream(IBuffer buffer, long offset) {
        this.buffer = buffer;
        this.pos = offset;
    }

    @Override
    public int read() throws IOException {
        if (pos >= buffer.getSize()) {
            return -1;
        }
        // Masking keeps the result in 0 to 255, so a stored byte -1 is not taken for end of
        // stream.
        return buffer.getByte(pos++) & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        long avail = buffer.getSize() - pos;
        if (avail <= 0) {
            return -1;
        }
        // The cast stays within int range because the count never exceeds len; a request for 100
        // bytes with 30 left copies 30.
        int n = (int) Math.min(len, avail);
        buffer.get(pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public long skip(long n) {
        if (n <= 0) {
            return 0;
        }
        // A position at or past the end skips 0 rather than a negative count.
        long s = Math.min(n, Math.max(0, buffer.getSize() - pos));
        pos += s;
        return s;
    }

    @Override
    public int available() {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, buffer.getSize() - pos));
    }
}
