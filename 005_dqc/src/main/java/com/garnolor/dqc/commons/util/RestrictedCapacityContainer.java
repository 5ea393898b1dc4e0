package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container that stores only the first items added (up to its capacity) but counts all of them.
 *
 * @param <T> item type
 */
public class RestrictedCapacityContainer<T> {

    private final int capacity;
    private final List<T> stored = new ArrayList<T>();
    private int count = 0;

    /**
     * @param capacity maximum number of stored items
     */
    public RestrictedCapacityContainer(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Counts the item and stores it while the capacity is not used up.
     */
    public void add(T item) {
        // A capacity of zero or less stores nothing. Items past the capacity are dropped but still
        // counted: capacity 2 with 5 adds keeps the first 2, and size() is 5.
        if (stored.size() < capacity) {
            stored.add(item);
        }
        count++;
    }

    /**
     * @return number of all items added
     */
    public int size() {
        return count;
    }

    /**
     * @return the stored (first) items
     */
    public List<T> getStoredItems() {
        // This is a read-only view of the live list, so items stored later still show up in it.
        return Collections.unmodifiableList(stored);
    }
}
