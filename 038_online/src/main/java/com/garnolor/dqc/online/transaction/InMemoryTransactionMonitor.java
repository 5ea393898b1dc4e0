/*
 * Transaction monitor that keeps registrations only in the base class's in-memory map and logs to
 * a discarding logger; status updates and recovery hooks do nothing, and history loading returns
 * an empty list, so recovery restores nothing.
 */
package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;

import java.util.Collections;
import java.util.List;

public class InMemoryTransactionMonitor
    extends TransactionMonitorBase {
  public InMemoryTransactionMonitor() {
    initLogger(DevNullLogger.LOGGER);
  }

  public void setDatabaseSupport(IDatabaseSupport dbSupport) {
  }

  public void updateStatus(String transId, TransactionStatus status) {
  }

  protected List loadTransactionHistory(String parentId) {
    return Collections.EMPTY_LIST;
  }

  protected void recoverPrepared(TransactionHistoryRecord record) {
  }
}
