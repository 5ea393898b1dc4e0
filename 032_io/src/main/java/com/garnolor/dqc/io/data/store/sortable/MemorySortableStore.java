/*
 * Keeps written objects in a growable array, returns them in array order through a read cursor,
 * and sorts the filled part in place on rewindSort.
 */
package com.garnolor.dqc.io.data.store.sortable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * In memory sequential object store supporting sorting.
 * Could be used only for small data.
 */
public class MemorySortableStore<E> implements ISortableObjectStore<E> {

    private static final int INITIAL_CAPACITY = 1000;

    private E[] data = (E[]) new Object[INITIAL_CAPACITY];
    private int count = 0;
    /**
     * Read cursor; rewind and rewindSort set it back to 0.
     */
    private int index;

    @Override
    public void write(E obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        if (count >= data.length) {
            // Grows by a third when full: 1000 slots become 1333, and 1333 become 1777.
            E[] nd = (E[]) new Object[(count * 4) / 3];
            System.arraycopy(data, 0, nd, 0, count);
            data = nd;
        }
        data[count++] = obj;
    }

    @Override
    public E read() {
        if (index >= count) {
            return null;
        }

        return data[index++];
    }

    @Override
    public void reset() {
        if (count > INITIAL_CAPACITY) {
            // reallocate to initial size, dropping the bigger array
            data = (E[]) new Object[INITIAL_CAPACITY];
        } else {
            // clear references from array
            for (int i = 0; i < count; i++) {
                data[i] = null;
            }
        }
        count = 0;
    }

    @Override
    public void rewind() {
        index = 0;
    }

    @Override
    public void rewindSort(Comparator<E> comparator) {
        // Sorts only the first count slots and leaves the empty slots beyond them alone.
        // Arrays.sort is stable for object arrays, so equal items keep their write order.
        Arrays.sort(data, 0, count, comparator);
        index = 0;
    }

    @Override
    public void close() throws IOException {
        data = null;
    }

    @Override
    public long size() {
        return count;
    }
}
