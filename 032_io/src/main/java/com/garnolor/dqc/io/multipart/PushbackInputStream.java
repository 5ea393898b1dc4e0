/*
 * Wraps an input stream with a front buffer of pushed-back bytes, so a caller can read ahead and
 * return what it did not use. Reads drain that buffer before touching the underlying stream. A
 * negative result from the underlying stream is remembered, so later reads return -1 once the
 * buffer is empty.
 */
package com.garnolor.dqc.io.multipart;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Allows pushing back array of bytes (part of the one actually already read).
 */
public class PushbackInputStream {
    private final InputStream is;
    private byte[]            buffer;
    private boolean           closed;
    private boolean           eof;

    public PushbackInputStream(InputStream is) {
        this.is = is;
        this.buffer = new byte[0];
        this.closed = false;
    }

    public int read(byte[] out) throws IOException {
        return read(out, 0, out.length);
    }

    public int read(byte[] out, int off, int len) throws IOException {
        AssertUtil.assertFalse(closed, "Cannot read from closed stream.");

        if (buffer.length == 0) {
            if (eof) {
                return -1;
            } else {
                int ret = is.read(out, off, len);
                if (ret < 0) {
                    eof = true;
                }
                return ret;
            }
        } else {
            // Serves only pushed-back bytes in this call, even when len asks for more, and copies
            // the rest into a new, smaller array.
            len = Math.min(len, buffer.length);
            System.arraycopy(buffer, 0, out, off, len);

            byte[] newBuffer = new byte[buffer.length - len];
            System.arraycopy(buffer, len, newBuffer, 0, buffer.length - len);
            buffer = newBuffer;
            return len;
        }
    }

    public void close() throws IOException {
        is.close();
        closed = true;
    }

    /**
     * Prepends the bytes, so the latest pushback is read first: pushing "cd" and then "ab" yields
     * "abcd".
     */
    public void pushback(byte[] data, int startFrom, int length) {
        byte[] newBuffer = new byte[length + buffer.length];
        System.arraycopy(data, startFrom, newBuffer, 0, length);
        System.arraycopy(buffer, 0, newBuffer, length, buffer.length);
        buffer = newBuffer;
    }

}
