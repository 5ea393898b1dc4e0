/*
 * A local transaction that hands all decisions to one ITransactionCoordinator. enlistResource
 * wraps each resource in a handle, attaches a no-op monitor and enlists the resource with the
 * coordinator. start and end forward to the coordinator's transaction-wide start, commit or
 * rollback. Work on each resource goes through its handle, whose workBegin and workDone call the
 * coordinator's per-resource methods. The expected order is to enlist everything, then start, then
 * work through the handles, then end; ImplicitTransactionCoordinator sizes its pending count from
 * the enlisted set at start.
 */
package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.IResourceHandle;
import com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;

import java.util.ArrayList;
import java.util.List;

public class FakeTransaction extends LocalTransactionBase {

    /**
     * The same coordinator is passed to every handle, so the handle calls and the transaction-wide
     * calls act on shared coordinator state.
     */
    private ITransactionCoordinator strategy;

    private List pendingSubtransactions = new ArrayList();

    /**
     * One monitor instance is shared by all enlisted resources. It discards status updates and
     * registrations, so no recovery data is kept.
     */
    private ITransactionMonitor tm = new FakeTransactionMonitor();

    public FakeTransaction(ITransactionCoordinator strategy) {
        this.strategy = strategy;
    }

    /**
     * @see ILocalTransaction#enlistResource(ITransactionResource)
     */
    public IResourceHandle enlistResource(ITransactionResource resource) throws TransactionException {
        IResourceHandle handle = new FakeTransactionResourceHandle(resource, strategy);
        pendingSubtransactions.add(handle);
        // This replaces any monitor the resource already had, so a TransactionalResourceWrapper
        // reports its status changes here and they are dropped.
        resource.setTransactionMonitor(tm);
        // Coordinators built on TransactionCoordinatorBase keep a HashSet. Enlisting the same
        // resource twice gives two handles but one entry, so an implicit coordinator's pending
        // count is 1 and the first workDone already finishes the transaction.
        strategy.enlist(resource);
        return handle;
    }

    /**
     * @see ILocalTransaction#start()
     */
    public void start() throws TransactionException {
        strategy.start();
    }

    /**
     * @see ILocalTransaction#end(boolean)
     */
    public void end(boolean success) throws TransactionException {
        if (success) {
            strategy.commit();
        } else {
            strategy.rollback();
            // Listeners are notified only after the coordinator rollback returns, so if it throws,
            // no listener hears of the rollback-only state.
            triggerRollbackOnly();
        }

    }

    private class FakeTransactionResourceHandle implements IResourceHandle {

        private ITransactionResource resource;

        private ITransactionCoordinator strategy;

        public FakeTransactionResourceHandle(ITransactionResource resource,
                ITransactionCoordinator strategy) {
            this.strategy = strategy;
            this.resource = resource;
        }

        /**
         * @see IResourceHandle#workBegin()
         */
        public void workBegin() throws TransactionException {
            // The coordinator decides whether the resource really starts now: the immediate and
            // implicit coordinators start it here, while the explicit one already started every
            // resource in its start.
            strategy.start(resource);
        }

        /**
         * @see IResourceHandle#workDone(boolean)
         */
        public void workDone(boolean success) throws TransactionException {
            if (success) {
                // For an implicit coordinator this is a commit vote that lowers the pending count;
                // an immediate coordinator commits the resource at once.
                strategy.commit(resource);
            } else {
                strategy.rollback(resource);
            }
        }

    }

    private class FakeTransactionMonitor implements ITransactionMonitor {

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#updateStatus(String,
         *      TransactionStatus)
         */
        public void updateStatus(String uniqueId, TransactionStatus status) {

        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#getTransaction(String)
         */
        public IPersistableTransaction getTransaction(String trId) {
            // null is returned for every id, since this monitor stores no transactions.
            return null;
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#recover()
         */
        public void recover() throws TransactionException {
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#registerTransaction(IPersistableTransaction,
         *      String)
         */
        public void registerTransaction(IPersistableTransaction transaction, String trId)
                throws TransactionException {
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#removeTransaction(String)
         */
        public void removeTransaction(String trId) {
        }
    }
}
