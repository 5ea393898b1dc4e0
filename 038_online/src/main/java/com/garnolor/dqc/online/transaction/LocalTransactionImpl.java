/*
 * Local transaction that runs two-phase commit over the resources enlisted with it. A resource can
 * be enlisted only while the status is NONE or ACTIVE. prepare() asks each resource in enlist
 * order and rolls all of them back on the first refusal or error. commit() or rollback() then
 * drives every resource and ends by removing the transaction from the monitor. Each status change
 * goes through setStatus, which also reports it to the monitor so the monitor can persist it, and
 * end(false) marks the transaction rollback-only, which makes prepare return false and commit
 * throw.
 */
package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.IResourceHandle;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.online.persistent.NestedTransactionFactory;
import com.garnolor.dqc.processor.internal.transaction.LocalTransactionBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalTransactionImpl
    extends LocalTransactionBase
    implements IPersistableTransaction {
  /**
   * Set by the monitor when this transaction is registered; setStatus skips reporting while it is
   * still null.
   */
  private ITransactionMonitor tm;
  private TransactionStatus status;
  /**
   * Once true it stays true for the life of this object; only end(false) sets it.
   */
  private boolean rollbackOnly;
  private List resources;
  private String transactionId;
  private final ILogger logger;

  public LocalTransactionImpl(String transactionId, ILogger parentLogger) {
    this.transactionId = transactionId;
    status = TransactionStatus.NONE;
    rollbackOnly = false;
    resources = new ArrayList();
    logger = parentLogger.createSubLogger("TransactionLogger");
  }

  public String getUniqueId() {
    return transactionId;
  }

  public void setTransactionMonitor(ITransactionMonitor tm) {
    this.tm = tm;
  }

  public TransactionStatus getStatus() {
    return status;
  }

  private void setStatus(TransactionStatus status) {
    this.status = status;
    if (tm != null) {
      tm.updateStatus(transactionId, status);
    }
  }

  /**
   * Data the monitor stores so it can rebuild this transaction after a restart: the factory class
   * name plus the id as UTF-8 bytes.
   */
  public InitializationData getInitializationData() {
    String className = NestedTransactionFactory.class.getName();
    return new InitializationData(className, StringUtil.getUtf8Bytes(transactionId));
  }

  /**
   * Registers the resource with the monitor under this transaction's id as parent, then starts it;
   * the returned handle passes a failed unit of work on to end(false).
   */
  public IResourceHandle enlistResource(ITransactionResource resource) throws TransactionException {
    if (!status.equals(TransactionStatus.NONE) && !status.equals(TransactionStatus.ACTIVE)) {
      throw new TransactionException(
          "Transaction status is " + status + ". It is not allowed to add transaction resource now.");
    }
    resources.add(resource);
    tm.registerTransaction(resource, transactionId);
    resource.start();
    return new LocalTransactionResourceHandle();
  }

  public void start() throws TransactionException {
    Iterator it = resources.iterator();
    while (it.hasNext()) {
      ITransactionResource resource = (ITransactionResource) it.next();
      resource.start();
    }
  }

  public void end(boolean success) {
    if (!success) {
      rollbackOnly = true;
      triggerRollbackOnly();
    }
  }

  /**
   * Rollback-only returns false without changing status; otherwise the loop stops at the first
   * resource that returns false or throws, e.g. with three resources where the second refuses, the
   * third is never asked and rollback() then runs over all three.
   */
  public boolean prepare() {
    if (rollbackOnly) {
      return false;
    }
    setStatus(TransactionStatus.PREPARING);
    boolean success = true;
    Iterator it = resources.iterator();
    while (success && it.hasNext()) {
      try {
        ITransactionResource resource = (ITransactionResource) it.next();
        success = resource.prepare();
      } catch (TransactionException e) {
        logger.fatal("Cannot prepare transaction", e);
        success = false;
      }
    }
    if (success) {
      setStatus(TransactionStatus.PREPARED);
    } else {
      rollback();
    }
    return success;
  }

  /**
   * A resource whose commit throws is only logged; the loop goes on to the rest and the status
   * still ends as COMMITTED.
   */
  public void commit() throws TransactionException {
    if (rollbackOnly) {
      throw new TransactionException("Cannot commit if rollbackOnly is set!");
    }
    setStatus(TransactionStatus.COMMITTING);
    Iterator it = resources.iterator();
    while (it.hasNext()) {
      try {
        ITransactionResource resource = (ITransactionResource) it.next();
        resource.commit();
      } catch (TransactionException e) {
        logger.fatal("Cannot commit transaction", e);
      }
    }
    setStatus(TransactionStatus.COMMITTED);
    forget();
  }

  /**
   * Also reached from a failed prepare(); each resource's failure is only logged so the remaining
   * resources are still rolled back.
   */
  public void rollback() {
    setStatus(TransactionStatus.ABORTING);
    Iterator it = resources.iterator();
    while (it.hasNext()) {
      try {
        ITransactionResource resource = (ITransactionResource) it.next();
        resource.rollback();
      } catch (TransactionException e) {
        logger.fatal("Cannot rollback transaction", e);
      }
    }
    setStatus(TransactionStatus.ABORTED);
    forget();
  }

  /**
   * For the SQL monitor this also deletes the history row, so callers here run it only after the
   * final status has been written.
   */
  private void forget() {
    tm.removeTransaction(transactionId);
  }

  /**
   * Handle returned by enlistResource; workBegin does nothing and only a failed workDone reaches
   * the transaction.
   */
  private class LocalTransactionResourceHandle
      implements IResourceHandle {
    public void workBegin() throws TransactionException {
    }

    public void workDone(boolean success) {
      if (!success) {
        LocalTransactionImpl.this.end(success);
      }
    }
  }
}
