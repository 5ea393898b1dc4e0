package com.garnolor.dqc.io.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part read from a multipart stream: the header lines up to the first empty line are parsed, the
 * rest of the stream is the content.
 */
public class MultipartInputPart extends MultipartPart {
    private final InputStream is;
    private final boolean closeStream;

    /**
     * @param is stream of the part, positioned at its headers
     * @param closeStream whether closing the part closes the stream
     * @param headerEncoding encoding of the header lines
     */
    public MultipartInputPart(InputStream is, boolean closeStream, String headerEncoding) throws IOException {
        this.is = is;
        this.closeStream = closeStream;
        // Headers are read here, so getInputStream starts at the content.
        readHeaders(headerEncoding);
    }

    private void readHeaders(String headerEncoding) throws IOException {
        String line;
        // An empty line, or the end of the stream, ends the headers.
        while ((line = readLine(headerEncoding)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            // Lines without a colon, or starting with one, are skipped; a repeated name keeps the
            // last value.
            if (colon > 0) {
                setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    /**
     * @return header line without its line end, null at the end of the stream
     */
    private String readLine(String headerEncoding) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Read byte by byte so no content byte past the header block is taken from the stream.
        while ((b = is.read()) >= 0 && b != '\n') {
            line.write(b);
        }
        // A last line without a newline is still returned; null only when nothing is left.
        if (b < 0 && line.size() == 0) {
            return null;
        }
        String s = line.toString(headerEncoding);
        // Removes the CR of a CR LF line end.
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    @Override
    public void commitHeader() {
        throw new IllegalStateException("Headers of an input part cannot be written");
    }

    @Override
    public InputStream getInputStream() {
        return is;
    }

    @Override
    public OutputStream getOutputStream() {
        throw new IllegalStateException("An input part has no output stream");
    }

    @Override
    public void close() throws IOException {
        if (closeStream) {
            is.close();
        }
    }
}
