package com.garnolor.dqc.io.index;

import java.io.IOException;

/**
 * Base interface for any index structure.
 * All indexes should map Key -> Object relation. All indexes are updatable.
 * <p/>
 * Note: The indexes are persistent, but in order to make data stable and cleanly written to storage
 * you should close the index. Callig flush just writes all changes to storage (if required) but the functionality
 * of index is not closed.
 */
public interface IIndex<E> {
    /**
     * The invalid value for associated object. All methods that returns this value failed.
     */
    public static final int NOTFOUND = -1;

    /**
     * Opens the index. Open should be done before any action on index. Before
     * calling open, constructor can be done (it is normaly part of implementation specific code).
     */
    void open() throws IOException;


    /**
     * Closes index. The index will not be accessible until openned again.
     */
    void close() throws IOException;

    /**
     * Removes all data from index
     */
    void clear() throws IOException;

    /**
     * Flushes index to backing storage (if available). Leaves data into index, safe for later open. The
     * index should be usable after this is called. Implementation specific functions are available
     * so trade-off between memory/speed can be made.
     */
    void flush() throws IOException;

    /**
     * Tries to free the index (remove all internal garbage) and compress it to smallest possible size.
     */
    void free() throws IOException;

    /**
     * Find first value associated with given key
     *
     * @return NOTFOUND if key is not found
     */
    long find(E key) throws IOException;

    /**
     * Inserts new value under key.
     * <p/>
     * Returns true value was inserted, false if it already exists
     */
    boolean insert(E key, long val) throws IOException;

    /**
     * Insert 1:1 relation key-value. If key already exists return false
     */
    public boolean insertUnique(E key, long val) throws IOException;

    /**
     * Removes pair key-value from index
     */
    boolean remove(E key, long val) throws IOException;

    /**
     * Checks if key-value exists in index
     */
    boolean contains(E key, long val) throws IOException;

    /**
     * Insert new value to index. If same value is already present, instead add new
     * then old associated value is taken and formerly input value is discarded.
     *
     * @param key the key to use
     * @param val value to save to key
     * @return either existing value or newly inserted (if it did not exist)
     * @throws IOException
     */
    public long findInsert(E key, long val) throws IOException;

    /**
     * Returns total number of values in index.
     */
    int size();

    /**
     * Opens  cursor over keys starting with given key
     *
     * @param key specified key to start with
     */
    ICursor<E> openCursor(E key) throws IOException;

    /**
     * Opens cursor over index, positioned at given key (if exist) or before next greater value.
     *
     * @param key specified key to start with
     */
    ICursor<E> openCursorAt(E key) throws IOException;

    /**
     * Opens cursor over the index with initial state before first object.
     */
    ICursor<E> openCursor() throws IOException;

    /**
     * Opens cursor over the index with initial state before first object.
     *
     * @param last whether cursor should be moved to last object.
     */
    ICursor<E> openCursor(boolean last) throws IOException;

    /**
     * Returns index builder. Index builder is useful for constructing new index with data that fits in the memory.
     *
     * @return new index builder
     */
    public IBuilder<E> getIndexBuilder() throws IOException;

    /**
     * Builder for index.
     */
    interface IBuilder<E> {
        /**
         * Adds data to index builder
         */
        void addItem(E key, long val) throws IOException;

        /**
         * Constructs the final index from input data.
         *
         * @param maxPageOccup highest possible page usage. Ideal values are from 10-80 depending on data type.
         * @param uniq         is it supposed to be 1:1 mapping?
         */
        void buildIndex(int maxPageOccup, boolean uniq) throws IOException;
    }

    /**
     * Cursor over some collection of index items.
     */
    public interface ICursor<E> {
        /**
         * Check if cursor is positioned on avialibale value.
         *
         * @return true if cursor is on avialable object
         */
        boolean avail();

        /**
         * Moves cursor to next object
         */
        void next() throws IOException;

        /**
         * Moves cursor to previos object.
         */
        void prev() throws IOException;

        /**
         * Retrieve current key
         *
         * @return current key
         */
        E getKey();

        /**
         * Retrieves current value associated with current key.
         */
        long getRecid();

        /**
         * Removes the current object from index.
         */
        void remove() throws IOException;

    }
}
