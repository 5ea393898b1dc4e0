/*
 * Passes reads and skips through to the wrapped stream and adds each positive byte count to the
 * progress counter. End-of-stream results and zero-length skips add nothing, and marking is turned
 * off.
 */
package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports every byte read or skipped to a progress counter.
 */
public class ProgressAwareInputStream extends FilterInputStream {
    private final ProgressCounter progress;

    public ProgressAwareInputStream(InputStream is, ProgressCounter progress) {
        super(is);
        this.progress = progress;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            progress.inc();
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            // A block read adds its whole count in one call, so 4096 bytes read give one inc(4096)
            // rather than 4096 single increments.
            progress.inc(n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long s = in.skip(n);
        if (s > 0) {
            progress.inc(s);
        }
        return s;
    }

    @Override
    public boolean markSupported() {
        // a reset would count the same bytes twice
        return false;
    }
}
