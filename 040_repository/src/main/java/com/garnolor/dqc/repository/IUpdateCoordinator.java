package com.garnolor.dqc.repository;

import java.util.Collection;

/**
 * State handling service for different record update operations.<br><br>
 *
 * <h3>Coordinator protocol</h3><h4>To start new batch:</h4>
 *     <pre>
 *     enterCritical(false);// begin critical section
 *     try {
 *         batch = coord.startBatch();// optional
 *         try {
 *             // Do all REQUIRED operations in batch
 *         } finally {
 *             coord.finishBatch();// optional (but if batch started has mandatory)
 *         }
 *     } finally {
 *         leaveCritical(false);// end critical section
 *     }
 *     </pre>
 *
 * <h4>To start "batch" update (entire resource must be locked):</h4>
 *     <pre>
 *     enterCritical(true);// begin exclusive critical section
 *     try {
 *         batch = coord.startBatch();// optional
 *         try {
 *             // Do all <b>REQUIRED</b> operations in batch
 *         } finally {
 *             coord.finishBatch();// optional (if batch started has mandatory)
 *         }
 *     } finally {
 *         leaveCritical(true);// end exclusive critical section
 *     }
 *     </pre>
 *
 * <h4>To start new incremental update:</h4>
 *     <pre>enterCritical(false);// begin critical section, batch not started
 *     try {
 *         commited=false;
 *         do {
 *             lock=null;
 *             enterTransaction();
 *             try {
 *                 lock=coord.lock(keys...);
 *                 if(lock!=null) {
 *                    try {
 *                        // Do operations
 *                        if(commit) commited=true;
 *                    } finally {
 *                        if(commited) coord.commit(lock);
 *                    }
 *                 }
 *             } finally {
 *                leaveTransaction();
 *             }
 *         } while(!commited);
 *     } finally {
 *         leaveCritical(false);// end critical section
 *     }
 *     </pre>
 */
public interface IUpdateCoordinator {

    /**
     * Starts new batch of updates. If batch is not started all operations
     * executes as its own batch.
     *
     * @return started batch
     * @throws Exception in case of an error
     */
    BatchHandle startBatch() throws Exception;

    /**
     * Finishes batch operation. This method must be always called when
     * batch started has finished.
     *
     * @param batch previously created batch {@link #startBatch()}.
     * @throws Exception in case of an error
     */
    void finishBatch(BatchHandle batch) throws Exception;

    /**
     * Returns timestamp to order all operations.
     *
     * @return current timestamp
     */
    long getTimestamp();

    /**
     * Starts the operation that can be finished by commit().
     * Method is thread safe and several threads can do reservations
     * in same time.
     *
     * @param keys   List of keys that are be updated.
     * @param batch  batch handle obtained from {@link #startBatch()}.
     * @param simple If {@code true}, then locking is not performed, and
     *               the operation only checks that any of the given keys
     *               were not modified since the batch (SCN) was started.
     * @return something like lock handle or {@code null} if reservation failed.
     * @throws Exception in case of an error
     */
    Object lock(Collection<String> keys, BatchHandle batch, boolean simple) throws Exception;

    /**
     * Finishes the operation started by lock and commits all changes.
     *
     * @param lockObject return value of lock() method. If {@code null} commit
     *                   is ignored and operation is not commited into repository.
     * @throws Exception in case of an error
     */
    void commit(Object lockObject) throws Exception;

    /**
     * Enter critical section.&nbsp;&nbsp;All repository operations must be done
     * inside critical section.
     *
     * @param exclusive if {@code true} then exclusive lock is required.
     * @throws InterruptedException in case of an error
     */
    void enterCritical(boolean exclusive) throws InterruptedException;

    /**
     * Leave critical section.&nbsp;&nbsp;If lock was acquired as exclusive - the
     * same value must be passed to {@link #leaveCritical}
     *
     * @param exclusive if {@code true} then exclusive lock is acquired.
     */
    void leaveCritical(boolean exclusive);

    /**
     * Enter transaction
     *
     * @throws InterruptedException in case of an error
     */
    void enterTransaction() throws InterruptedException;

    /**
     * Leave transaction
     */
    void leaveTransaction();

    /**
     * Opaque batch handle used in locking protocol. Note that everything 
     * in this class is <b>public</b> - but it does not mean that some application
     * can use batch handle in other way that to pass it between coordinator methods.
     */
    public static class BatchHandle {

        /**
         * Last committed SCN at the time the batch started; keys committed with a higher SCN
         * conflict with this batch.
         */
        public final long startSCN;

        /**
         * Built by the coordinator; the value only has meaning when passed back to the same
         * coordinator.
         */
        public BatchHandle(long startSCN) {
            this.startSCN = startSCN;
        }
    }

}
