/*
 * Wraps a read-write storage so that each operation runs while holding this wrapper's monitor.
 * Calls through the same wrapper therefore never overlap. Calls made on the delegate directly, or
 * through another wrapper, are not serialized with these.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Synchronized storage.
 */
public class SynchronizedStorage implements IRWStorage {
    /**
     * Locking uses this wrapper's monitor, not the delegate's.
     */
    private final IRWStorage delegate;

    public SynchronizedStorage(IRWStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void close() throws IOException {
        delegate.close();
    }

    @Override
    public synchronized void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public synchronized long getSize() {
        return delegate.getSize();
    }

    @Override
    public synchronized void open() throws IOException {
        delegate.open();
    }

    @Override
    public synchronized void read(long position, byte[] buffer, int off, int len) throws IOException {
        // Reads and writes take the same lock, so a read through this wrapper never interleaves
        // with a write through it.
        delegate.read(position, buffer, off, len);
    }

    @Override
    public synchronized void setSize(long size) throws IOException {
        // Resizing is serialized as well, so a read cannot run while the size is changing.
        delegate.setSize(size);
    }

    @Override
    public synchronized void write(long position, byte[] buffer, int off, int len) throws IOException {
        delegate.write(position, buffer, off, len);
    }
}
