package com.garnolor.dqc.io.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Remembers whether the end of the {@link InputStream} has been reached by a read.
 *
 */
public class EofInputStream extends FilterInputStream {

    /**
     * Set only by a read that returns -1; skip, available and zero-length reads never set it.
     */
    private boolean eof = false;

    public EofInputStream(InputStream parent) {
        super(parent);
    }

    @Override
    public int read() throws IOException {
        int b = this.in.read();
        if (b < 0) {
            this.eof = true;
        }
        return b;
    }

    /**
     * FilterInputStream sends read(byte[]) here, so that form is covered too.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = this.in.read(b, off, len);
        if (n < 0) {
            this.eof = true;
        }
        return n;
    }

    /**
     * @return {@code true} once a read has returned the end of the stream
     */
    public boolean isEof() {
        return this.eof;
    }
}
