/*
 * Iterator adapter that forwards hasNext and remove to the wrapped iterator and maps each element
 * through convert as next is called.
 */
package com.garnolor.dqc.spark.node;

import java.util.Iterator;

public abstract class ConvertIterator<T, U> implements Iterator<U> {
    private final Iterator<T> delegate;

    public ConvertIterator(Iterator<T> delegate) {
        this.delegate = delegate;
    }

    public boolean hasNext() {
        return delegate.hasNext();
    }

    public U next() {
        return convert(delegate.next());
    }

    public void remove() {
        delegate.remove();
    }

    protected abstract U convert(T in);
}
