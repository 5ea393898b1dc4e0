package com.garnolor.dqc.tasks.common.data.table;

import java.io.IOException;
import java.util.Iterator;

/**
 * This object is returned from lookups and represents
 * the actual key matched and records found
 *
 * @param <K> key type
 * @param <R> record type
 */
public interface ISeekInfo<K, R> {
    /**
     * Index or address of the matched entry.
     */
    int getIndex();

    /**
     * Number of records stored under the matched key.
     */
    int getRecordsCount();

    K getKey();

    R[] getRecords() throws IOException;

    Iterator<R> getRecordIterator() throws IOException;
}
