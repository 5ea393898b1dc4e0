package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Adapter of ROStorage to ByteBuffer interface.
 */
public class StorageBufferAdapter extends AbstractByteBuffer {
    private final IROStorage storage;

    /**
     * Constructs buffer adapter for specified storage.
     * @param storage   read-only random access storage
     */
    public StorageBufferAdapter(IROStorage storage) {
        // The storage's read may be used concurrently only through getPerThreadInstance, which
        // serializes calls.
        this.storage = storage;
    }

    @Override
    public long getSize() {
        return storage.getSize();
    }

    @Override
    public void get(long pos, byte[] buf, int off, int len) throws IOException {
        storage.read(pos, buf, off, len);
    }

    @Override
    public IBuffer getPerThreadInstance() {
        // Each call makes a new wrapper, but all of them lock on this adapter, so reads are
        // serialized.
        return new ThreadSafeBufferInstance(this);
    }
}
