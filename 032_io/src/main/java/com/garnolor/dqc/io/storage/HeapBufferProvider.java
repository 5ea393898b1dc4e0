/*
 * Holds a whole stream's content in a byte array and acts as its own provider, its own buffer and
 * its own per-thread instance. open and close do nothing. Instances are made only through
 * createFromStream, which fixes the content for the object's lifetime.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Heap buffer provider
 */
public class HeapBufferProvider extends AbstractByteBuffer implements IBufferProvider, IBufferBase {
    private final String id;
    private final byte[] data;

    private HeapBufferProvider(final String id, final byte[] data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLength() {
        return getSize();
    }

    @Override
    public IBufferBase getBuffer() {
        return this;
    }

    @Override
    public IBufferBase getMMBuffer() {
        return this;
    }

    @Override
    public void get(final long pos, final byte[] buf, final int off, final int len) throws IOException {
        // Only the upper end is checked; pos + len equal to data.length is allowed and copies up
        // to the last byte.
        if (pos + len > data.length) {
            throw new IllegalArgumentException("position " + pos + " is out of range 0-" + data.length);
        }
        System.arraycopy(data, (int) pos, buf, off, len);
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public IBuffer getPerThreadInstance() {
        return this;
    }

    @Override
    public void open() throws IOException {
    }

    @Override
    public void close() throws IOException {
    }

    /**
     * Reads the stream to its end, closes it and wraps the collected bytes; the 1 MB figure only
     * sets the first allocation of the collecting stream.
     */
    public static IBufferProvider createFromStream(final String id, final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 1024);
        StreamUtils.copy(is, baos);
        is.close();
        baos.close();
        return new HeapBufferProvider(id, baos.toByteArray());
    }
}
