/*
 * Start, commit and rollback call the client's startTransaction, commitTransaction and
 * rollbackTransaction. Each call is surrounded by status changes that are reported to the optional
 * monitor, and after a successful commit or rollback the monitor is told to forget this id. Ids
 * are "TRW_" plus a counter shared across all instances in the VM, for example TRW_1 and then
 * TRW_2.
 */
package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.ITransactional;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;

/**
 * Adapts {@link ITransactional transactional client} to {@link ITransactionResource transactional resource}
 *
 */
public class TransactionalResourceWrapper implements ITransactionResource {

    private static String idPrefix = "TRW_";

    /**
     * A static counter that starts at 1 and is shared by every wrapper.
     */
    private static int nextId = 1;

	private String resourceId;

    private ITransactionMonitor tm;

    /**
     * Stays null until start succeeds or prepare is called.
     */
    private TransactionStatus status;

	private ITransactional client;

	public TransactionalResourceWrapper(ITransactional client) {
        this.resourceId = nextUniqueId();
		this.client = client;
	}

    /**
     * @see ITransactionResource
     */
    public void setTransactionMonitor(ITransactionMonitor tm) {
       this.tm = tm;
    }

    /**
     * Records the status locally and forwards it with the id only when a monitor is set.
     */
    private void setStatus(TransactionStatus status) {
        this.status = status;
        if (tm != null) {
            tm.updateStatus(this.resourceId, status);
        }
    }

    public TransactionStatus getStatus() {
        return status;
    }

    private String nextUniqueId() {
        String s;
        // The lock is taken on the static prefix string, so constructors on different threads
        // increment the counter one at a time.
        synchronized (idPrefix) {
            // for one VM instance, all ids are unique
            s = idPrefix + (nextId++);
        }
        return s;
    }

	public void start() throws TransactionException {
		try {
			client.startTransaction();
            // ACTIVE is set only after the client started; on failure the previous status stays.
            setStatus(TransactionStatus.ACTIVE);
		} catch (Exception e) {
			// Any exception, checked or runtime, is wrapped with the client failure as its cause.
			throw new TransactionException("Cannot start the transactional client", e);
		}
	}

	public boolean prepare() throws TransactionException {
		setStatus(TransactionStatus.PREPARED);
		// The client is not consulted, so the vote is always yes.
		return true;
	}

	public void commit() throws TransactionException {
		setStatus(TransactionStatus.COMMITTING);
		try {
			client.commitTransaction();
		} catch (Exception e) {
			// When the client commit fails, the status stays COMMITTING and forget is skipped, so
			// the monitor keeps its entry.
			throw new TransactionException("Cannot commit the transactional client", e);
		}
        setStatus(TransactionStatus.COMMITTED);
		forget();
	}

	public void rollback() throws TransactionException {
		setStatus(TransactionStatus.ABORTING);
		try {
			client.rollbackTransaction();
		} catch (Exception e) {
			// When the client rollback fails, the status stays ABORTING and the monitor entry
			// remains.
			throw new TransactionException("Cannot rollback the transactional client",e);
		}
        setStatus(TransactionStatus.ABORTED);
		forget();
	}

	private void forget() {
		if (tm != null) {
			tm.removeTransaction(this.resourceId);
		}
	}

	/**
	 * @see ITransactionResource#getInitializationData()
	 */
	public InitializationData getInitializationData() {
		// This names DummyTransactionResourceFactory, so a resource rebuilt from this data is a
		// DummyTransactionResource with the same id, not a wrapper around the client.
		String className = DummyTransactionResourceFactory.class.getName();
		return new InitializationData(className, StringUtil.getUtf8Bytes(resourceId));
	}

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#getUniqueId()
     */
    public String getUniqueId() {
        return this.resourceId;
    }

}
