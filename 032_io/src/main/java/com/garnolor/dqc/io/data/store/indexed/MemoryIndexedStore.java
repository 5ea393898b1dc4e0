package com.garnolor.dqc.io.data.store.indexed;

import java.io.IOException;

/**
 * In memory object store supporting random access by index.
 * Could be used only for small data.
 */
public class MemoryIndexedStore<E> implements IIndexedStore<E> {

    private static final int INITIAL_CAPACITY = 1000;

    /**
     * Unchecked generic array. It is only exposed as elements through get, never as the array
     * itself.
     */
    private E[] data = (E[]) new Object[INITIAL_CAPACITY];
    private int count = 0;

    @Override
    public long put(E obj) {
        if (count >= data.length) {
            // Grows by a third. For example, 1000 slots become 1333.
            E[] nd = (E[]) new Object[(count * 4) / 3];
            System.arraycopy(data, 0, nd, 0, count);
            data = nd;
        }
        data[count] = obj;
        // The handle is the insertion position, so handles are 0, 1, 2, and so on until reset.
        return count++;
    }

    @Override
    public E get(long idx) {
        // Out-of-range handles, including ones from before a reset, return null instead of
        // throwing.
        if (idx < 0 || idx >= count) {
            return null;
        }

        return data[(int) idx];
    }

    @Override
    public void rewind() throws IOException {
        // do nothing (random access)
    }

    @Override
    public void reset() {
        // Arrays grown past the initial size are dropped so memory is released. Smaller ones are
        // kept and cleared so elements can be garbage-collected.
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
    public void close() throws IOException {
        // After close, every operation except size fails on the null array.
        data = null;
    }

    @Override
    public long size() {
        return count;
    }
}
