package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;

import java.io.IOException;
import java.util.Date;

/**
 * Expands incoming records through the repository: sorts them into new, changed and deleted ones,
 * finds the stored records sharing their keys and stores the unification result.
 */
public interface IExpander {

    /**
     * The client receives every record sorted out by the expander and must be set before start.
     */
    public void setClient(IExpandedRecordProcessor client);

    public void setLogger(ILocLogger logger);

    public void start(IProcessContext context) throws Exception;

    public void stop() throws Exception;

    /**
     * Per batch: startBatch, then processRecord, processKeys and processDelete for the input, then
     * expand to bring in stored records, then finishBatch.
     */
    public void startBatch() throws Exception;

    /**
     * Hands all stored records related to the batch to the client.
     */
    public void expand() throws Exception;

    public void finishBatch() throws Exception;

    public void processRecord(String pk, Date timestamp, IRecord record, String[] keys) throws Exception;

    public void processKeys(String[] keys) throws Exception;

    public void processDelete(String pk, Date timestamp, IRecord delete) throws Exception;

    /**
     * oldTs is the timestamp the record was stored with and newTs the one to store.
     */
    public void insertRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys) throws IOException;

    public void updateRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys, String[] oldKeys)
        throws IOException;

    /**
     * Largest id assigned so far; new ids are taken above it.
     */
    public long getMaxId() throws IOException;

    public void setMaxId(long id) throws IOException;

    /**
     * @return <code>true</code> if the repository holds no record
     */
    public boolean isEmpty();

    public void startTransaction() throws Exception;

    public void commitTransaction() throws Exception;

    public void rollbackTransaction() throws Exception;
}
