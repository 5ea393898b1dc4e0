package com.garnolor.dqc.commons.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream wrapper whose {@link #close()} only flushes and leaves the wrapped stream open
 * (e.g. for {@code System.out}).
 */
public class NonCloseableOutputStream extends FilterOutputStream {

    public NonCloseableOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * FilterOutputStream would write the array one byte at a time; passing it on keeps bulk
     * writes.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Flushing makes buffered data reach the wrapped stream even though it stays open.
        flush();
    }
}
