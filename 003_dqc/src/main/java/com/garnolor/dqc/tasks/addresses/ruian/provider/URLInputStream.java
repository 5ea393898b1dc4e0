package com.garnolor.dqc.tasks.addresses.ruian.provider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stream of a remote file, given by its name (the URL text), its length and its URL. The
 * connection is opened on the first read, so a stream that is only looked at (name, length) and
 * closed downloads nothing.
 */
public class URLInputStream extends InputStream {

    private final String name;
    private final long length;
    private final URL url;

    private InputStream in;

    public URLInputStream(String name, long length, URL url) {
        this.name = name;
        this.length = length;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Length reported by the server, negative when unknown.
     */
    public long getLength() {
        return length;
    }

    private InputStream getStream() throws IOException {
        // Only read and skip open the connection; the constructor, getName and getLength never do.
        if (in == null) {
            in = url.openStream();
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return getStream().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return getStream().read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return getStream().skip(n);
    }

    @Override
    public int available() throws IOException {
        // Answering 0 before the first read keeps available() from opening the connection.
        return in == null ? 0 : in.available();
    }

    @Override
    public void close() throws IOException {
        // Clearing the field after close means a later read opens a new connection and starts
        // again from the first byte.
        if (in != null) {
            in.close();
            in = null;
        }
    }
}
