/*
 * Forwards every call to the wrapped store and holds this wrapper's monitor only in put.
 * Concurrent put calls through the same wrapper therefore run one at a time, while get, reset,
 * rewind, size and close run without a lock.
 */
package com.garnolor.dqc.io.data.store.indexed;

import java.io.IOException;

/**
 * Wrapper for {@link IIndexedStore} for multi-thread executions.
 * This wrapper provides synchronization only on method {@code put}.
 */
public class SynchronizedIndexedStore<E> implements IIndexedStore<E> {

    /**
     * Index values and read results all come from this store.
     */
    private final IIndexedStore<E> delegate;

    public SynchronizedIndexedStore(IIndexedStore<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public E get(long idx) throws IOException {
        return delegate.get(idx);
    }

    @Override
    public synchronized long put(E obj) throws IOException {
        return delegate.put(obj);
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
    public long size() {
        return delegate.size();
    }
}
