package com.garnolor.dqc.model.internal.transaction;

/**
 * End-point wrapper of a resource enabling communication to the end of its operational cycle.
 */
public interface ITransactionResourceHandle {

    /**
     * Finishes the resource's cycle by committing or rolling back its work.
     */
    void commit() throws TransactionException;

    void rollback() throws TransactionException;
}
