package com.garnolor.dqc.io.http;

import java.io.OutputStream;

/**
 * Keeps the parent {@link OutputStream} open when closed; closing only flushes it. The name the HTTP layer uses
 * for {@link com.garnolor.dqc.commons.io.NonCloseableOutputStream}.
 *
 */
public class NonClosableOutputStream extends com.garnolor.dqc.commons.io.NonCloseableOutputStream {

    /**
     * The caller keeps ownership of the parent stream and closes it.
     */
    public NonClosableOutputStream(OutputStream parent) {
        super(parent);
    }
}
