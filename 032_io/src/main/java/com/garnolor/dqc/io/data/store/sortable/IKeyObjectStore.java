package com.garnolor.dqc.io.data.store.sortable;

import java.io.IOException;

/**
 * Store for key value pairs.
 * Key is used to sort records by key instead of value.
 */
public interface IKeyObjectStore<K,E> extends ISortableStore<K> {

    /**
     * Writes object into store.
     *
     * @param key    Key of object.
     * @param data    Object to store.
     * @throws IOException if store fails.
     */
    void write(K key, E data) throws IOException;

    /**
     * Returns next object and puts its key into {@code keyOut[0]}.
     *
     * @param keyOut    Receives key of returned object.
     * @throws IOException if store fails.
     */
    E read(K[] keyOut) throws IOException;

}
