package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

import java.util.HashSet;
import java.util.Set;

public abstract  class TransactionCoordinatorBase implements ITransactionCoordinator {

    /**
     * A hash set, so resources are committed in no fixed order and duplicates are enlisted once.
     */
    protected final Set<ITransactionResource> resources = new HashSet<ITransactionResource>();

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator#enlist(ITransactionResource)
     */
    @Override
    public void enlist(ITransactionResource r) {
        resources.add(r);
    }

    /**
     * Commits or rolls back all enlisted resources. In case of multiclient, this implementation assumes atomicity of
     * commit and rollback operations.
     * <p />
     * After the call, the resources list is empty.
     */
    protected final void perform(boolean rollback) throws TransactionException {
        for (ITransactionResource r : resources) {
            if (rollback) {
                // An exception from any resource stops the loop before the set is cleared, which
                // leaves the rest untouched and still enlisted.
                r.rollback();
            } else {
                r.commit();
            }
        }
        // Clearing empties the set, so a second perform does nothing until resources are enlisted
        // again.
        resources.clear();
    }
}
