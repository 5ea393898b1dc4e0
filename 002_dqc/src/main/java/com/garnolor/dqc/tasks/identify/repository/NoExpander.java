package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;

import java.util.Date;

/**
 * Expander used when there is no repository: every record is new, deletes find nothing to delete,
 * and nothing is stored. The maximum id lives only as long as the expander.
 */
public class NoExpander extends ExpanderBase {

    /**
     * Kept only in memory, starting at 0 on each new expander.
     */
    private long maxId = 0;

    public void setLogger(ILocLogger logger) {
        // nothing is logged
    }

    public void start(IProcessContext context) {
    }

    public void stop() {
    }

    public void startBatch() {
    }

    public void expand() {
        // no stored records to bring in
    }

    public void finishBatch() {
    }

    public void processRecord(String pk, Date timestamp, IRecord record, String[] keys) throws Exception {
        // With no repository no stored version exists, so the old timestamp is null and every
        // record counts as new.
        client.processNew(pk, null, record, keys);
    }

    public void processKeys(String[] keys) {
        // no stored records to find by the keys
    }

    public void processDelete(String pk, Date timestamp, IRecord delete) throws Exception {
        // nothing stored under the pk, so the delete only passes through
        client.passRecord(delete, null);
    }

    /**
     * Nothing is stored; the unification result is dropped.
     */
    public void insertRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys) {
    }

    public void updateRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys, String[] oldKeys) {
    }

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long id) {
        maxId = id;
    }

    public boolean isEmpty() {
        // Always true, even after insertRecord, since nothing is kept.
        return true;
    }

    public void startTransaction() {
    }

    public void commitTransaction() {
    }

    public void rollbackTransaction() {
    }
}
