package com.garnolor.dqc.model.internal.transaction;

/**
 * A handle is generated when enlisting if the resource is not rollback-only. Otherwise is NULL. Mark the boundaries of
 * the work within will be persisted. If the work is done without error, it is marked as success. Otherwise it is
 * rollback to the status before opening the boundaries.
 */
public interface IResourceHandle {

    /**
     * Marks the beginning of the work to persist.
     *
     * @throws TransactionException
     */
    void workBegin() throws TransactionException;

    /**
     * Marks the end of the work to persist
     *
     * @param success true iff the computation ended successfully
     */
    void workDone(boolean success) throws TransactionException;
}
