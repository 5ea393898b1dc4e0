package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Basic random access buffer
 */
public interface IBuffer {
    byte getByte(long pos) throws IOException;

    short getShort(long pos) throws IOException;

    int getInt(long pos) throws IOException;

    long getLong(long pos) throws IOException;

    void get(long pos, byte[] buf, int off, int len) throws IOException;

    long getSize();

    /**
     * May return this instance when it is safe to share between threads.
     */
    IBuffer getPerThreadInstance();

    /**
     * Map a range of the buffer. If mapping is not possible, return instance of RangeBuffer.
     *
     * @param pos the position of range
     * @param len range length
     * @return range buffer or the same instance of buffer
     * @throws IOException
     */
    IBuffer map(long pos, long len) throws IOException;

    /**
     * Translates a position in this buffer to the matching position in the underlying source, such
     * as a file offset.
     */
    long getSourcePosition(long pos);

    boolean isMemoryMapped();
}
