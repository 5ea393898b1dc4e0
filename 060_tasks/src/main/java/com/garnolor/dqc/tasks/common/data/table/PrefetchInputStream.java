/*
 * Input stream over a window of an IBuffer: set picks a start offset and a limit of readable
 * bytes, and reads return -1 once that limit is used up. Bytes pass through a 4096-byte buffer,
 * which is first filled with up to prefetch bytes (never more than the limit) and later refilled
 * with at most the bytes still wanted.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;
import java.io.InputStream;

class PrefetchInputStream extends InputStream {

    private final IBuffer storage;
    private final byte[] buf = new byte[4096];
    /**
     * Storage offset of the next byte not yet copied into buf, not the stream's read position.
     */
    private long pos;
    private int limit;
    private int rest;
    private int bufs, bufp;

    PrefetchInputStream(IBuffer storage) {
        this.storage = storage;
    }

    void set(long pos, int prefetch) throws IOException {
        set(pos, prefetch, prefetch);
    }

    void set(long pos, int prefetch, int limit) throws IOException {
        this.pos = pos;
        this.limit = limit;
        this.rest = limit;

        fillBuf(prefetch > limit ? limit : prefetch);
    }

    void setLimit(int limit) {
        // Shifts the remaining count by the change in limit, e.g. limit 50 with 10 bytes read
        // leaves rest at 40, and setLimit(60) raises it to 50.
        this.rest += limit - this.limit;
        this.limit = limit;
    }

    public int read() throws IOException {
        if (rest <= 0) {
            return -1;
        }

        if (bufp >= bufs) {
            fillBuf(rest);
        }

        --rest;
        return buf[bufp++] & 255;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (rest <= 0) {
            return -1;
        }

        int ln;
        int bp = off;
        len = Math.min(len, rest);
        while (len > 0) {
            ln = Math.min(len, bufs - bufp);

            if (ln > 0) {
                System.arraycopy(buf, bufp, b, bp, ln);

                bufp += ln;
                rest -= ln;

                bp += ln;
                len -= ln;
            }

            if (len > 0) {
                fillBuf(len);
            }
        }
        return bp - off;
    }

    private void fillBuf(int l) throws IOException {
        l = Math.min(l, buf.length);
        storage.get(pos, buf, 0, l);
        pos += l;
        bufp = 0;
        bufs = l;
    }

}
