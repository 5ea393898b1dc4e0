package com.garnolor.dqc.commons.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Input stream wrapper whose {@link #close()} leaves the wrapped stream open, e.g. for readers
 * that close their stream but must not end the caller's stream.
 */
public class NonCloseableInputStream extends FilterInputStream {

    public NonCloseableInputStream(InputStream in) {
        super(in);
    }

    /**
     * Only close is overridden; the caller still has to close the wrapped stream itself.
     */
    @Override
    public void close() {
        // the wrapped stream stays open
    }
}
