package com.garnolor.dqc.io.http;

import java.io.InputStream;

/**
 * Keeps the parent {@link InputStream} open when closed, e.g. the stream of a persistent connection; the name
 * the HTTP layer uses for {@link com.garnolor.dqc.commons.io.NonCloseableInputStream}.
 *
 */
public class NonCloseableInputStream extends com.garnolor.dqc.commons.io.NonCloseableInputStream {

    /**
     * The caller keeps ownership of the parent stream and must close it itself.
     */
    public NonCloseableInputStream(InputStream parent) {
        super(parent);
    }
}
