package com.garnolor.dqc.commons.io;

import java.io.Reader;

/**
 * Reader of no characters (always at its end).
 */
public class NullReader extends Reader {

    private static final NullReader INSTANCE = new NullReader();

    /**
     * One shared instance suffices: the reader holds no state and close does nothing.
     */
    public static NullReader getInstance() {
        return INSTANCE;
    }

    @Override
    public int read(char[] cbuf, int off, int len) {
        return -1;
    }

    @Override
    public void close() {
        // nothing to close
    }
}
