package com.garnolor.dqc.commons.util.compare;

/**
 * Provides object equality check which is not based on object {@code equals()} method.
 * @param <T> compared items type
 * @see java.util.Comparator
 */
public interface IEqualityComparator<T> {

    /**
     * Compares two items for equality.
     * @param item1 the first object
     * @param item2 the second object
     * @return {@code true} if the items are equal
     */

    public boolean isEqual(T item1, T item2);

}
