/*
 * Repository that stores nothing: every read finds nothing, every write is dropped, and one shared
 * instance serves all callers.
 */
package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MORule;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Repository used when none is configured: it holds no records and no rules, and changes are not
 * kept.
 */
public class NoRepository implements IRepository {

    /**
     * Only instance, since the constructor is private.
     */
    public static final NoRepository INSTANCE = new NoRepository();

    /** Iterator over no elements */
    public static final Iterator NO_ITERATOR = Collections.emptyIterator();

    private static final MORule[] NO_RULES = new MORule[0];
    private static final String[] NO_PKS = new String[0];

    /**
     * Clears each out parameter before returning null, so a read loop ends on its first call and
     * callers never see values from an earlier read.
     */
    private static final Reader NO_READER = new Reader() {
        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) {
            pkA[0] = null;
            attrA[0] = null;
            keyA[0] = null;
            return null;
        }

        public void close() {
        }
    };

    /**
     * Accepts records and drops them, so a bulk fill leaves the repository empty.
     */
    private static final Writer NO_WRITER = new Writer() {
        public void write(String pk, IRecord rec, AttributeRecord attr, String[] key) {
        }

        public void close() {
        }
    };

    private NoRepository() {
    }

    public void open() {
    }

    public void close() {
    }

    /**
     * No configuration exists, so callers get null here.
     */
    public RepositoryConfig getConfig() {
        return null;
    }

    public int size() {
        return 0;
    }

    /**
     * Always 0, because setMaxId discards its value; size is likewise always 0.
     */
    public long getMaxId() {
        return 0;
    }

    public void setMaxId(long id) {
    }

    public void startTransaction() {
    }

    public void commitTransaction() {
    }

    public void rollbackTransaction() {
    }

    public void waitTransaction() {
    }

    public void flush() {
    }

    /**
     * Only keyA[0] is cleared; attrA keeps whatever the caller put there.
     */
    public IRecord getRecord(String pk, AttributeRecord[] attrA, String[][] keyA) {
        keyA[0] = null;
        return null;
    }

    /**
     * Both readers are the one shared empty reader, so closing it has no effect.
     */
    public Reader getRecordsForKey(String key) {
        return NO_READER;
    }

    public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) {
    }

    public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey) {
    }

    public void deleteRecord(String pk, String[] key, Date timestamp) {
    }

    /**
     * No deletions are recorded, so no pk has a deletion time.
     */
    public Date getDeletedTimestamp(String pk) {
        return null;
    }

    public Reader getReader() {
        return NO_READER;
    }

    public Writer getWriter() {
        return NO_WRITER;
    }

    public MORule getMORule(String childPk) {
        return null;
    }

    /**
     * The shared empty arrays have no elements to change, so every caller can share them.
     */
    public MORule[] getMORules() {
        return NO_RULES;
    }

    public void updateMORule(MORule rule) {
    }

    public void deleteMORule(MORule rule) {
    }

    public String[] getMOReunify() {
        return NO_PKS;
    }

    public void acceptMOReunify(String pk) {
    }

    public void setLogger(ILocLogger logger) {
    }
}
