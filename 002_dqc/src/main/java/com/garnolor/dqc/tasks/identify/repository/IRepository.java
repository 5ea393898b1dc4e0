package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MORule;

import java.io.IOException;
import java.util.Date;

/**
 * Unification repository: stored records by primary key with their keys and attributes, the
 * maximum assigned id and the manual override rules. Changes are made inside a transaction.
 */
public interface IRepository {

    /**
     * Sequential reader of repository records. Array parameters are out parameters: element 0
     * receives the pk, the attributes and the keys of the returned record.
     */
    public interface Reader {

        /**
         * @return next record, <code>null</code> when no more records are left
         */
        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) throws IOException;

        /**
         * Must be called once reading is done, also when read has not yet returned null.
         */
        public void close() throws IOException;
    }

    /**
     * Bulk writer filling the repository without transactions.
     */
    public interface Writer {

        /**
         * Each pk is written once; the writer bypasses transactions, so it is meant for filling
         * the repository in bulk.
         */
        public void write(String pk, IRecord rec, AttributeRecord attr, String[] key) throws IOException;

        public void close() throws IOException;
    }

    /**
     * Must precede all other calls; close releases what open acquired.
     */
    public void open() throws IOException, InterruptedException;

    public void close() throws IOException, InterruptedException;

    public RepositoryConfig getConfig();

    /**
     * @return number of records held
     */
    public int size();

    /**
     * The value is stored with the repository, so ids keep growing across runs.
     */
    public long getMaxId() throws IOException;

    public void setMaxId(long id) throws IOException;

    /**
     * insertRecord, updateRecord, deleteRecord and the rule changes take effect only when the
     * transaction is committed; rollback discards them.
     */
    public void startTransaction() throws Exception;

    public void commitTransaction() throws Exception;

    public void rollbackTransaction() throws Exception;

    /**
     * Waits until the committed transactions are applied.
     */
    public void waitTransaction() throws IOException, InterruptedException;

    public void flush() throws IOException;

    /**
     * Gets stored record of the given pk; attrA and keyA are out parameters.
     * @return record, <code>null</code> if the pk is not stored
     */
    public IRecord getRecord(String pk, AttributeRecord[] attrA, String[][] keyA) throws IOException;

    /**
     * @return reader of all records holding the given key
     */
    public Reader getRecordsForKey(String key) throws IOException;

    /**
     * key holds all keys under which getRecordsForKey later finds the record.
     */
    public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) throws IOException;

    /**
     * oldKey are the keys stored so far, so the record can be removed from keys it no longer has.
     */
    public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey) throws IOException;

    /**
     * key are the stored keys to remove the record from; timestamp is the deletion time kept for
     * getDeletedTimestamp.
     */
    public void deleteRecord(String pk, String[] key, Date timestamp) throws IOException;

    /**
     * @return time the pk was deleted, <code>null</code> if no deletion is known
     */
    public Date getDeletedTimestamp(String pk) throws IOException;

    /**
     * @return reader of all records
     */
    public Reader getReader() throws IOException;

    public Writer getWriter() throws IOException;

    /**
     * Rule of the given child pk, null if it has none.
     */
    public MORule getMORule(String childPk);

    public MORule[] getMORules();

    public void updateMORule(MORule rule) throws IOException;

    public void deleteMORule(MORule rule) throws IOException;

    /**
     * @return pks of records to unify again because of changed manual override rules
     */
    public String[] getMOReunify();

    /**
     * Called for a pk from getMOReunify once it has been unified again.
     */
    public void acceptMOReunify(String pk) throws IOException;

    public void setLogger(ILocLogger logger);
}
