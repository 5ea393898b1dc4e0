package com.garnolor.dqc.commons.iterables;

import java.util.Iterator;

/**
 * Base class for a single-use disposable iterable that loads its items one by one.
 * Use of this class implies implementing {@link #loadNextItem()} and {@link #dispose()} (or leaving it empty).
 */
public abstract class AbstractDisposableIterable<T> implements IDisposableIterable<T>, Iterator<T> {

    /**
     * Each instance can hand out its iterator only once; it is the iterator itself.
     */
    private boolean iteratorCreated;
    private T currentItem;

    /**
     * This method should load next item to be returned from {@link #iterator()} and return such, or return null if
     * there are no more items.
     */
    protected abstract T loadNextItem();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        // A null item ends iteration, so loadNextItem must never return null as a real element.
        return currentItem != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T next() {
        // One item is always read ahead; at the end this returns null instead of throwing.
        T ret = currentItem;
        currentItem = loadNextItem();
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<T> iterator() {
        if (iteratorCreated)
            throw new IllegalStateException("Iterator already created");
        iteratorCreated = true;
        // The first item is loaded only when the iterator is requested, not when the object is
        // created.
        this.currentItem = loadNextItem();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        throw new IllegalStateException("removal not supported");
    }

}
