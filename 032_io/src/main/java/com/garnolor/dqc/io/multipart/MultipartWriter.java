/*
 * Builds one multipart stream out of parts written one after another. Each nextMultipartPart call
 * closes the part in progress, writes a delimiter and hands out a part whose bytes go through this
 * writer into one shared BufferedOutputStream. close writes the closing delimiter and closes the
 * output.
 */
package com.garnolor.dqc.io.multipart;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * MIME multipart writer to create single stream out of sub-streams
 */
public class MultipartWriter {
    private static final String DEFAULT_HEADER_ENCODING = "iso-8859-1";
    /**
     * The line separator written before and after every delimiter is a single "\n".
     */
    private static final String CRLF                    = "\n";
    private static final String BOUNDARY_DASHES         = "--";
    private BufferedOutputStream bos;
    private String boundary;
    private String headerEncoding;
    private final byte[] crlf;
    private final byte[] dashes;
    private MultipartOutputPart currentPart;

    public MultipartWriter(OutputStream os, String boundary) throws UnsupportedEncodingException {
        this(os, boundary, DEFAULT_HEADER_ENCODING);
    }

    public MultipartWriter(OutputStream os, String boundary, String headerEncoding) throws UnsupportedEncodingException {
        this.bos = new BufferedOutputStream(os);
        this.boundary = boundary;
        this.headerEncoding = headerEncoding;

        this.crlf = CRLF.getBytes(headerEncoding);
        this.dashes = BOUNDARY_DASHES.getBytes(headerEncoding);
    }

    public void write(int b) throws IOException {
        bos.write(b);
    }

    /**
     * Writes "\n--boundary--\n", flushes, and closes the wrapped stream through
     * BufferedOutputStream.close.
     */
    public void close() throws IOException {
        writeBoundary(true);
        bos.flush();
        bos.close();
    }

    public MultipartPart nextMultipartPart() throws IOException {
        if (currentPart != null) {
            currentPart.close();
            currentPart = null;
        }

        writeBoundary(false);

        OutputStream os = new SinglePartOutputStream(this);

        currentPart = new MultipartOutputPart(os, headerEncoding);
        return currentPart;
    }

    /**
     * Returns 50 letters, each picked from 'A' to 'Z' by a Random seeded with the current time in
     * milliseconds.
     */
    public static String createBoundary() {
        Random random = new Random(System.currentTimeMillis());
        byte[] bytes = new byte[50];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)('A' + random.nextInt(26));
        }

        return StringUtil.fromUtf8Data(bytes);
    }

    /**
     * For boundary "abc", writes "\n--abc\n", or "\n--abc--\n" when lastBoundary is true. The
     * leading "\n" gives the line break the reader looks for before a delimiter.
     */
    private void writeBoundary(boolean lastBoundary) throws IOException {
        bos.write(crlf);
        bos.write(dashes);
        bos.write(boundary.getBytes(headerEncoding));
        if (lastBoundary) {
            bos.write(dashes);
        }
        bos.write(crlf);
    }

    public class SinglePartOutputStream extends OutputStream {
        private MultipartWriter mw;
        private boolean         closed;

        public SinglePartOutputStream(MultipartWriter mos) {
            this.mw = mos;
            this.closed = false;
        }

        @Override
        public void write(int b) throws IOException {
            if (!closed) {
                mw.write(b);
            } else {
                throw new IOException("Cannot write to already closed stream!");
            }
        }

        @Override
        public void close() throws IOException {
            // Only stops this part's writes, so the shared output stays open for later parts.
            if (!closed) {
                closed = true;
            }
        }
    }
}
