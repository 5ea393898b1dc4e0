/*
 * Adapts a Parquet Binary to IBinary by forwarding each accessor to the held value.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;

import java.nio.ByteBuffer;

import org.apache.parquet.io.api.Binary;

public class BinaryApache implements IBinary {
    /**
     * Stored as given with no null check, so a null delegate fails on first access.
     */
    private final Binary delegate;

    public BinaryApache(Binary delegate) {
        this.delegate = delegate;
    }

    @Override
    public ByteBuffer getByteBuffer() {
        return delegate.toByteBuffer();
    }

    @Override
    public byte[] getBytes() {
        return delegate.getBytes();
    }
}
