package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.restapi.client.WebHdfsRest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream of a file read through WebHDFS.
 *
 * The file is opened at the current position on the first read; seeking to another position
 * closes the open request, so the next read opens the file again at the new offset.
 */
public class HdfsInputStream extends AbstractHdfsInputStream {

    private final WebHdfsRest client;
    private final String path;

    private InputStream in;
    private long pos;

    /**
     * @param client WebHDFS client
     * @param path absolute path of the file
     */
    public HdfsInputStream(WebHdfsRest client, String path) {
        this.client = client;
        this.path = path;
    }

    @Override
    public int read() throws IOException {
        // The position advances only for a byte actually read, so -1 at end leaves it unchanged.
        int b = ensureOpen().read();
        if (b >= 0) {
            pos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = ensureOpen().read(b, off, len);
        // n is -1 at end or 0 when len is 0, and neither moves the position.
        if (n > 0) {
            pos += n;
        }
        return n;
    }

    @Override
    public void seek(long position) throws IOException {
        // Seeking to the current position keeps the open request, so no new request is made.
        if (position != pos) {
            closeStream();
            pos = position;
        }
    }

    @Override
    public long getPos() throws IOException {
        return pos;
    }

    @Override
    public void close() throws IOException {
        closeStream();
    }

    private InputStream ensureOpen() throws IOException {
        // The request opens at the current position, so a seek before the first read costs
        // nothing.
        if (in == null) {
            in = client.open(path, pos, 0, 0);
        }
        return in;
    }

    private void closeStream() throws IOException {
        if (in != null) {
            // The field is cleared before close, so even a failing close leaves the next read to
            // open a fresh request.
            InputStream old = in;
            in = null;
            old.close();
        }
    }
}
