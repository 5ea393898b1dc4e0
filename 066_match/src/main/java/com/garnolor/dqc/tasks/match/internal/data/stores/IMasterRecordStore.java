package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;

import java.io.IOException;

/**
 * Abstraction over store implementations which is used for holding master records in matching phase.
 *
 */
public interface IMasterRecordStore {

    /**
     * Prepare store for writing
     *
     * @throws IOException if opening store was not successful
     */
    void open() throws IOException;

    /**
     * Rewinds store to be ready for reading the first record
     *
     * @throws IOException if preparing store was not successful
     */
    void rewind() throws IOException;

    /**
     * Clear store to be ready to new data
     *
     * @throws IOException if clearing store was not successful
     */
    void reset() throws IOException;

    /**
     * Clear underlying resources
     *
     * @throws IOException if clearing store was not successful
     */
    void close() throws IOException;

    /**
     * Inserts new record to the store
     *
     * @param rec record intended for storing
     * @return assigned handle of this record
     * @throws IOException if inserting record was not successful
     */
    IHandle putRecord(IRecord rec) throws IOException;

    /**
     * Gets current position/order of the recently put record
     *
     * @return order of the recently put record
     */
    long getOrder();

    /**
     * Gets record from specified handle
     *
     * @param handle handle which is used for accessing specific record
     * @return stored record
     * @throws IOException if reading was not successful
     */
    IRecord getRecord(IHandle handle) throws IOException;

    /**
     * Reads record and returns with additional info (handle) in {@link IPositionAwareData} envelope
     *
     * @return stored data with additional properties
     * @throws IOException if reading store was not successful
     */
    IPositionAwareData<IRecord> read() throws IOException;

    /**
     * Marks record as matched
     *
     * @param handle handle which is used for identification of specific record
     * @throws IOException if marks record was not successful
     */
    void markRecord(IHandle handle) throws IOException;

    /**
     * Checks when record is matched
     *
     * @param handle handle which is used for identification of specific record
     * @return {@code true} when specific record is marked, otherwise {@code false}
     * @throws IOException if checking record mark was not successful
     */
    boolean isRecordMarked(IHandle handle) throws IOException;

    /**
     * Wraps data together with the given handle
     */
    <T> IPositionAwareData<T> createPositionAwareData(T data, IHandle handle);

}
