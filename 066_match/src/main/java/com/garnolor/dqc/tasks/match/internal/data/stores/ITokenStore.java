package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;

import java.io.IOException;

/**
 * Abstraction for stores which is used for storing tokens.
 *
 */
public interface ITokenStore {

    /**
     * Prepares store to write records
     *
     * @throws IOException if preparing store was not successful
     */
    void start() throws IOException;

    /**
     * Clears store to be used for other data
     *
     * @throws IOException if clearing store was not successful
     */
    void reset() throws IOException;

    /**
     * Writes record {@link TokenizedRecord} to the store
     *
     * @param rec handle aware record with tokens
     * @throws IOException if writing rec to the store was not successful
     */
    void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException;

    /**
     * Prepares store to be read
     *
     * @throws IOException if rewinding store was not correctly prepared
     */
    void rewind() throws IOException;

    /**
     * Closes store and releases underline resources
     *
     * @throws IOException if closing store was not successful
     */
    void close() throws IOException;

    /**
     * Signals that all data has been stored and we can move to reading phase
     */
    void finish();

}
