/*
 * Wraps a stream and reports end of data once a fixed number of bytes has been read, whatever the
 * parent still holds.
 */
package com.garnolor.dqc.io.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Limits the number of provided bytes from the {@link InputStream}.
 *
 */
public class ConstrainedInputStream extends InputStream {

    /**
     * Bytes still allowed; once it reaches zero every read returns -1 without touching the parent.
     */
    private long capacity;

    private final InputStream parent;

    public ConstrainedInputStream(InputStream parent, long capacity) {
        this.parent = parent;
        this.capacity = capacity;
    }

    @Override
    public int read() throws IOException {
        if (this.capacity <= 0L) {
            return -1;
        }
        this.capacity--;
        return this.parent.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.capacity <= 0L) {
            return -1;
        }
        // Clips the request to the remaining budget; with capacity 3 and len 10 at most 3 bytes
        // are read.
        if (len > this.capacity) {
            len = (int) this.capacity;
        }
        int l = this.parent.read(b, off, len);
        // End of stream or a zero-length read leaves the budget unchanged.
        if (l <= 0) {
            return l;
        }
        this.capacity -= l;
        return l;
    }

    @Override
    public int available() throws IOException {
        // Reports the remaining budget, not what the parent can deliver without blocking.
        return (int) this.capacity;
    }

    @Override
    public void close() throws IOException {
        this.parent.close();
    }

}
