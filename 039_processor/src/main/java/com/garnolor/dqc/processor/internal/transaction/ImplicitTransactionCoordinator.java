package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Basic transaction coordinator that commits only when all participants commit.
 * <p/>
 * This is achieved by counting calls of {@link #commit(ITransactionResource)} and {@link #rollback(ITransactionResource)}
 * - exact number of calls to {@link #start(ITransactionResource)} must be announced with {@link #enlist(ITransactionResource)}.
 * There is no way to rollback now transaction that has been explicitly committed before.
 */
public class ImplicitTransactionCoordinator extends TransactionCoordinatorBase {

    /** number of pending subtransactions */
    protected int pending = 0;

    /** true if transaction failed i.e. at least one participant failed */
    protected boolean rollback = false;

    public ImplicitTransactionCoordinator() {
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#start()
     */
    public void start() throws TransactionException {
        // Takes its count from the enlisted resources. Because the set holds no duplicates, a
        // resource enlisted twice is counted once. Example: with 3 resources, the third workDone
        // call triggers perform.
        rollback = false;
        pending = resources.size();
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#start(ITransactionResource)
     */
    public synchronized void start(ITransactionResource r) throws TransactionException {
        // Starting needs no counting. It is synchronized with commit and rollback so that a start
        // does not overlap a count update.
        r.start();

    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#commit(ITransactionResource)
     */
    public synchronized void commit(ITransactionResource r) throws TransactionException {
        pending--;
        if (pending == 0) {
            // The last participant to finish decides the outcome for all of them: commit only if
            // nobody rolled back. After perform the set is empty.
            perform(rollback);
        }
    }

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#rollback(ITransactionResource)
     */
    public synchronized void rollback(ITransactionResource r) throws TransactionException {
        // If pending drops below zero because of extra calls, it never hits zero again and perform
        // is not triggered.
        pending--;
        rollback = true;
        if (pending == 0) {
            perform(true);
        }
    }

    public void commit() throws TransactionException {
        // participants still pending: roll back what is left
        if (pending > 0) {
            // Ending with participants still pending counts as failure. When pending is 0, perform
            // has already run.
            perform(true);
        }
    }

    public void rollback() throws TransactionException {
        if (pending > 0) {
            // Unlike commit() and rollback() here, which are not synchronized, the per-resource
            // methods are.
            perform(true);
        }
    }

}
