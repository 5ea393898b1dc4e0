/*
 * Reads one S3 object as a seekable stream by keeping a single ranged GET open from the current
 * position to the last byte. The size is fetched once in the constructor and bounds seeking,
 * ranges and available(). Short forward seeks skip by reading, and any other seek aborts the open
 * response and issues a new ranged request. A null currentIs marks the stream as closed for
 * checkClosed.
 */
package com.garnolor.dqc.s3.hadoop;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.garnolor.dqc.commons.io.SeekableInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.MessageFormat;

public class AtaS3InputStream extends SeekableInputStream {
    private final AmazonS3 s3;
    private final String bucket;
    private final String key;
    private final long size;
    private S3ObjectInputStream currentIs;
    private long currentPos = 0;

    public AtaS3InputStream(AmazonS3 s3, String bucket, String key) {
        this.s3 = s3;
        this.bucket = bucket;
        this.key = key;

        ObjectMetadata meta = s3.getObjectMetadata(bucket, key);
        this.size = meta.getContentLength();

        reopen(0);
    }

    private void reopen(long pos) {
        if (currentIs != null) {
            // abort, unlike close, drops the connection without draining the rest of the response.
            currentIs.abort();
            currentIs = null;
        }

        if (pos >= size) {
            // Nothing remains to be read, so no request is made.
            this.currentIs = new S3ObjectInputStream(new ByteArrayInputStream(new byte[0]), null);
            this.currentPos = pos;
            return;
        }

        GetObjectRequest req = new GetObjectRequest(bucket, key);
        // The range is inclusive: for size 100 and pos 40 it asks for bytes 40 to 99.
        req.setRange(pos, size - 1);

        S3Object obj = s3.getObject(req);
        this.currentIs = obj.getObjectContent();
        this.currentPos = pos;
    }

    private void checkClosed() throws IOException {
        if (currentIs == null) {
            throw new IOException("Stream is closed");
        }
    }

    @Override
    public void seek(long pos) throws IOException {
        if (pos == currentPos) {
            return;
        } else if (pos > size) {
            throw new IOException(MessageFormat.format("Seek position {0} > file size {1}", pos, size));
        } else if (pos > currentPos && pos < currentPos + 64 * 1024) {
            read(new byte[(int) (pos - currentPos)]);
            if (pos != currentPos) {
                throw new IOException(MessageFormat.format("Failed seek to position {0}", pos));
            }
        } else {
            reopen(pos);
        }
    }

    @Override
    public long getPos() throws IOException {
        return currentPos;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        int b = currentIs.read();
        if (b >= 0) {
            currentPos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        int out = 0;
        // Loops until len bytes are read or the stream ends; -1 comes back only when nothing was
        // read, and len 0 returns 0.
        while (len > 0) {
            int r = currentIs.read(b, off, len);
            if (r < 0) {
                return out == 0 ? r : out;
            }
            out += r;
            off += r;
            len -= r;
            currentPos += r;
        }
        return out;
    }

    @Override
    public void close() throws IOException {
        if (currentIs != null) {
            currentIs.close();
            currentIs = null;
        }
    }

    @Override
    public int available() throws IOException {
        checkClosed();
        long rem = size - currentPos;
        if (rem > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int) rem;
        }
    }
}
