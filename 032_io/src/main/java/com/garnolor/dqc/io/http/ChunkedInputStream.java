package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream wrapper which is able to read a message transferred in chunks of data. The underlying stream is
 * filled with zero or more chunks and the end of the stream is denoted by zero-length chunk. Every chunk contains
 * hexadecimal representation of its length, followed by CRLF, chunk data (length of this data belongs to previous line),
 * followed by CRLF. CRs in text below are not typos, they represent carriage return and line feed ascii characters.<br/>
 *
 * Example:<br/>
 * <code>6<CR><LF>foobar<CR><LF>0<CR><LF><CR><LF></code>
 */
public class ChunkedInputStream extends InputStream {
    
    private static final String CHARSET = "iso-8859-1";

    private final InputStream delegate;
    private int availLength = 0;
    private boolean finished = false;
    private boolean inChunk = false;

    public ChunkedInputStream(InputStream delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read() throws IOException {
        // Funnels single-byte reads through the chunk-aware path; a result of 0 or less maps to
        // -1.
        byte b[] = new byte[1];

        if (this.read(b, 0, 1) <= 0) {
            return -1;
        } else {
            return (b[0] & 0xFF);
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.availLength > 0) {
            // Never reads past the current chunk, so the CRLF and next size line stay in the
            // delegate.
            int read = delegate.read(b, off, Math.min(this.availLength, len));
            if (read >= 0) this.availLength -= read;
            return read;
        }

        // Reading after the terminating chunk throws instead of returning -1 again.
        if (this.finished) {
            throw new EOFException("Reading beyond chunked stream end.");
        }

        // After a chunk's data is fully read, its trailing CRLF must be consumed before the next
        // size line, or that empty line would be parsed as the size.
        if (this.inChunk) {
            String line = HttpConnection.readLine(delegate, CHARSET);
            if (line == null) {
                throw new IllegalStateException("HTTP protocol violation: chunk not terminated");
            }
        }

        String line = StringUtil.trimToNull(HttpConnection.readLine(delegate, CHARSET));
        AssertUtil.assertNotNull(line, "HTTP protocol violation - no chunk size present");
        try {
            // Size is hexadecimal, e.g. "1a" means 26 data bytes; chunk extensions after the size
            // are not handled.
            this.availLength = Integer.parseInt(line, 16);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Invalid chunk size: '" + line + "'");
        }
        if (this.availLength < 0) {
            throw new IllegalStateException("Invalid chunk size: '" + line + "'");
        }
        // A zero-size chunk ends the stream; the following line (the final CRLF) is consumed so
        // the delegate is left after the message.
        if (this.availLength == 0) {
            this.finished = true;
            HttpConnection.readLine(delegate, CHARSET);
            return -1;
        }
        this.inChunk = true;

        // Recurses once to serve data from the chunk just announced.
        return this.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return availLength;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
        finished = true;
    }
}
