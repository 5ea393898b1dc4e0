package com.garnolor.dqc.io.stream;

import java.io.InputStream;

/**
 * Unsynchronized byte array input stream whose array can be replaced; for use by one thread only.
 */
public class NosyncByteArrayInputStream extends InputStream {
    /**
     * Starts empty, so reads before the first array is set return -1.
     */
    private byte[] buf = new byte[0];
    private int pos;
    private int count;

    /**
     * Reads len bytes of data starting at off.
     */
    public void setInternalByteArray(byte[] data, int off, int len) {
        this.buf = data;
        this.pos = off;
        // The caller must keep off + len within data. Nothing here checks the bounds.
        this.count = off + len;
    }

    @Override
    public int read() {
        // Masked, so byte 0xFF gives 255 and not -1.
        return pos < count ? buf[pos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (pos >= count) {
            // A read of zero bytes returns 0 even at the end, as InputStream requires.
            return len == 0 ? 0 : -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public int available() {
        return count - pos;
    }
}
