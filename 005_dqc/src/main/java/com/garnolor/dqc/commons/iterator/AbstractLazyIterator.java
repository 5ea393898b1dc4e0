/*
 * Iterates over elements loaded one at a time by loadNextElement, where null marks the end, so
 * null cannot be an element. hasNext loads and caches the element; next hands it out and clears
 * the cache. iterator returns this object, so only one pass is possible.
 */
package com.garnolor.dqc.commons.iterator;

import java.util.Iterator;

/**
 * Iterator implementation that lazily loads objects to iterate over.
 */
public abstract class AbstractLazyIterator<T> implements Iterator<T>, Iterable<T> {
    private T currentValue;
    /**
     * Separates a not-yet-loaded slot from a loaded null; once the end is reached it stays set, so
     * loadNextElement is not called again.
     */
    private boolean ensured;

    protected abstract T loadNextElement();

    private void ensureElement() {
        if (!ensured) {
            currentValue = loadNextElement();
            ensured = true;
        }
    }

    @Override
    public boolean hasNext() {
        ensureElement();
        return currentValue != null;
    }

    @Override
    public T next() {
        ensureElement();
        if (currentValue == null) {
            // Calling next past the end throws IllegalStateException.
            throw new IllegalStateException();
        }
        T oldValue = currentValue;
        currentValue = null;
        ensured = false;
        return oldValue;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("operation is not supported");
    }

    @Override
    public Iterator<T> iterator() {
        return this;
    }

}
