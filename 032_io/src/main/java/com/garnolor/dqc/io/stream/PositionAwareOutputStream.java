package com.garnolor.dqc.io.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it; the position is the number of bytes written since the
 * stream was created.
 */
public class PositionAwareOutputStream extends FilterOutputStream {
    private long position;

    public PositionAwareOutputStream(OutputStream os) {
        super(os);
    }

    @Override
    public void write(int b) throws IOException {
        // Counted after the write, so a write that throws is not counted.
        out.write(b);
        position++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Written straight to out. FilterOutputStream's own version would write byte by byte
        // through write(int) and count every byte twice.
        out.write(b, off, len);
        position += len;
    }

    public long getPosition() {
        return position;
    }
}
