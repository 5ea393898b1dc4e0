package com.garnolor.dqc.commons.io;

import java.io.IOException;

/**
 * Random access to bytes (a memory mapped file, a buffer, a storage), addressed by int positions.
 */
public interface IByteBufferAbstraction {

    /**
     * Positions are absolute byte offsets; as ints they reach at most Integer.MAX_VALUE bytes.
     */
    byte get(int pos) throws IOException;

    /** Reads a 4-byte int at the position */
    int getInt(int pos) throws IOException;

    /** Reads a 2-byte short at the position */
    int getShort(int pos) throws IOException;

    /** @return number of bytes available */
    int limit() throws IOException;

    /** Reads {@code len} bytes from the position into the buffer */
    void read(int pos, byte[] buffer, int off, int len) throws IOException;
}
