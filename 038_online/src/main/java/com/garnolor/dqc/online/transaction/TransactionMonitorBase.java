/*
 * Keeps a map from transaction id to registered transaction and drives crash recovery from a
 * history that subclasses load by parent id. recover() reads the top-level records and acts on
 * each by its logged status: it drops finished ones, commits COMMITTING ones, rolls back ACTIVE,
 * PREPARING and ABORTING ones, and rebuilds PREPARED ones together with their children. Commit and
 * rollback walk the child records depth-first before acting on the parent. Each transaction is
 * recreated from its InitializationData through the factory class it names. While recovering is
 * set, subclasses skip writing new history for transactions that are enlisted again.
 */
package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.ITransactionObjectFactory;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.online.wsat.IWsatParticipant;
import com.garnolor.dqc.processor.internal.transaction.LocalTransactionBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for implementation of {@link ITransactionMonitor}.
 */
public abstract class TransactionMonitorBase
    implements ITransactionMonitor {
  /**
   * Live transactions keyed by unique id; recovered PREPARED transactions are put here directly
   * rather than through registerTransaction.
   */
  private Map transactions = new HashMap();
  /** Set while recovery rebuilds transactions whose records are already in the log. */
  protected boolean recovering;
  protected ILogger logger;

  protected TransactionMonitorBase() {
  }

  public IPersistableTransaction getTransaction(String transId) {
    return (IPersistableTransaction) transactions.get(transId);
  }

  protected void initLogger(ILogger parentLogger) {
    this.logger = parentLogger.createSubLogger("TransactionLogger");
  }

  /**
   * put() does the lookup and the insert in one call: if an entry already existed it is put back
   * and the call fails, so the first registration wins. The monitor is bound to the transaction
   * only after that check passes.
   */
  public void registerTransaction(IPersistableTransaction transaction, String parentId) throws TransactionException {
    Object old = transactions.put(transaction.getUniqueId(), transaction);
    if (old != null) {
      // put old back
      transactions.put(transaction.getUniqueId(), old);
      throw new TransactionException("Transaction participant is already registered");
    }
    transaction.setTransactionMonitor(this);
  }

  public void removeTransaction(String transId) {
    transactions.remove(transId);
  }

  protected abstract List loadTransactionHistory(String parentId);

  public void recover() throws TransactionException {
    recovering = true;
    // A null parent id selects the records that have no parent; statuses not matched below are
    // left as they are.
    List historyData = loadTransactionHistory(null);
    for (Iterator it = historyData.iterator(); it.hasNext();) {
      TransactionHistoryRecord record = (TransactionHistoryRecord) it.next();
      TransactionStatus status = record.getStatus();
      if (status.equals(TransactionStatus.NONE) ||
          status.equals(TransactionStatus.COMMITTED) ||
          status.equals(TransactionStatus.ABORTED)) {
        // already finished - only drop the record
        removeTransaction(record.getId());
      } else if (status.equals(TransactionStatus.COMMITTING)) {
        // The commit had already begun when the log was written, so recovery finishes it rather
        // than reversing it.
        commit(record);
      } else if (status.equals(TransactionStatus.ACTIVE) ||
                 status.equals(TransactionStatus.PREPARING) ||
                 status.equals(TransactionStatus.ABORTING)) {
        // Either nothing was prepared yet or an abort had already begun, so the transaction is
        // rolled back.
        rollback(record);
      } else if (status.equals(TransactionStatus.PREPARED)) {
        IPersistableTransaction transaction = registerPrepared(record);
        // registerPrepared returns null when rebuilding fails, and that record is then skipped.
        if (transaction != null) {
          transactions.put(transaction.getUniqueId(), transaction);
        }
      }
    }
    recovering = false;
  }

  /**
   * Children already COMMITTED are skipped, those PREPARED or COMMITTING are committed first, and
   * children in any other state are left untouched. The parent is then rebuilt and committed, and
   * its record is removed only if that succeeds, so a failure keeps the record for the next
   * recovery. E.g. a COMMITTING parent with children A (COMMITTED) and B (PREPARED) commits B and
   * B's own children, then the parent.
   */
  private void commit(TransactionHistoryRecord record) {
    List historyData = loadTransactionHistory(record.getId());
    for (Iterator it = historyData.iterator(); it.hasNext();) {
      TransactionHistoryRecord child = (TransactionHistoryRecord) it.next();
      TransactionStatus status = child.getStatus();
      if (status.equals(TransactionStatus.COMMITTED)) {
        // do nothing
      } else if (status.equals(TransactionStatus.PREPARED) ||
                 status.equals(TransactionStatus.COMMITTING)) {
        commit(child);
      }
    }
    try {
      IPersistableTransaction twoPhaseObj = createInstance(record.getInitData());
      twoPhaseObj.commit();
      removeTransaction(record.getId());
    } catch (Exception e) {
      logger.fatal("Cannot commit the transaction (txId=" + record.getId() + ")", e);
    }
  }

  /**
   * Mirror of commit: ABORTED children are skipped, and ACTIVE, PREPARING, PREPARED or ABORTING
   * children are rolled back before the parent. The parent's record is removed only after its own
   * rollback succeeds.
   */
  private void rollback(TransactionHistoryRecord record) {
    List historyData = loadTransactionHistory(record.getId());
    for (Iterator it = historyData.iterator(); it.hasNext();) {
      TransactionHistoryRecord child = (TransactionHistoryRecord) it.next();
      TransactionStatus status = child.getStatus();
      if (status.equals(TransactionStatus.ABORTED)) {
        // do nothing
      } else if (status.equals(TransactionStatus.ACTIVE) ||
                 status.equals(TransactionStatus.PREPARING) ||
                 status.equals(TransactionStatus.PREPARED) ||
                 status.equals(TransactionStatus.ABORTING)) {
        rollback(child);
      }
    }
    try {
      IPersistableTransaction twoPhaseObj = createInstance(record.getInitData());
      twoPhaseObj.rollback();
      removeTransaction(record.getId());
    } catch (Exception e) {
      logger.fatal("Cannot rollback the transaction (txId=" + record.getId() + ")", e);
    }
  }

  /**
   * Rebuilds the transaction, then rebuilds each child record depth-first whatever its status and
   * enlists it by the parent's kind. An ILocalTransaction takes children as resources, and an
   * IWsatParticipant takes them as enlisted transactions and also listens for their rollback-only
   * signal. Any exception along the way makes the result null.
   */
  private IPersistableTransaction registerPrepared(TransactionHistoryRecord record) {
    try {
      IPersistableTransaction transaction = createInstance(record.getInitData());

      List historyData = loadTransactionHistory(record.getId());
      for (Iterator it = historyData.iterator(); it.hasNext();) {
        TransactionHistoryRecord childRecord = (TransactionHistoryRecord) it.next();
        IPersistableTransaction child = registerPrepared(childRecord);

        if (transaction instanceof ILocalTransaction) {
          ILocalTransaction localTransaction = (ILocalTransaction) transaction;
          localTransaction.enlistResource((ITransactionResource) child);
        } else if (transaction instanceof IWsatParticipant) {
          IWsatParticipant globalTransaction = (IWsatParticipant) transaction;
          globalTransaction.enlistTransaction(child);
          ((LocalTransactionBase) child).registerRollbackOnlyListener(globalTransaction);
        } else {
          logger.fatal("Unknown participant restored from transaction log.");
        }
        // enlisting logs the child as active again; it keeps the status it was logged with
        updateStatus(childRecord.getId(), childRecord.getStatus());
      }
      return transaction;
    } catch (Exception e) {
      logger.fatal("Cannot create instance of TwoPhaseCommitParticipant", e);
      return null;
    }
  }

  /**
   * The factory class is loaded by name and created through its no-argument constructor; it turns
   * the stored data bytes into the transaction, which is then bound to this monitor. For
   * LocalTransactionImpl the factory is NestedTransactionFactory and the data is the id in UTF-8.
   */
  protected IPersistableTransaction createInstance(InitializationData initData)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    Class clazz = Class.forName(initData.getFactoryClass());
    ITransactionObjectFactory factory = (ITransactionObjectFactory) clazz.newInstance();
    IPersistableTransaction transaction = (IPersistableTransaction) factory.createInstance(initData.getData(), logger);
    transaction.setTransactionMonitor(this);
    return transaction;
  }

  /**
   * One row of the transaction history as loaded by subclasses; type is meant to hold a TYPE_
   * constant, but a record built by SqlTransactionMonitorInstance.registerTransaction keeps 0.
   */
  protected class TransactionHistoryRecord {
    public static final int TYPE_RESOURCE = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_GLOBAL = 3;
    public static final int TYPE_WSAT = 4;

    private String id;
    private int type;
    private String parentId;
    private TransactionStatus status;
    private InitializationData initData;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getParentId() {
      return parentId;
    }

    public void setParentId(String parentId) {
      this.parentId = parentId;
    }

    public TransactionStatus getStatus() {
      return status;
    }

    public void setStatus(TransactionStatus status) {
      this.status = status;
    }

    public InitializationData getInitData() {
      return initData;
    }

    public void setInitData(InitializationData initData) {
      this.initData = initData;
    }
  }
}
