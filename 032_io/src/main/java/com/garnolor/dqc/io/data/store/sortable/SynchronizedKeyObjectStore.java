/*
 * Forwards every call to another key/object store using raw types and locks this wrapper only in
 * write. Concurrent writes through the same wrapper therefore run one at a time, while reads,
 * rewinds, resets, sorts and size run without a lock.
 */
package com.garnolor.dqc.io.data.store.sortable;

import java.io.IOException;
import java.util.Comparator;

/**
 * Wrapper for {@link IKeyObjectStore} for multi-thread executions.
 * This wrapper provide synchronization on only method @{code write}.
 */
public class SynchronizedKeyObjectStore implements IKeyObjectStore {

    private final IKeyObjectStore delegate;

    public SynchronizedKeyObjectStore(IKeyObjectStore delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    /**
     * Untyped pass-through: keyOut and the returned object have whatever types the wrapped store
     * uses.
     */
    @Override
    public Object read(Object[] keyOut) throws IOException {
        return delegate.read(keyOut);
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public void rewind() throws IOException {
        delegate.rewind();
    }

    @Override
    public void rewindSort(Comparator comparator) throws IOException {
        delegate.rewindSort(comparator);
    }

    @Override
    public long size() {
        return delegate.size();
    }

    @Override
    public synchronized void write(Object key, Object data) throws IOException {
        delegate.write(key, data);
    }
}
