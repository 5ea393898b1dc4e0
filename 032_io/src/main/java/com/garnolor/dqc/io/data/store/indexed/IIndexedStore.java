package com.garnolor.dqc.io.data.store.indexed;

import com.garnolor.dqc.io.data.store.IStore;

import java.io.IOException;

/**
 * Store with random access to objects by the handle put returns. Handles are opaque longs, not
 * necessarily sequential numbers.
 */
public interface IIndexedStore<E> extends IStore {

    /**
     * Writes object into store.
     *
     * @param obj    Object to store.
     * @return indeks of stored object. Index could by retrieved by {@link #get(long)} method.
     * @throws IOException if store fails.
     */
    long put(E obj) throws IOException;


    /**
     * Returns object at specified indeks
     *
     * @param idx    Indeks of object.
     * @return object o null if not present.
     * @throws IOException if store fails.
     */
    E get(long idx) throws IOException;

}
