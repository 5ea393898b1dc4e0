package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.util.ListIterator;

/**
 * Data fetching strategy
 *
 * @param <K> key type
 * @param <R> record type
 */
public interface IDataStrategy<K, R> {

    /**
     * Identifier of the strategy, used to choose the format when reading.
     */
    String getId();

    /**
     * Create a table data builder
     *
     * @param keySerializer key serializer
     * @param recSerializer record serializer
     * @param compress      compression mode
     * @param storage       target storage
     * @param tfp           temp file provider
     * @return builder for building table files in this format
     */
    IBuilder<K, R> createBuilder(ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IRWStorage storage, ITemporaryFileProvider tfp) throws IOException;

    /**
     * Create a fetcher
     *
     * @param keySerializer key serializer
     * @param recSerializer record serializer
     * @param storage       source storage
     * @return fetcher for this format
     * @throws IOException state of fetcher should be read directly from the storage
     */
    IFetcher<K, R> createFetcher(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBuffer storage) throws IOException;

    /**
     * Builder of table files in a given format
     *
     * @param <K> key type
     * @param <R> record type
     */
    interface IBuilder<K, R> {
        /**
         * Register record entry prepared in a builder
         *
         * @param key  key for the records
         * @param recs array of records
         * @return byte address for fetching
         * @throws IOException
         */
        int addEntry(K key, R[] recs) throws IOException;

        /**
         * Pass all stored records into target storage. Do NOT dispose.
         * @throws IOException
         */
        void finish() throws IOException;

        /**
         * Dispose all temporary storage
         * @throws IOException
         */
        void dispose() throws IOException;

        /**
         * Number of distinct keys added through addEntry.
         */
        int getNumKeys();

        /**
         * Total number of records added across all entries.
         */
        int getNumRecs();
    }

    /**
     * Fetcher of table entries in the given format. This interface provides whole table semantics.
     *
     * @param <K> key type
     * @param <R> record type
     */
    interface IFetcher<K, R> {
        /**
         * @return true if the format utilizes memory mapping
         */
        boolean isMemoryMapped();

        /**
         * @return instance of fetcher
         */
        IFetcherInstance<K, R> createInstance();
    }

    /**
     * Thread-bound part of fetcher
     *
     * @param <K> key type
     * @param <R> record type
     */
    interface IFetcherInstance<K, R> {
        /**
         * @return number of entries in the table
         */
        int getKeyCount();

        /**
         * Seek an address in table
         *
         * @param key        searched key
         * @param recIndex   index of record in seek info (used for sequential seeks)
         * @return found seek info (null if not found)
         */
        ISeekInfo<K, R> seek(K key, int recIndex) throws IOException;

        /**
         * Seek by the byte address returned from IBuilder.addEntry rather than by key.
         */
        ISeekInfo<K, R> seek(int addr) throws IOException;

        /**
         * Create a list iterator for fetching a batch of entries in one call. Depending on fetcher instance, this
         * iterator may store one (cursor) or more (filter) entries in memory. Use of this method makes sense
         * only for table metadata.
         *
         * @param addr starting position
         * @return all records from the starting position to the end
         * @throws IOException
         */
        ListIterator<Object[]> getListIterator(int addr) throws IOException;
    }
}
