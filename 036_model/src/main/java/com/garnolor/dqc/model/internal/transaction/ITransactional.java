package com.garnolor.dqc.model.internal.transaction;

/**
 * An interface for a resource. Define methods to exchange data in transaction environment.
 */
public interface ITransactional {

    /**
     * Called to open, commit or roll back the resource's work inside a transaction.
     */
    void startTransaction() throws Exception;

    void commitTransaction() throws Exception;

    void rollbackTransaction() throws Exception;
}
