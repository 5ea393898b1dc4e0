/*
 * Transaction monitor that persists each registered transaction as a row of the
 * transaction_history table, keyed by id and holding parent id, status, type and serialized
 * initialization data. The constructor opens a non-transactional connection from the configured
 * data source and registers the instance as the ITransactionMonitor service. start() then runs the
 * base class recovery, which reads the rows back through loadTransactionHistory. Registration
 * inserts a row, status changes update it and removal deletes it, so the rows describe
 * transactions that were still unfinished. stop() puts an in-memory monitor into the registry
 * before closing the connection.
 */
package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlTransactionMonitorInstance
    extends TransactionMonitorBase
    implements IServerComponentInstance {
  /**
   * Spliced into every SQL string here; the table is created on the first history load if it does
   * not exist.
   */
  private static final String HISTORY_TABLE = "transaction_history";
  private IServerConfig serverConfig;
  /**
   * One connection is used by every statement in this class; it is opened in the constructor and
   * closed by stop().
   */
  private IConnection dbConnection;

  /**
   * If the named data source is missing or its connection cannot be opened, a ConfigException is
   * thrown before the service registration below, so the instance is never registered.
   */
  public SqlTransactionMonitorInstance(IServerConfig serverConfig, ILogger logger, SqlTransactionMonitor configBean)
      throws ConfigException {
    initLogger(logger);
    this.serverConfig = serverConfig;

    IDatabaseSupport dbSupport = serverConfig.getServiceRegistry().findService(
        IDatabaseSupport.class);
    setDatabaseSupport(dbSupport, configBean);

    ServiceRegistry registry = serverConfig.getServiceRegistry();
    registry.registerService(ITransactionMonitor.class, this);
  }

  private void setDatabaseSupport(IDatabaseSupport dbSupport, SqlTransactionMonitor configBean)
      throws ConfigException {
    IDataSource dataSource = dbSupport.getDataSourceByName(configBean.getDataSource());
    if (dataSource == null) {
      throw new ConfigException("Cannot find datasource (" + configBean.getDataSource() + ") for transaction monitor.");
    }
    try {
      dbConnection = dataSource.getNonTransactionalConnection();
    } catch (Exception e) {
      logger.fatal("Cannot create database connection to wsat transaction log database", e);
      throw new ConfigException("Cannot create database connection to wsat transaction log database", e);
    }
  }

  /**
   * A recovery failure is only logged and does not stop the component from starting.
   */
  public void start() {
    try {
      recover();
    } catch (TransactionException e) {
      logger.fatal("Cannot recover some unfinished transactions.", e);
    }
  }

  public void stop() throws SQLException {
    // replace this monitor in the registry with a throw-away in-memory one
    ITransactionMonitor tm = new InMemoryTransactionMonitor();
    // Registered before the close so later service lookups get a monitor that does not use this
    // connection.
    serverConfig.getServiceRegistry().registerService(ITransactionMonitor.class, tm);
    dbConnection.close();
  }

  /**
   * @see com.garnolor.dqc.online.transaction.TransactionMonitorBase#removeTransaction(java.lang.String)
   */
  public void removeTransaction(String transId) {
    // The in-memory entry is dropped before the row, and a failed delete is only logged, so the
    // map and the table can then differ.
    super.removeTransaction(transId);
    String sqlQuery = "DELETE FROM " + HISTORY_TABLE + " WHERE id=?";
    try {
      PreparedStatement ps = dbConnection.prepareStatement(sqlQuery);
      ps.setString(1, transId);
      int changes = ps.executeUpdate();
      ps.close();
      // Zero deleted rows means the id was never stored.
      if (changes == 0) {
        logger.fatal("Transaction (" + transId + ") is not registered, transaction log will be incomplete");
      }
    } catch (SQLException e) {
      logger.fatal("Cannot delete transaction history record from the database", e);
    }
  }

  /**
   * @see com.garnolor.dqc.model.internal.transaction.ITransactionMonitor#updateStatus(java.lang.String, com.garnolor.dqc.model.internal.transaction.TransactionStatus)
   */
  public void updateStatus(String transId, TransactionStatus status) {
    String sqlQuery = "UPDATE " + HISTORY_TABLE + " SET status=? WHERE id=?";
    try {
      PreparedStatement ps = dbConnection.prepareStatement(sqlQuery);
      // Stored as its integer code; getHistoryRecord turns it back with TransactionStatus.valueOf.
      ps.setInt(1, status.getStatus());
      ps.setString(2, transId);
      int changes = ps.executeUpdate();
      ps.close();

      if (changes == 0) {
        logger.fatal("Transaction (" + transId + ") is not registered, transaction log will be incomplete");
      }
    } catch (SQLException e) {
      logger.fatal("Cannot update transaction history record in the database", e);
    }
  }

  /**
   * @see com.garnolor.dqc.online.transaction.TransactionMonitorBase#loadTransactionHistory(java.lang.String)
   */
  protected List loadTransactionHistory(String parentId) {
    List historyData = new ArrayList();
    // Runs before each query, so the first load, which recovery does at start, creates the table.
    ensureHistoryTable();
    try {
      // Top-level transactions are loaded with parentId null, which needs IS NULL because
      // comparing with =NULL matches no row in SQL; children are loaded by their parent's id.
      String sqlQuery =
          "SELECT id, parent_id, status, type, init_data FROM " + HISTORY_TABLE + " WHERE parent_id" +
          (parentId != null ? "=?" : " IS NULL");
      PreparedStatement ps = dbConnection.prepareStatement(sqlQuery);
      ResultSet rs = null;
      try {
        if (parentId != null) {
          ps.setString(1, parentId);
        }
        rs = ps.executeQuery();
        while (rs.next()) {
          TransactionHistoryRecord record = getHistoryRecord(rs);
          historyData.add(record);
        }
      } finally {
        if (rs != null) {
          rs.close();
        }
        ps.close();
      }
    } catch (SQLException e) {
      logger.fatal("Cannot load transaction history records from database", e);
    }
    return historyData;
  }

  private void ensureHistoryTable() {
    try {
      IDriverMetadata dbMeta = dbConnection.getDriverMetadata();

      // The DDL runs through the same non-transactional connection as all other statements.
      if (!dbMeta.tableExists(HISTORY_TABLE)) {
        // XXX naive and not portable
        String sql = "CREATE TABLE " + HISTORY_TABLE + " (\n" +
                     "    id varchar(80) not null,\n" +
                     "    parent_id varchar(80),\n" +
                     "    status int,\n" +
                     "    type int,\n" +
                     "    init_data bytea,\n" +
                     "    CONSTRAINT " + HISTORY_TABLE + "_pkey PRIMARY KEY (id)\n" +
                     ")";
        dbConnection.executeUpdate(sql);
      }
    } catch (SQLException e) {
      logger.fatal("Cannot load find/create transaction history table", e);
    }
  }

  /**
   * Only the InitializationData is written with Java serialization, into init_data. A SQL failure
   * is rethrown as TransactionException so registerTransaction can undo the registration, while a
   * serialization failure is only logged and no row is written.
   */
  private void saveHistoryRecord(TransactionHistoryRecord record) throws TransactionException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(record.getInitData());
      oos.flush();
      oos.close();

      String sqlQuery =
          "INSERT INTO " + HISTORY_TABLE + " (id, parent_id, status, type, init_data) VALUES (?, ?, ?, ?, ?)";

      try {
        PreparedStatement ps = dbConnection.prepareStatement(sqlQuery);
        ps.setString(1, record.getId());
        ps.setString(2, record.getParentId());
        ps.setInt(3, record.getStatus().getStatus());
        ps.setInt(4, record.getType());
        ps.setBytes(5, bos.toByteArray());
        ps.execute();
        ps.close();
      } catch (SQLException e) {
        throw new TransactionException("Cannot save transaction history record in the database", e);
      }
    } catch (IOException e) {
      logger.fatal("Cannot save transaction history record to the persistent storage. " +
          "transaction recovery recovery will not work.", e);
    } finally {
      try {
        bos.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Builds a record from the current row. Bytes that cannot be deserialized leave the record with
   * null InitializationData, and a SQLException makes the whole result null.
   */
  private TransactionHistoryRecord getHistoryRecord(ResultSet rs) {
    TransactionHistoryRecord record = null;
    try {
      String txId = rs.getString("id");
      String parentId = rs.getString("parent_id");
      int iStatus = rs.getInt("status");
      int type = rs.getInt("type");
      byte[] data = rs.getBytes("init_data");

      // Maps the integer code written by saveHistoryRecord or updateStatus back to the enum.
      TransactionStatus status = TransactionStatus.valueOf(iStatus);

      InitializationData initData = null;
      try {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bis);
        initData = (InitializationData) ois.readObject();
        ois.close();
        bis.close();
      } catch (Exception e) {
        logger.fatal("Cannot load initialization data for transaction history record", e);
      }

      record = new TransactionHistoryRecord();
      record.setId(txId);
      record.setParentId(parentId);
      record.setStatus(status);
      record.setType(type);
      record.setInitData(initData);
    } catch (SQLException e) {
      logger.fatal("Cannot get transaction history record from database", e);
    }
    return record;
  }

  /**
   * @see com.garnolor.dqc.online.transaction.TransactionMonitorBase#registerTransaction(com.garnolor.dqc.model.internal.transaction.IPersistableTransaction, java.lang.String)
   */
  public void registerTransaction(IPersistableTransaction transaction, String parentId) throws TransactionException {
    // The in-memory registration comes first, so the base class rejects a duplicate id before any
    // row is written.
    super.registerTransaction(transaction, parentId);
    if (recovering) {
      // a transaction rebuilt by recovery already has its history record
      return;
    }
    // Type is never set here, so the inserted row gets the int default 0 rather than one of the
    // TYPE_ constants.
    TransactionHistoryRecord record = new TransactionHistoryRecord();
    record.setId(transaction.getUniqueId());
    record.setParentId(parentId);
    // The status the transaction reports at this moment, e.g. NONE for a newly created
    // LocalTransactionImpl.
    record.setStatus(transaction.getStatus());
    record.setInitData(transaction.getInitializationData());
    try {
      saveHistoryRecord(record);
    } catch (TransactionException e) {
      // a transaction without its history record could not be recovered, so it is not registered
      super.removeTransaction(record.getId());
      throw e;
    }
  }

  /**
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#getRequiredCapabilities()
   */
  public String[] getRequiredCapabilities() {
    // No other capabilities are needed; the provided one matches
    // SqlTransactionMonitor.providedCapabilities.
    return new String[0];
  }

  /**
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#getOptionalCapabilities()
   */
  public String[] getOptionalCapabilities() {
    return new String[0];
  }

  /**
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#getProvidedCapabilities()
   */
  public String[] getProvidedCapabilities() {
    return new String[] {"TransactionMonitor"};
  }

  /**
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#getName()
   */
  public String getName() {
    return "SqlTransactionMonitor";
  }
}
