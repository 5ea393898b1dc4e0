/*
 * Defines how repository records are read and changed. A joiner takes each input record with its
 * key and timestamp, then on join reports every input to its client as new, deleted, existing or
 * older than the stored copy. An expander takes keys, then on expand hands matching stored records
 * and their metadata to its client. An updater writes inserts, updates, deletes and key changes
 * between start and commit or rollback. ZERO_EXPANDER ignores every call.
 */
package com.garnolor.dqc.repository.impl;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Collection;

public interface IRepoAccessor {

    public static interface IExpanderClient {

        void processExpanded(IRecord rec, RecordMeta meta) throws Exception;
    }

    public static interface IJoinerClient {

        /**
         * Called for an input with no stored counterpart.
         */
        void processNew(String pk, long ts, IRecord rec) throws Exception;

        void processDeleted(String pk, long ts, IRecord rec, RecordMeta meta) throws Exception;

        /**
         * old is the stored record matched to the input.
         */
        void processExisting(String pk, long ts, IRecord rec, RecordMeta meta, IRecord old) throws Exception;

        /**
         * Called when the input timestamp is earlier than the stored one; old may be null when the
         * stored entry has no record data.
         */
        void processOlder(String pk, long ts, IRecord rec, RecordMeta meta, IRecord old) throws Exception;
    }

    public static interface IExpander {

        void submit(String pk) throws Exception;

        void expand() throws Exception;

        void expand(String[] keys, boolean centersOnly, IRepoAccessor.IExpanderClient client);

        void dispose();
    }

    public static interface IJoiner {

        void submit(String pk, IRecord record, long ts) throws Exception;

        void join() throws Exception;

        void dispose() throws Exception;
    }

    public static interface IUpdater {

        void insert(String pk, long ts, IRecord record, long uts) throws Exception;

        void update(RecordMeta meta, long ts, IRecord record, long uts) throws Exception;

        void delete(RecordMeta meta, long ts, long uts) throws Exception;

        void updateKeys(String pk, Collection<RecordKey> ins, Collection<RecordKey> del,
                Collection<RecordKey> upd) throws Exception;

        void startTransaction() throws Exception;

        void commitTransaction() throws Exception;

        void rollbackTransaction() throws Exception;

        void dispose();
    }

    /**
     * No-op expander, returned where there is nothing stored to expand.
     */
    IRepoAccessor.IExpander ZERO_EXPANDER = new IRepoAccessor.IExpander() {
        @Override
        public void submit(String pk) throws Exception {
        }

        @Override
        public void expand() throws Exception {
        }

        @Override
        public void expand(String[] keys, boolean centersOnly, IRepoAccessor.IExpanderClient client) {
        }

        @Override
        public void dispose() {
        }
    };

    long getNextId();

    void setLastId(long lastId);

    void read(IRepoAccessor.IExpanderClient client, boolean withKeys) throws Exception;

    IRepoAccessor.IJoiner getJoiner(IRepoAccessor.IJoinerClient client) throws Exception;

    IRepoAccessor.IExpander getExpander(int op, boolean secExpand, IRepoAccessor.IExpanderClient client)
            throws Exception;

    IRepoAccessor.IUpdater getUpdater() throws Exception;

    void dispose();
}
