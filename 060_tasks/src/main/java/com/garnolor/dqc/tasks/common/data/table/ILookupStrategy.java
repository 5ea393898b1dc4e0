package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;

/**
 * Index fetching strategy
 *
 * @param <K> key type
 */
public interface ILookupStrategy<K> {
    /**
     * Returned by IFinderInstance.find when the key is absent.
     */
    int NOT_FOUND = -1;

    String getId();

    /**
     * True if finder instances also implement IStringLookupFinder and support approximate search.
     */
    boolean isStringLookup();

    <E> IBuilder<K> createBuilder(ISerializer<K> keySerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException;

    <E> IFinder<K> createFinder(ISerializer<K> keySerializer, IBuffer storage) throws IOException;

    /**
     * Index fetcher. This interface provides table index
     * index semantics. It can utilize memory mapped files.
     *
     * @param <K> key type
     */
    interface IFinder<K> {
        /**
         * @return true if index requires some memory mapping of file
         */
        boolean isMemoryMapped();

        /**
         * Each thread needs its own instance; the finder itself is shared.
         */
        IFinderInstance<K> createInstance();
    }

    /**
     * Thread-bound part of index fetcher.
     *
     * @param <K> key type
     */
    interface IFinderInstance<K> {
        /**
         * Finds record number for record by given key.
         * @param key   searched key
         * @return      record number in a table
         * @throws IOException
         */
        int find(K key) throws IOException;
    }

    /**
     * Collects keys with their record numbers; build writes the index, and dispose releases
     * temporary storage afterwards.
     */
    interface IBuilder<K> {
        /**
         * Add key for an index
         * @param key   index key
         * @param recn  record number in the table
         * @throws IOException
         */
        void addKey(K key, int recn) throws IOException;


        /**
         * Build the index and write it in given storage
         * @param storage   storage to write to
         * @throws IOException
         */
        void build(IRWStorage storage) throws IOException;

        /**
         * Releases temporary storage; call after build, or on failure.
         */
        void dispose() throws IOException;
    }
}
