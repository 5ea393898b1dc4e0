/*
 * Keeps the rollback-only listeners for a local transaction and lets subclasses notify them;
 * FakeTransaction calls triggerRollbackOnly after a failed end.
 */
package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.IRollbackOnlyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LocalTransactionBase implements ILocalTransaction {

    /**
     * A list allows duplicates, so a listener registered twice is notified twice, and each remove
     * drops one occurrence.
     */
    private List rollbackListeners = new ArrayList();

	/**
	 * Constructor for LocalTransactionBase.
	 */
	public LocalTransactionBase() {
		super();
	}

	/**
	 * @see ILocalTransaction#registerRollbackOnlyListener(IRollbackOnlyListener)
	 */
	public void registerRollbackOnlyListener(IRollbackOnlyListener rol) {
        rollbackListeners.add(rol);
	}

	/**
	 * @see ILocalTransaction#removeRollbackOnlyListener(IRollbackOnlyListener)
	 */
	public void removeRollbackOnlyListener(IRollbackOnlyListener rol) {
        rollbackListeners.remove(rol);
	}

    /**
     * Notifies all registered listeners that transaction has been marked rollback only
     */
    protected void triggerRollbackOnly() {
        Iterator it = rollbackListeners.iterator();
        while (it.hasNext()) {
            IRollbackOnlyListener rol = (IRollbackOnlyListener) it.next();
            // Every listener receives null as its argument, in the order it was registered.
            rol.setRollbackOnly(null);
        }
    }
}
