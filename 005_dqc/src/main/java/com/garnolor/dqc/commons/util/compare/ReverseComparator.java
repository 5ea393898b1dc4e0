package com.garnolor.dqc.commons.util.compare;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that reverses the order of another comparator.
 *
 * @param <T> compared type
 */
public class ReverseComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Comparator<T> inner;

    public ReverseComparator(Comparator<T> inner) {
        this.inner = inner;
    }

    @Override
    public int compare(T o1, T o2) {
        // Swapping the arguments instead of negating the result avoids overflow, since
        // -Integer.MIN_VALUE is still Integer.MIN_VALUE.
        return inner.compare(o2, o1);
    }
}
