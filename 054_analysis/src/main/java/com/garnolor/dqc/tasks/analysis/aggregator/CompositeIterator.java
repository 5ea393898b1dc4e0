/*
 * Iterates several iterators one after another in the given order.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CompositeIterator<E> implements Iterator<E> {

    private final Iterator<E>[] iterators;

    private int pos = 0;

    public CompositeIterator(final Iterator<E>... iterators) {
        this.iterators = iterators;
    }

    /**
     * Moves pos past exhausted iterators, recursing once per empty one.
     */
    @Override
    public boolean hasNext() {
        if (pos >= iterators.length) {
            return false;
        }

        if (iterators[pos].hasNext()) {
            return true;
        } else {
            pos++;
            return hasNext();
        }
    }

    @Override
    public E next() {
        if (pos >= iterators.length) {
            throw new NoSuchElementException();
        }

        return iterators[pos].next();
    }

}
