package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Basic transaction coordinator that deduces rollback from calls of {@link #rollback(ITransactionResource)}. Transaction
 * is considered rollback only even if a single resource enlisted in the transaction requests a rollback.
 */
public class ExplicitTransactionCoordinator extends TransactionCoordinatorBase {

    /** true if transaction failed i.e. at least one participant failed */
    protected boolean rollback = false;

    /**
     * Starts all resources. Throws TransactionException in case some of the resources failed.
     *
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#start()
     */
    public void start() throws TransactionException {
        // A resource that throws stops the loop, so later resources are not started and the
        // rollback flag keeps its earlier value.
        for (ITransactionResource r : resources) {
            r.start();

        }
        // The flag is reset only after every resource has started, which clears a failure left
        // from an earlier run.
        rollback = false;
    }

    /**
     * Per-resource start and commit do nothing. Resources are started together in start(), and the
     * outcome is decided in commit().
     */
    public void start(ITransactionResource r) throws TransactionException {
    }

    public void commit(ITransactionResource r) throws TransactionException {
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#rollback(ITransactionResource)
     */
    public synchronized void rollback(ITransactionResource r) throws TransactionException {
        // A single rollback request makes the whole transaction roll back at commit(). Later
        // successes do not clear it.
        rollback = true;
    }

    public void commit() throws TransactionException {
        // Commits every resource only if no participant asked for rollback; otherwise rolls them
        // all back.
        perform(rollback);
    }

    public void rollback() throws TransactionException {
        perform(true);
    }

}
