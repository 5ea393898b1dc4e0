/*
 * Builds typed reads on the subclass's get: each getter copies 1, 2, 4 or 8 bytes into one shared
 * 8-byte scratch array and decodes them with SerializationUtils. Because that array is shared, an
 * instance should be used by one thread at a time.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.util.SerializationUtils;

import java.io.IOException;

public abstract class AbstractByteBuffer extends AbstractBuffer {
    /**
     * Scratch array reused by every getter; its contents are only meaningful until the next read.
     */
    private final byte[] wb = new byte[8];

    @Override
    public byte getByte(final long pos) throws IOException {
        readBuf(pos, 1);
        return wb[0];
    }

    @Override
    public short getShort(final long pos) throws IOException {
        readBuf(pos, 2);
        return SerializationUtils.deserializeShort(wb, 0);
    }

    @Override
    public int getInt(final long pos) throws IOException {
        readBuf(pos, 4);
        return SerializationUtils.deserializeInt(wb, 0);
    }

    @Override
    public long getLong(final long pos) throws IOException {
        readBuf(pos, 8);
        return SerializationUtils.deserializeLong(wb, 0);
    }

    private void readBuf(final long pos, final int len) throws IOException {
        get(pos, wb, 0, len);
    }

    @Override
    public long getSourcePosition(final long pos) {
        return pos;
    }
}
