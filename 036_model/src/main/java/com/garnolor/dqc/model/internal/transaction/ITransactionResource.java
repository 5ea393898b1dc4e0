package com.garnolor.dqc.model.internal.transaction;

/**
 * Singular transaction defines method to begin the transaction.
 */
public interface ITransactionResource extends IPersistableTransaction {

    /**
     * Begins the work of this single resource transaction.
     */
    void start() throws TransactionException;
}
