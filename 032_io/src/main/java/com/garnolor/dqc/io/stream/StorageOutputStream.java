package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered output stream writing sequentially into a read-write storage, from a given offset on.
 * Flushing (and closing) writes the buffered bytes and flushes the storage; the storage itself is
 * not closed.
 */
public class StorageOutputStream extends OutputStream {
    private static final int DEFAULT_BUFSIZE = 64 * 1024;

    private final IRWStorage storage;
    private final byte[] buf;
    private int count;
    /**
     * Storage offset where the buffered bytes will be written.
     */
    private long pos;

    public StorageOutputStream(IRWStorage storage) {
        this(storage, 0);
    }

    public StorageOutputStream(IRWStorage storage, long offset) {
        this(storage, offset, DEFAULT_BUFSIZE);
    }

    public StorageOutputStream(IRWStorage storage, long offset, int bufSize) {
        this.storage = storage;
        this.pos = offset;
        // bufSize must be at least 1, or write(int) fails on the empty array.
        this.buf = new byte[bufSize];
    }

    @Override
    public void write(int b) throws IOException {
        // A full buffer is written only when the next byte arrives.
        if (count >= buf.length) {
            writeBuffer();
        }
        buf[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Buffered bytes are written first, so storage order matches write order.
        if (len >= buf.length) {
            // large blocks go straight to the storage
            writeBuffer();
            storage.write(pos, b, off, len);
            pos += len;
            return;
        }
        // If the block does not fit in the space left, the buffer is written out first. Blocks are
        // never split.
        if (len > buf.length - count) {
            writeBuffer();
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    @Override
    public void flush() throws IOException {
        writeBuffer();
        storage.flush();
    }

    @Override
    public void close() throws IOException {
        // Close only flushes: the storage stays open and calling close twice is harmless.
        flush();
    }

    private void writeBuffer() throws IOException {
        if (count > 0) {
            storage.write(pos, buf, 0, count);
            pos += count;
            count = 0;
        }
    }
}
