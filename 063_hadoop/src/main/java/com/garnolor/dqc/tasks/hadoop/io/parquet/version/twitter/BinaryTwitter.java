/*
 * Adapts a library Binary value to the IBinary interface. Each request is forwarded to the wrapped
 * value with nothing cached, so results always come from that value.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;

import java.nio.ByteBuffer;

import parquet.io.api.Binary;

public class BinaryTwitter implements IBinary {

    private final Binary delegate;

    public BinaryTwitter(Binary delegate) {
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
