package com.garnolor.dqc.io.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered input stream whose skip goes on until the requested number of bytes is skipped or the
 * end of the stream is reached; the plain buffered stream may skip fewer bytes.
 */
public class FixedBufferedInputStream extends BufferedInputStream {

    public FixedBufferedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long total = 0;
        // For n of 0 or less, the loop does not run and the method returns 0.
        while (total < n) {
            long s = super.skip(n - total);
            if (s <= 0) {
                // skip may stop short without being at the end, so a read decides
                if (read() < 0) {
                    break;
                }
                // The byte just read counts as skipped; the loop then tries a real skip again.
                s = 1;
            }
            total += s;
        }
        return total;
    }
}
