package com.garnolor.dqc.io.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Keeps the parent {@link InputStream} open when closed, e.g. the stream of a persistent connection.
 *
 */
public class NonCloseableInputStream extends FilterInputStream {

    public NonCloseableInputStream(InputStream parent) {
        super(parent);
    }

    @Override
    public void close() {
        // the parent stays open
    }
}
