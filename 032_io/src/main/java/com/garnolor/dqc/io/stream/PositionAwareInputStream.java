/*
 * Wraps another stream and adds to a long counter only the bytes the inner stream actually returns
 * or skips, so end-of-stream results do not move it. mark and reset save and restore the counter
 * alongside the inner stream's own mark.
 */
package com.garnolor.dqc.io.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read or skipped through it; the position is the number of bytes consumed since
 * the stream was created.
 */
public class PositionAwareInputStream extends FilterInputStream {
    private long position;
    private long mark;

    public PositionAwareInputStream(InputStream is) {
        super(is);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long s = in.skip(n);
        position += s;
        return s;
    }

    @Override
    public synchronized void mark(int readlimit) {
        in.mark(readlimit);
        // After 10 bytes, a mark and 5 more bytes, reset sets the position back to 10. If the
        // inner reset throws, the position is left unchanged.
        mark = position;
    }

    @Override
    public synchronized void reset() throws IOException {
        in.reset();
        position = mark;
    }

    public long getPosition() {
        return position;
    }
}
