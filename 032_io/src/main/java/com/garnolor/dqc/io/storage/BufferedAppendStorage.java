/*
 * Wraps an IRWStorage and collects writes at or just past its end in a memory buffer, sending
 * writes below that region straight to the delegate. bufPos is the delegate offset where the
 * buffered bytes start and bufPtr is how many are held, so the logical size is their sum. open
 * must be called first to set bufPos from the delegate's size. flush, close and setSize write the
 * buffer out before they touch the delegate.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Buffered storage optimized for append operations.
 */
public class BufferedAppendStorage implements IRWStorage {
    private final IRWStorage delegate;
    private final byte[] appendBuf;
    /**
     * Number of valid bytes in appendBuf; they stand for delegate positions bufPos up to bufPos +
     * bufPtr.
     */
    private int bufPtr;
    private long bufPos;

    public BufferedAppendStorage(final IRWStorage delegate, final int bufSize) {
        this.delegate = delegate;
        appendBuf = new byte[bufSize];
    }

    public BufferedAppendStorage(final IRWStorage delegate) {
        this(delegate, 64 * 1024);
    }

    @Override
    public void close() throws IOException {
        flushBuffer();
        delegate.close();
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        delegate.flush();
    }

    @Override
    public long getSize() {
        return bufPos + bufPtr;
    }

    @Override
    public void open() throws IOException {
        delegate.open();
        bufPos = delegate.getSize();
        bufPtr = 0;
    }

    @Override
    public void read(long position, byte[] buffer, int off, int len) throws IOException {
        if (len <= 0) {
            return;
        }
        // Bytes below bufPos are already on the delegate, so they are read there first and the
        // rest comes from the buffer.
        if (position < bufPos) {
            final int ln = (int) Math.min(len, bufPos - position);
            delegate.read(position, buffer, off, ln);
            off += ln;
            len -= ln;
            position += ln;
        }
        if (len > 0) {
            int ln = (int) Math.min(len, bufPos + bufPtr - position);
            if (ln > 0) {
                System.arraycopy(appendBuf, (int) (position - bufPos), buffer, off, ln);
                off += ln;
                len -= ln;
            }
            // Bytes past the logical size read as zeros, e.g. reading 10 bytes at bufPos with
            // bufPtr 4 copies 4 bytes and zero-fills 6.
            while (len-- > 0) {
                buffer[off++] = 0;
            }
        }
    }

    @Override
    public void setSize(long size) throws IOException {
        flushBuffer();
        delegate.setSize(size);
        bufPos = delegate.getSize();
    }

    @Override
    public void write(long position, byte[] buffer, int off, int len) throws IOException {
        if (len <= 0) {
            return;
        }
        if (position < bufPos) {
            final int ln = (int) Math.min(len, bufPos - position);
            delegate.write(position, buffer, off, ln);
            off += ln;
            len -= ln;
            position += ln;
        }
        if (len > 0) {
            // A write that starts inside the buffered region or right at its end goes into
            // appendBuf; one that starts further on takes the else branch.
            if (position <= bufPos + bufPtr) {
                int ln = (int) Math.min(len, bufPos + appendBuf.length - position);
                System.arraycopy(buffer, off, appendBuf, (int) (position - bufPos), ln);
                off += ln;
                len -= ln;
                position += ln;
                // bufPtr only grows, so overwriting earlier buffered bytes never shrinks the
                // region.
                bufPtr = (int) Math.max(bufPtr, position - bufPos);
                if (len > 0) {
                    flushBuffer();
                    // After the flush bufPos equals position, so the remainder either starts a
                    // fresh buffer or, if it is at least a buffer long, goes straight to the
                    // delegate.
                    if (len < appendBuf.length) {
                        System.arraycopy(buffer, off, appendBuf, 0, len);
                        bufPtr = len;
                    } else {
                        delegate.write(bufPos, buffer, off, len);
                        bufPos += len;
                    }
                }
            } else {
                // Gap past the current end: flush, move bufPos to the write position and retry,
                // which now takes the in-buffer path with an empty buffer.
                flushBuffer();
                bufPos = position;
                write(position, buffer, off, len);
            }
        }
    }

    /**
     * Writes the held bytes at bufPos and moves bufPos past them; does nothing when the buffer is
     * empty.
     */
    private void flushBuffer() throws IOException {
        if (bufPtr == 0) {
            return;
        }
        delegate.write(bufPos, appendBuf, 0, bufPtr);
        bufPos += bufPtr;
        bufPtr = 0;
    }
}
