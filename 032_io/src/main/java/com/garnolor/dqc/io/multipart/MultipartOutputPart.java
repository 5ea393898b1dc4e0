/*
 * Writes a part's headers once and lets the content follow on the same stream. getOutputStream and
 * close both commit the headers first, so content comes after the empty line that ends them, and a
 * part closed without content still has its headers.
 */
package com.garnolor.dqc.io.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Part written to a multipart stream: the headers, an empty line, then the content.
 */
public class MultipartOutputPart extends MultipartPart {
    private static final String CRLF = "\n";

    private final OutputStream os;
    private final String headerEncoding;
    private boolean committed;

    public MultipartOutputPart(OutputStream os, String headerEncoding) {
        this.os = os;
        this.headerEncoding = headerEncoding;
    }

    @Override
    public void commitHeader() throws IOException {
        if (committed) {
            return;
        }
        // Set before writing, so a failed write is not retried by a later call.
        committed = true;
        // Headers come out in case-insensitive name order, as kept by the base class's map.
        for (Map.Entry<String, String> e : getAllHeaders().entrySet()) {
            os.write((e.getKey() + ": " + e.getValue() + CRLF).getBytes(headerEncoding));
        }
        os.write(CRLF.getBytes(headerEncoding));
    }

    @Override
    public InputStream getInputStream() {
        throw new IllegalStateException("An output part has no input stream");
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        commitHeader();
        return os;
    }

    @Override
    public void close() throws IOException {
        commitHeader();
        os.close();
    }
}
