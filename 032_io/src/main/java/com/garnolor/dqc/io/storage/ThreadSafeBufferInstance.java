/*
 * Serializes all access to a shared buffer by locking on the delegate object itself. All wrappers
 * of the same delegate therefore exclude each other, as does any code that synchronizes on it.
 * StorageBufferAdapter hands out one of these as its per-thread instance.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Thread-safe buffer instance.
 */
public class ThreadSafeBufferInstance implements IBuffer {
    /**
     * Serves as both the target of every call and the lock object.
     */
    private final IBuffer delegate;

    /**
     * Constructs thread-safe instance wrapping specified buffer.
     * @param delegate  buffer to be wrapped
     */
    public ThreadSafeBufferInstance(IBuffer delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isMemoryMapped() {
        // Not locked, unlike the other calls.
        return delegate.isMemoryMapped();
    }

    @Override
    public long getSize() {
        synchronized (delegate) {
            return delegate.getSize();
        }
    }

    @Override
    public void get(long pos, byte[] buf, int off, int len) throws IOException {
        synchronized (delegate) {
            delegate.get(pos, buf, off, len);
        }
    }

    @Override
    public byte getByte(long pos) throws IOException {
        synchronized (delegate) {
            return delegate.getByte(pos);
        }
    }

    @Override
    public short getShort(long pos) throws IOException {
        synchronized (delegate) {
            return delegate.getShort(pos);
        }
    }

    @Override
    public int getInt(long pos) throws IOException {
        synchronized (delegate) {
            return delegate.getInt(pos);
        }
    }

    @Override
    public long getLong(long pos) throws IOException {
        synchronized (delegate) {
            return delegate.getLong(pos);
        }
    }

    @Override
    public IBuffer getPerThreadInstance() {
        // Already locks every call itself, so no further wrapping is needed.
        return this;
    }

    @Override
    public IBuffer map(long pos, long len) throws IOException {
        synchronized (delegate) {
            // The mapped buffer is turned into a per-thread instance while the lock is still held,
            // so the delegate's own per-thread rules decide how the result may be shared.
            return delegate.map(pos, len).getPerThreadInstance();
        }
    }

    @Override
    public long getSourcePosition(long pos) {
        // Locked like the reads, so the lookup never overlaps other calls on the same delegate.
        synchronized (delegate) {
            return delegate.getSourcePosition(pos);
        }
    }
}
