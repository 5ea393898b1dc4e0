package com.garnolor.dqc.repository;

import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;

import java.util.Collection;

/**
 * Accessor for underlying record repository.
 */
public interface IRepositoryAccessor {

    /**
     * Returns {@code true} if repository is empty.
     *
     * @return {@code true} if repository is empty
     * @throws Exception in case of an error
     */
    boolean isEmpty() throws Exception;

    /**
     * Cleans accessed repository.
     *
     * @throws Exception in case of an error
     */
    void clear() throws Exception;

    /**
     * Streams repository contents to the client consumer.
     *
     * @param client client consumer
     * @param withKeys with-keys flag
     * @throws Exception in case of an error
     */
    void read(IClient client, boolean withKeys) throws Exception;

    /**
     * Gets joiner service for matching operation.
     *
     * @param client join client
     * @return occupied joiner service
     * @throws Exception in case of an error
     */
    IJoiner getJoiner(IClient client) throws Exception;

    /**
     * Gets expander service.
     *
     * @param op           expand operation
     * @param doubleExpand double-expand flag
     * @param client       expand client consumer
     * @return occupied expander service
     * @throws Exception in case of an error
     */
    IExpander getExpander(int op, boolean doubleExpand, IClient client) throws Exception;

    /**
     * Gets record repository updater, providing operations for inserting, updating and deleting
     * records as well as updating key sets.
     *
     * @return occupied updater service
     * @throws Exception in case of an error
     */
    IUpdater getUpdater() throws Exception;

    /**
     * Disposes all resources associated with this accessor.
     *
     * @throws Exception in case of an error
     */
    void dispose() throws Exception;

    /**
     * Client consumer of a repository contents.
     */
    public static interface IClient {
        /**
         * Called once for each record streamed by read; fmid is an index into the service's format
         * list.
         */
        void processRecord(long recid, RecordMeta meta, int fmid, String data) throws Exception;
    }

    /**
     * Joiner service for matching operations.
     */
    public static interface IJoiner {
        /**
         * Queues a non-clipped PK for the next join.
         */
        void submit(String pk) throws Exception;

        /**
         * Runs the matching for the PKs submitted so far.
         */
        void join() throws Exception;
    }

    /**
     * Expander service for expand operations.
     */
    public static interface IExpander {
        /**
         * Queues a non-clipped PK for the next expand.
         */
        void submit(String pk) throws Exception;

        /**
         * Runs the expand operation for the PKs submitted so far.
         */
        void expand() throws Exception;

        /**
         * Releases the expander; accessors obtained from a service must be disposed after use.
         */
        void dispose();
    }

    /**
     * Updater service for updating the repository.<br><br>
     * Normal usage is:
     *     <pre>
     *         startTransaction();
     *         try {
     *             // do operations
     *             commitTransaction();
     *         } finally {
     *             rollbackTransaction();
     *         }
     *     </pre>
     */
    public static interface IUpdater {
        /**
         * Inserts a new record into the repository.
         *
         * @param pk     record PK
         * @param ts     timestamp
         * @param fmid   format ID
         * @param data   record data
         * @throws Exception in case of an error
         */
        void insert(String pk, long ts, int fmid, String data) throws Exception;

        /**
         * Updates an existing record in the repository.
         *
         * @param rmeta  the existing record meta information
         * @param ts     timestamp
         * @param fmid   format ID
         * @param data   record data
         * @throws Exception in case of an error
         */
        void update(RecordMeta rmeta, long ts, int fmid, String data) throws Exception;

        /**
         * Deletes an existing record from the repository.
         *
         * @param rmeta the existing record meta data
         * @param ts    timestamp
         * @throws Exception in case of an error
         */
        void delete(RecordMeta rmeta, long ts) throws Exception;

        /**
         * Updates the key index.
         *
         * @param pk  record PK
         * @param ins keys to insert
         * @param del keys to delete
         * @param upd keys to update
         * @throws Exception in case of an error
         */
        void updateKeys(String pk, Collection<RecordKey> ins, Collection<RecordKey> del, Collection<RecordKey> upd) throws Exception;

        /**
         * Initiates a new (nested) transaction.
         *
         * @throws Exception in case of an error
         */
        void startTransaction() throws Exception;

        /**
         * Commits the transaction.
         *
         * @throws Exception in case of an error
         */
        void commitTransaction() throws Exception;

        /**
         * Rolls back the transaction.
         *
         * @throws Exception in case of an error
         */
        void rollbackTransaction() throws Exception;

        /**
         * Disposes all resources associated with this service.
         */
        void dispose();
    }
}
