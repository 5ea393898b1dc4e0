/*
 * Holds written bytes in memory until more than maxBufferSize have accumulated, then forwards them
 * to the wrapped stream and passes all later writes straight through. The listener is told either
 * that the limit was exceeded, before the buffered bytes are forwarded, or, on close while still
 * buffering, the exact total size before the bytes are written out. Writes, flush and close are
 * all synchronized on the instance.
 */
package com.garnolor.dqc.io.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SizeCountingOutputStream extends OutputStream {

    private final OutputStream out;
    private final int maxBufferSize;
    private final ByteArrayOutputStream buffer;
    private boolean buffering;
    private boolean closed;
    private final OutputStreamSizeListener listener;

    public SizeCountingOutputStream(OutputStream out, int maxBufferSize, OutputStreamSizeListener listener) {
        buffer = new ByteArrayOutputStream();
        buffering = true;
        closed = false;
        this.out = out;
        this.maxBufferSize = maxBufferSize;
        this.listener = listener;
    }

    public synchronized void write(int b) throws IOException {
        if (buffering) {
            buffer.write(b);
            checkBufferLimit();
        } else {
            out.write(b);
        }
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (buffering) {
            buffer.write(b, off, len);
            checkBufferLimit();
        } else {
            out.write(b, off, len);
        }
    }

    public synchronized void flush() throws IOException {
        // While buffering, nothing has reached out yet, so the flush is skipped.
        if (!buffering) {
            out.flush();
        }

    }

    public synchronized void close() throws IOException {
        if (!closed) {
            // Set first, so a second close, or one after a listener failure, does nothing.
            closed = true;
            if (buffering) {
                if (listener != null) {
                    listener.onClose(buffer.size());
                }

                buffer.writeTo(out);
                out.flush();
            }

            out.close();
        }

    }

    private synchronized void checkBufferLimit() throws IOException {
        // The limit is exclusive: with maxBufferSize 1024, the 1024th byte stays buffered and the
        // 1025th switches to pass-through. A single array write can overshoot the limit by any
        // amount before this check.
        if (buffer.size() > maxBufferSize) {
            buffering = false;
            if (listener != null) {
                listener.bufferLimitExceeded();
            }

            buffer.writeTo(out);
        }
    }

    public interface OutputStreamSizeListener {

        void bufferLimitExceeded() throws IOException;

        void onClose(int size) throws IOException;
    }
}
