package com.garnolor.dqc.commons.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Input stream that can move to an absolute position.
 */
public abstract class SeekableInputStream extends InputStream {

    /**
     * Moves to the absolute position; the next read returns the byte at that position.
     */
    public abstract void seek(long position) throws IOException;

    /**
     * @return the current absolute position
     */
    public abstract long getPos() throws IOException;

    /**
     * Fills the whole array.
     *
     * @throws EOFException if the stream ends before
     */
    public void readFully(byte[] bytes) throws IOException {
        readFully(bytes, 0, bytes.length);
    }

    /**
     * Reads exactly {@code len} bytes.
     *
     * @throws EOFException if the stream ends before
     */
    public void readFully(byte[] bytes, int start, int len) throws IOException {
        StreamUtils.readFully(this, bytes, start, len);
    }

    /**
     * Reads bytes into the remaining space of the buffer.
     *
     * @return number of bytes read, -1 at the end of the stream
     */
    public int read(ByteBuffer buf) throws IOException {
        // A temporary array of the free space is used per call, so heap and direct buffers work
        // alike.
        byte[] tmp = new byte[buf.remaining()];
        int n = read(tmp, 0, tmp.length);
        // Nothing is put when read gives 0 or -1; -1 goes back to the caller unchanged.
        if (n > 0) {
            buf.put(tmp, 0, n);
        }
        return n;
    }

    /**
     * Fills the remaining space of the buffer.
     *
     * @throws EOFException if the stream ends before
     */
    public void readFully(ByteBuffer buf) throws IOException {
        byte[] tmp = new byte[buf.remaining()];
        // The buffer is filled only after all bytes arrived; on EOFException its position is
        // unchanged.
        readFully(tmp);
        buf.put(tmp);
    }
}
