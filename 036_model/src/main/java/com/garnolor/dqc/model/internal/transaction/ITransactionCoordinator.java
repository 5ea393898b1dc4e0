package com.garnolor.dqc.model.internal.transaction;

/**
 * An abstraction class over transactional resources. Define methods for starter the resources, persist the work made
 * within enlisted resources or rollback these resources if is error occur during this transaction.
 */
public interface ITransactionCoordinator {

    /**
     * A concrete resource transaction is enlisted in this class
     *
     * @param resource resource transaction
     */
    void enlist(ITransactionResource resource);

    /**
     * The no-argument start, commit and rollback act on all enlisted resources.
     */
    void start() throws TransactionException;

    void commit() throws TransactionException;

    void rollback() throws TransactionException;

    /**
     * The overloads taking a resource act on that single enlisted resource only.
     */
    void start(ITransactionResource resource) throws TransactionException;

    void commit(ITransactionResource resource) throws TransactionException;

    void rollback(ITransactionResource resource) throws TransactionException;
}
