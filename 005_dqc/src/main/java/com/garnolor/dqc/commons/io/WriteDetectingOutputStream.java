package com.garnolor.dqc.commons.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream wrapper that records whether anything has been written through it.
 */
public class WriteDetectingOutputStream extends FilterOutputStream {

    private boolean written = false;

    public WriteDetectingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        // The flag is set before writing, so a write that fails still counts.
        written = true;
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // An empty write leaves the flag unset.
        if (len > 0) {
            written = true;
        }
        // Passing the array on keeps bulk writes; FilterOutputStream would otherwise go byte by
        // byte.
        out.write(b, off, len);
    }

    /**
     * @return true if at least one byte has been written
     */
    public boolean isWritten() {
        return written;
    }
}
