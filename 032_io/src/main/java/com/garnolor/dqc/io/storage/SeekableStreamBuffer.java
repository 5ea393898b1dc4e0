/*
 * Exposes a seekable stream as a fixed-size buffer. It seeks only when a request does not start
 * where the previous read ended, so sequential reads run without seeking. get is synchronized, and
 * the instance serves as its own per-thread instance.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.io.SeekableInputStream;

import java.io.IOException;

public class SeekableStreamBuffer extends AbstractByteBuffer implements IBufferBase {
    private final SeekableInputStream sis;
    private final long size;
    private long currentPos = 0L;

    public SeekableStreamBuffer(SeekableInputStream sis, long size) {
        this.sis = sis;
        this.size = size;
    }

    @Override
    public synchronized void get(long pos, byte[] buf, int off, int len) throws IOException {
        // Only the end of the range is checked: with size 100, pos 96 and len 8 end at 104 and are
        // rejected.
        if (pos + len > size) {
            throw new IllegalArgumentException("position " + pos + " is out of range 0-" + size);
        }
        if (pos != currentPos) {
            sis.seek(pos);
        }
        sis.readFully(buf, off, len);
        // Remembers where the stream now stands, so the next contiguous read can skip the seek.
        currentPos = pos + len;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public IBuffer getPerThreadInstance() {
        return this;
    }

    @Override
    public void open() throws IOException {
    }

    @Override
    public void close() throws IOException {
        sis.close();
    }
}
