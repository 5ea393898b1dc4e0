/*
 * Passes bytes to a wrapped stream while enforcing that exactly contentLength of them arrive: a
 * write that would exceed the count throws before reaching the wrapped stream, and close throws if
 * fewer were written.
 */
package com.garnolor.dqc.io.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Checks the number of written bytes.
 *
 */
public class ConstrainedOutputStream extends OutputStream {

    private final OutputStream out;

    private final long contentLength;

    /**
     * Counts down with each write; read and updated while holding the wrapped stream's monitor.
     */
    private long remainingBytes;

    public ConstrainedOutputStream(OutputStream out, long contentLength) {
        this.out = out;
        this.contentLength = contentLength;
        this.remainingBytes = contentLength;
    }

    @Override
    public void write(int b) throws IOException {
        synchronized (this.out) {
            this.remainingBytes -= 1L;
            if (this.remainingBytes < 0L) {
                throw new IOException(
                        "To many bytes. Output stream MUST contain exactly " + this.contentLength + " bytes.");
            }
        }
        this.out.write(b);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        synchronized (this.out) {
            // With contentLength 5, a write of 3 leaves 2, and a next write of 3 makes it -1 and
            // throws, so those 3 bytes are never written.
            this.remainingBytes -= len;
            if (this.remainingBytes < 0L) {
                throw new IOException(
                        "To many bytes. Output stream MUST contain exactly " + this.contentLength + " bytes.");
            }
        }
        this.out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void close() throws IOException {
        synchronized (this.out) {
            // The wrapped stream is closed before the short-count exception is thrown, so it is
            // not left open on this failure.
            if (this.remainingBytes != 0L) {
                this.out.close();
                throw new IOException(
                        "Not enough bytes. Output stream MUST contain exactly " + this.contentLength + " bytes.");
            }
        }
        this.out.close();
    }

}
