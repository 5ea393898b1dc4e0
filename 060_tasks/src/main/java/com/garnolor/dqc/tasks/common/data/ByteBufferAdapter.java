/*
 * Forwards each read of the IByteBufferAbstraction interface to a wrapped IBuffer, so code written
 * against that interface can read storage buffers. Positions pass through unchanged, and
 * IOExceptions reach the caller.
 */
package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;

/**
 * A simple adapter for IBuffer to conform to internal IByteBufferAbstraction.
 */
public class ByteBufferAdapter implements IByteBufferAbstraction {
    private final IBuffer delegate;

    public ByteBufferAdapter(IBuffer delegate) {
        this.delegate = delegate;
    }

    public byte get(int pos) throws IOException {
        return delegate.getByte(pos);
    }

    public int getInt(int pos) throws IOException {return delegate.getInt(pos);}

    public int getShort(int pos) throws IOException {
        return delegate.getShort(pos);
    }

    public int limit() throws IOException {
        // The cast keeps only the low 32 bits of the long size.
        return (int) delegate.getSize();
    }

    public void read(int pos, byte[] buffer, int off, int len) throws IOException {
        delegate.get(pos, buffer, off, len);
    }
}
