/*
 * Wraps a list as a disposable iterable whose dispose does nothing.
 */
package com.garnolor.dqc.commons.iterables;

import java.util.Iterator;
import java.util.List;

/**
 * Trivial implementation of {@link IDisposableIterable}
 */
public class SimpleDisposableIterable<T> implements IDisposableIterable<T> {

    private final List<T> list;

    public SimpleDisposableIterable(List<T> list) {
        this.list = list;
    }

    @Override
    public void dispose() throws Exception {
    }

    @Override
    public Iterator<T> iterator() {
        // Each call returns a fresh list iterator, so it can be iterated many times.
        return list.iterator();
    }
}
