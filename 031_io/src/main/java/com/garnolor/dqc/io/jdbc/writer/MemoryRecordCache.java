package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Cache of inserted rows, because rows must be saved for future insertion (e.g. no savepoint support)
 *
 */
class MemoryRecordCache <T> {
    /**
     * Fixed capacity set at construction; rows beyond it fail the range assertion instead of
     * growing the array.
     */
    private final Object[] cache;
    private int ptr = 0;
    private int maxElement = 0;

    /**
     * Constructor
     *
     * @param size size of cache
     */
    public MemoryRecordCache(int size) {
        this.cache = new Object[size];
    }

    /**
     * Adds one row into cache
     *
     * @param record row to be stored in cache
     */
    public void putRecord(Object record) {
        // maxElement is both the count and the next free slot, so a full cache of size 3 rejects a
        // fourth put.
        assertArrayRange(maxElement);
        cache[maxElement++] = record;
    }

    /**
     * Gets row from cache and increases pointer to next cached row. If no row is in cache or the end has been reached
     * returns null.
     *
     * @return [T record] record from cache or null if there are no more record
     */
    public T getRecord() {
        // Reads only up to maxElement, so slots left over from before a reset are never returned.
        if (checkDefinedRange(ptr)) return (T)cache[ptr++];
        return null;
    }

    private void assertArrayRange(int position) {
        AssertUtil.assertTrue(position >= 0, "negative position");
        AssertUtil.assertTrue(position < cache.length, "position out of bounds");

    }

    /**
     * Valid positions are 0 to maxElement - 1; an empty cache has no valid position, so seek
     * always throws on it.
     */
    private boolean checkDefinedRange(int position) {
        return (position >= 0) && (position < maxElement);
    }

    /**
     * Sets pointer to a position is such a position exists
     *
     * @param position pointer position
     * @throws java.lang.IllegalArgumentException when position is out of range
     */
    public void seek(int position) {
        if (!checkDefinedRange(position)) throw new IllegalArgumentException("position out of defined range");
        ptr = position;
    }

    /**
     * Resets cache object to empty state.
     */
    public void reset() {
        maxElement = 0;
        // ptr is set to -1 so getRecord returns null until seek is called.
        ptr = -1;
    }

    /**
     * Getter for number of cached rows.
     *
     * @return [int] number of rows in cache
     */
    public int getElementCount() {
        return maxElement;
    }

    /**
     * Getter for maximal cache size.
     *
     * @return [int] size of cache
     */
    public int getCacheMaxSize() {
        return cache.length;
    }

    /**
     * Getter for cache pointer position.
     *
     * @return [int] position of cache pointer
     */
    public int getPointerPosition() {
        return ptr;
    }
}
