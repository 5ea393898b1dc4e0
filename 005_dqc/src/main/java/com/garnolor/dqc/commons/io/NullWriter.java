package com.garnolor.dqc.commons.io;

import java.io.Writer;

/**
 * Writer that discards everything written to it.
 */
public class NullWriter extends Writer {

    /**
     * Every write succeeds, even after close, and nothing is kept.
     */
    @Override
    public void write(char[] cbuf, int off, int len) {
        // discarded
    }

    @Override
    public void flush() {
        // nothing to flush
    }

    @Override
    public void close() {
        // nothing to close
    }
}
