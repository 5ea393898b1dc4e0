/*
 * Passes each per-resource start, commit and rollback straight to that resource, while enlist and
 * the transaction-wide start, commit and rollback do nothing. Every resource therefore finishes on
 * its own when its work ends, and no list of resources is kept. A failure or a later rollback of
 * the whole transaction cannot undo a resource that has already committed.
 */
package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Simple transaction coordinator that passes commit/rollback immediately to the resources
 */
public class ImmediateTransactionCoordinator implements ITransactionCoordinator {

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#enlist(ITransactionResource)
     */
    public void enlist(ITransactionResource r) {

    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#start()
     */
    public void start() {

    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#start(ITransactionResource)
     */
    public void start(ITransactionResource r) throws TransactionException {
        // Exceptions from the resource reach the caller of the handle's workBegin unchanged.
        r.start();
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#commit(ITransactionResource)
     */
    public void commit(ITransactionResource r) throws TransactionException {
        // The commit happens here, before the transaction ends, so a later end(false) has nothing
        // left to undo for this resource.
        r.commit();
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#rollback(ITransactionResource)
     */
    public void rollback(ITransactionResource r) throws TransactionException {
        // Only this resource is rolled back; the others are not affected.
        r.rollback();
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#commit()
     */
    public void commit() {

    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#rollback()
     */
    public void rollback() {

    }
}
