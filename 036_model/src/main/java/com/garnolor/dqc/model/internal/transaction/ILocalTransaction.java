package com.garnolor.dqc.model.internal.transaction;

/**
 * A abstraction layer between the transaction manager and the transactions within who are saved in the engine. Define
 * the methods to operate over virtual transaction - when are new resource transactions is enlisted, removed, started
 * and ended.
 */
public interface ILocalTransaction {

    /**
     * A listener is registered in case that the virtual transaction is marked as rollback-only in order to inform him
     * about this state.
     *
     * @param listener rollback only listener
     */
    void registerRollbackOnlyListener(IRollbackOnlyListener listener);

    /**
     * Undoes registerRollbackOnlyListener for the given listener.
     */
    void removeRollbackOnlyListener(IRollbackOnlyListener listener);

    /**
     * The resource transaction is enlisted and the handle is returned.
     *
     * @param resource resource transaction
     * @return handle with resource transaction
     * @throws TransactionException
     */
    IResourceHandle enlistResource(ITransactionResource resource) throws TransactionException;

    /**
     * Starts the virtual transaction over the resources enlisted so far.
     */
    void start() throws TransactionException;

    /**
     * Ends the virtual transaction; passing true marks it rollback-only instead of letting it
     * commit.
     */
    void end(boolean setRollbackOnly) throws TransactionException;
}
