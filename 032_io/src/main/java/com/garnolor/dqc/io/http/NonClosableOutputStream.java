package com.garnolor.dqc.io.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the parent {@link OutputStream} open when closed; closing only flushes it.
 *
 */
public class NonClosableOutputStream extends FilterOutputStream {

    public NonClosableOutputStream(OutputStream parent) {
        super(parent);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        this.out.flush();
    }
}
