/*
 * Keeps a database repository of records in step with an input stream. Input records and deletes
 * are spooled to a store and registered in temporary work tables, and configured SQL grows that
 * set over shared keys and MO parent/child links. A fetch query then joins each input record with
 * the stored attributes, so the client can handle it as new, existing, deleted or additional. The
 * code relies on a call order: start; per transaction startTransaction; per batch startBatch, the
 * process* calls, expand and finishBatch; then commit or rollback, and stop at the end. Writes go
 * through one UpdateStrategy that sends SQL batches directly, stages them until processDelayed, or
 * drops them, and meta carries the count, MO rules, max id and transaction id.
 */
package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.commons.GeneralizedIOException;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IExpandedRecordProcessor;
import com.garnolor.dqc.tasks.identify.repository.IExpander;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeySerializer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DatabaseExpander extends DatabaseAccess implements IExpander {

  /**
   * Property naming the bean file for DatabaseRepositoryCommands; loadCommands first tries it
   * prefixed with the step id and a dot, e.g. "step1.repositoryCommandsFile", then the bare name.
   */
  private static final String PROP_COMMANDS_FILE = "repositoryCommandsFile";
  /**
   * Number of strategy writes after which TransactionSplitUpdateStrategy commits the connection;
   * read only when direct update is set, with DEFAULT_TRN_SIZE when the property is absent.
   */
  private static final String TRN_SIZE = "repository.dbTranSize";
  private static final int DEFAULT_TRN_SIZE = 10000;

  /**
   * Receives the classified records in expand, and straight from processRecord when the repository
   * is empty, so it must be set before the first batch.
   */
  private IExpandedRecordProcessor client;

  /**
   * Gets the MO rules from meta anew at each startBatch.
   */
  private final MOProcessorBase moProc;
  private final IRecordConvertor convertor;
  private final ISerializer recordSerializer;
  /**
   * Copied into useTs of each UpdateStrategyBase at init; when false, no timestamp rows are
   * written by any strategy.
   */
  private final boolean useTimestamp;
  /**
   * Selects the ignore-older variants of the pk and key preparation SQL in doExpand.
   */
  private final boolean ignoreOlder;
  /**
   * Hook and query SQL; each statement goes through names.format before it runs.
   */
  private final DatabaseRepositoryCommands repositoryCommands;
  /**
   * Fixed for the expander's lifetime; every write, commit, rollback and the delayed phase go
   * through it.
   */
  private final UpdateStrategy updateStrategy;

  /**
   * Used by log and runRepositoryCommand, so setLogger has to be called before start.
   */
  private ILocLogger logger;

  /**
   * Batched inserts into the tmpkey and tmppkt work tables, prepared in start and flushed at the
   * beginning of expand.
   */
  private StatementBatch tempInsertKey;
  private StatementBatch tempInsertPkt;

  /**
   * Set by startBatch when the repository holds nothing; input then skips the work tables and goes
   * straight to the client or strategy, and expand returns at once.
   */
  private boolean empty;
  /**
   * Ordinal of the next spooled record in the batch; written both to the spool and to tmppkt so
   * the ord column of the fetch query can be matched back to the spool.
   */
  private int count;
  /**
   * Spool of RecordInfo for the current batch, written in ord order and read forward once in
   * expand.
   */
  private IObjectStore records;

  @SuppressWarnings("squid:S107")
  public DatabaseExpander(String stepId, IModelContext context, RepositoryProperties prop, RepositoryConfig config,
    MOProcessorBase moProc, IRecordConvertor convertor, ISerializer recordSerializer,
    IStringSerializer attrStringSerializer, boolean useTimestamp, boolean ignoreOlder, IPerformanceSettings ps)
  {
    super(context, prop, config, attrStringSerializer, ps);
    this.moProc = moProc;
    this.convertor = convertor;
    this.recordSerializer = recordSerializer;
    this.useTimestamp = useTimestamp;
    this.ignoreOlder = ignoreOlder;
    // Commands must be loaded before the strategy is built, because the strategy type comes from
    // the commands file.
    repositoryCommands = loadCommands(stepId);
    // prop.isDirectUpdate() decides whether writes are also split into sub-transactions.
    updateStrategy = wrapUpdateStrategy(createUpdateStrategy(repositoryCommands.getUpdateStrategy()),
      prop.isDirectUpdate());
  }

  /**
   * With splitTran the delegate is wrapped so the connection is committed after every trnSize
   * writes; otherwise the delegate is returned as it is.
   */
  private UpdateStrategy wrapUpdateStrategy(UpdateStrategy delegate, boolean splitTran) {
    if (splitTran) {
      int trnSize = RuntimeProperties.getIntProperty(TRN_SIZE, DEFAULT_TRN_SIZE);
      return new TransactionSplitUpdateStrategy(delegate, trnSize);
    } else {
      return delegate;
    }
  }

  /**
   * The read-only flag wins over the configured type; any type other than the three delayed kinds,
   * including null, falls back to DirectUpdateStrategy.
   */
  private UpdateStrategy createUpdateStrategy(DatabaseRepositoryUpdateStrategy type) {
    if (readOnly) {
      return new ReadOnlyUpdateStrategy();
    } else if (type == DatabaseRepositoryUpdateStrategy.DELAYED) {
      return new DelayedUpdateStrategy();
    } else if (type == DatabaseRepositoryUpdateStrategy.DELAY_DELETE) {
      return new DelayDeleteUpdateStrategy();
    } else if (type == DatabaseRepositoryUpdateStrategy.SERVER_DELETE) {
      return new ServerDeleteUpdateStrategy();
    } else {
      return new DirectUpdateStrategy();
    }
  }

  /**
   * Starts from the bean's defaults and lets BeanUtil fill it from the file when one is named; the
   * step-specific property wins over the global one. Any read failure becomes a RuntimeException,
   * so a wrong file name stops construction.
   */
  private static DatabaseRepositoryCommands loadCommands(String id) {
    DatabaseRepositoryCommands rc = new DatabaseRepositoryCommands();
    String fileName = RuntimeProperties.getProperty(id + "." + PROP_COMMANDS_FILE, null);
    if (fileName == null) {
      fileName = RuntimeProperties.getProperty(PROP_COMMANDS_FILE, null);
    }
    if (fileName == null) {
      return rc;
    }
    try {
      InputStream is = new BufferedInputStream(new FileInputStream(fileName));
      BeanUtil.setUpBean(rc, is);
      is.close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return rc;
  }

  @Override
  public void start(IProcessContext context) throws Exception {
    try {
      open();
      runRepositoryCommand(repositoryCommands.getAfterStart());
      initWorkTables();
      updateStrategy.init(context);
      initStatements();
      // The spool keeps RecordInfo entries, serialized with recordSerializer, using the process's
      // temporary file provider.
      records = new ObjectStore(1000, new RecordInfo.Serializer(recordSerializer),
        context.getFileSystem().getTemporaryFileProvider());
    } finally {
      pcds.closeInternalConnections();
    }
  }

  @Override
  public void stop() throws Exception {
    closeStatements();
    updateStrategy.close();
    records.close();
    dropWorkTables();
    runRepositoryCommand(repositoryCommands.getBeforeStop());
    close();
  }

  @Override
  public void setLogger(ILocLogger logger) {
    this.logger = logger;
  }

  @Override
  public void startTransaction() throws Exception {
    log("start transaction");
    loadMeta();
    updateStrategy.start();
  }

  @Override
  public void commitTransaction() throws Exception {
    try {
      updateStrategy.commit();
      meta.setLastTranId(meta.getLastTranId() + 1);
      saveMeta();
      log("commit transaction");
      connector.commitTransaction();
    } finally {
      pcds.closeInternalConnections();
    }
  }

  @Override
  public void rollbackTransaction() throws Exception {
    try {
      updateStrategy.rollback();
      log("rollback transaction");
      connector.rollbackTransaction();
    } finally {
      pcds.closeInternalConnections();
    }
  }

  @Override
  public void setClient(IExpandedRecordProcessor client) {
    this.client = client;
  }

  @Override
  public void startBatch() throws Exception {
    log("start batch");
    records.reset();
    count = 0;
    clearWorkTables();
    Collection<MORule> mrs = meta.getMoRules().values();
    moProc.setRules(mrs.toArray(new MORule[mrs.size()]));
    // Uses meta loaded in startTransaction, so a batch has to start inside a transaction; zero
    // records alone is not enough, the ts table must also have no rows.
    empty = meta.getCount() == 0;
    runRepositoryCommand(repositoryCommands.getBeforeBatch());
    if (empty) {
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        // Any row in the ts table makes the repository non-empty, e.g. a timestamp left by a
        // delete processed while the repository held no records.
        ps = connector.prepareStatement(names.format("SELECT pk FROM {ts}"));
        rs = ps.executeQuery();
        empty = !rs.next();
      } finally {
        SqlUtils.safeResultSetClose(rs);
        SqlUtils.safeStatementClose(ps);
      }
    }
    if (empty) {
      runRepositoryCommand(repositoryCommands.getBeforeUpdate());
    }
  }

  @SuppressWarnings("squid:S1193")
  @Override
  public void expand() throws Exception {
    if (empty) {
      log("finish batch against empty repository");
      return;
    }

    log("finish batch start");
    // Sends the rows registered by the process* calls to the work tables before any configured SQL
    // of this batch runs.
    tempInsertKey.execute();
    tempInsertPkt.execute();
    runRepositoryCommand(repositoryCommands.getBeforeExpand());
    doExpand();
    runRepositoryCommand(repositoryCommands.getAfterExpand());
    runRepositoryCommand(repositoryCommands.getBeforeUpdate());

    // join input records with captured dbattrs
    log("joining");
    records.rewind();
    PreparedStatement stmAttrs = null;
    ResultSet rsAttrs = null;
    try {
      stmAttrs = connector.prepareStatement(names.format(repositoryCommands.getDataFetch()));
      rsAttrs = stmAttrs.executeQuery();
      log("reading");
      // One-element holder through which getRecParam hands back the stored serialized key list
      // along with the record.
      String[] oldKeysA = new String[1];
      while (rsAttrs.next()) {
        String pk = rsAttrs.getString(1);
        int ord = rsAttrs.getInt(2);
        int status = rsAttrs.getInt(3);
        Timestamp ts = rsAttrs.getTimestamp(4);
        Timestamp rts = rsAttrs.getTimestamp(5);
        String attr = rsAttrs.getString(6);
        RecordInfo recInfo = null;
        // Status 0 comes from processRecord and 1 from processDelete, so only these rows are
        // matched to the spool; rows with higher statuses leave recInfo null.
        if (status <= 1) {
          // Reads forward and drops spooled records with a smaller ord, so rows must arrive in
          // ascending ord. E.g. with spool ords 0, 1, 2, a row with ord 2 consumes all three, and
          // a later row with ord 1 reads null and fails.
          while (((recInfo = (RecordInfo) records.read()) != null) && (recInfo.ord < ord))
            ;
          // Both checks stop a row whose ord is not in the spool before recInfo.record and
          // recInfo.keys are used.
          if (recInfo == null) {
            thr("missing input record for ord=" + ord);
          }
          if (recInfo.ord != ord) {
            thr("missing input record for ord=" + ord + ", next=" + recInfo.ord);
          }
        }
        // Outdated means the stored timestamp is strictly later than the new one; if either is
        // null the row is never outdated. E.g. ts 10:00 and rts 11:00 give true, equal times give
        // false.
        boolean old = (ts != null) && (rts != null) && rts.after(ts);
        if (attr == null) {
          // non-existing input record
          if (status == 0) {
            // insert
            if (old) {
              // An outdated insert is passed through unchanged, with no attributes.
              client.passRecord(recInfo.record, null);
            } else {
              client.processNew(pk, rts, recInfo.record, recInfo.keys);
            }
          } else {
            // A row with no stored attribute and a status above 1 is skipped.
            if (status == 1) {
              // deleted
              if (!old) {
                // With exists false the strategies touch at most the timestamp, since no data row
                // is stored.
                updateStrategy.deleteRecord(pk, ts, rts, false);
              }
              client.passRecord(recInfo.record, null);
            }
          }
        } else {
          // The stored record is read only when an attribute exists; oldKeysA[0] is filled as a
          // side effect and split back into the old key array on the next line.
          IRecord rec = getRecParam(rsAttrs, 7, pk, oldKeysA);
          String[] oldKeys = RepositoryKeySerializer.deserialize(oldKeysA[0]);
          // When the stored record is newer, it alone goes to the client as additional, and the
          // spooled input record read for that row goes no further in this method.
          AttributeRecord oldAttr = (AttributeRecord) attrStringSerializer.deserialize(attr);
          // existing input record
          if (old) {
            // outdated
            client.processAdditional(pk, convertor.convertFrom(rec), oldAttr, oldKeys);
          } else {
            // actual or insert
            if (status == 0) {
              // actual
              client.processExisting(pk, rts, recInfo.record, recInfo.keys, oldAttr, oldKeys);
            } else {
              // deleted
              if (status == 1) {
                // exists is true, so the stored data and key rows go too and the count drops by
                // one; the input delete is passed on with the old attributes, then the client gets
                // the stored record as being deleted.
                updateStrategy.deleteRecord(pk, ts, rts, true);
                client.passRecord(recInfo.record, oldAttr);
                client.processDeleting(convertor.convertFrom(rec), oldAttr, oldKeys);
              } else {
                // additional
                client.processAdditional(pk, convertor.convertFrom(rec), oldAttr, oldKeys);
              }
            }
          }
        }
      }
    } finally {
      SqlUtils.safeResultSetClose(rsAttrs);
      SqlUtils.safeStatementClose(stmAttrs);
    }
    // Empties the spool for the next batch once every row has been handled.
    records.reset();
    log("reading done");
    log("finish batch done");
  }

  @Override
  public void finishBatch() throws Exception {
    runRepositoryCommand(repositoryCommands.getAfterUpdate());
    updateStrategy.processDelayed();
    runRepositoryCommand(repositoryCommands.getAfterBatch());
  }

  @Override
  public void processRecord(String pk, Date timestamp, IRecord record, String[] keys) throws Exception {
    // Keys are clipped in place in both cases; for an empty repository the record is new by
    // definition and no work-table row is written.
    names.clipKeys(keys);
    if (empty) {
      client.processNew(pk, null, record, keys);
    } else {
      // Spooled with the current ord, which also goes to tmppkt, before count advances; e.g. the
      // third record of a batch gets ord 2.
      records.write(new RecordInfo(count, keys, record));
      registerPk(pk, convertDate(timestamp), count++, false);
      registerKeys(keys, pk);
    }
  }

  @Override
  public void processKeys(String[] keys) throws Exception {
    if (empty) {
      return;
    }
    names.clipKeys(keys);
    registerKeys(keys, null);
  }

  @Override
  public void processDelete(String pk, Date timestamp, IRecord delete) throws Exception {
    if (empty) {
      updateStrategy.deleteRecord(pk, convertDate(timestamp), null, false);
    } else {
      records.write(new RecordInfo(count, null, delete));
      registerPk(pk, convertDate(timestamp), count++, true);
    }
  }

  @Override
  public void insertRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys)
    throws IOException
  {
    try {
      updateStrategy.insertRecord(pk, convertDate(newTs), convertDate(oldTs), record, attr, keys);
    } catch (IOException exc) {
      throw exc;
    } catch (Exception exc) {
      throw new GeneralizedIOException(exc);
    }
  }

  @Override
  public void updateRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys,
    String[] oldKeys) throws IOException
  {
    try {
      updateStrategy.updateRecord(pk, convertDate(newTs), convertDate(oldTs), record, attr, keys, oldKeys);
    } catch (IOException exc) {
      throw exc;
    } catch (Exception exc) {
      throw new GeneralizedIOException(exc);
    }
  }

  @Override
  public long getMaxId() {
    return meta.getMaxId();
  }

  @Override
  public void setMaxId(long id) {
    meta.setMaxId(id);
  }

  @Override
  public boolean isEmpty() {
    return empty;
  }

  /**
   * Queues one tmppkt row: pk, ord, status 1 for a delete or 0 for a record, and the new
   * timestamp.
   */
  private void registerPk(String pk, Timestamp timestamp, int order, boolean del) throws SQLException {
    tempInsertPkt.stmt.setString(1, pk);
    tempInsertPkt.stmt.setInt(2, order);
    tempInsertPkt.stmt.setInt(3, del ? 1 : 0);
    tempInsertPkt.stmt.setTimestamp(4, timestamp);
    tempInsertPkt.addBatch();
  }

  /**
   * Queues one tmpkey row per non-null key, all sharing pk, which is null when called from
   * processKeys; a null array queues nothing. E.g. keys {a, null, b} queue two rows.
   */
  private void registerKeys(String[] keys, String pk) throws SQLException {
    if (keys != null) {
      // Set once before the loop, so each addBatch reuses the same pk.
      tempInsertKey.stmt.setString(2, pk);
      for (int i = 0; i < keys.length; i++) {
        if (keys[i] != null) {
          tempInsertKey.stmt.setString(1, keys[i]);
          tempInsertKey.addBatch();
        }
      }
    }
  }

  /**
   * Builds the distinct pk and key sets, then grows the candidate set until a round adds nothing:
   * keys bring in records, records bring in MO children and parents, and their keys are added in
   * turn. iter rises by 3 per round; e.g. if record steps add 5, then 2, then 0 rows while each
   * keys step adds some, keys run at iter 0, 3 and 6 and the loop ends after the record steps at
   * 6.
   */
  private void doExpand() throws Exception {
    // create distict pks and keys. Optionally ignore older, i.e. outdated by timestamp
    log("creating distinct input keys");
    if (ignoreOlder) {
      connector.executeUpdate(names.format(repositoryCommands.getPreparePkIgnoreOlder()));
      connector.executeUpdate(names.format(repositoryCommands.getPrepareKeysIgnoreOlder()));
    } else {
      connector.executeUpdate(names.format(repositoryCommands.getPreparePk()));
      connector.executeUpdate(names.format(repositoryCommands.getPrepareKeys()));
    }
    connector.executeUpdate(names.format(repositoryCommands.getAddMoReunify()));
    // The four statements are prepared once and reused each round with a new iter value.
    ISqlStatement pstmAddKeys =
      connector.createSqlStatement(names.format(repositoryCommands.getAddKeys()),
        DatabaseRepositoryCommands.ITER_PARMS);
    ISqlStatement pstmAddRecs =
      connector.createSqlStatement(names.format(repositoryCommands.getAddPks()),
        DatabaseRepositoryCommands.ITER_PARMS);
    ISqlStatement pstmAddModc =
      connector.createSqlStatement(names.format(repositoryCommands.getAddMoChild()),
        DatabaseRepositoryCommands.ITER_PARMS);
    ISqlStatement pstmAddModp =
      connector.createSqlStatement(names.format(repositoryCommands.getAddMoParent()),
        DatabaseRepositoryCommands.ITER_PARMS);
    int iter = 0;
    // expand repository
    log("add keys by input recs");
    pstmAddKeys.setInt("iter", iter);
    int affected = pstmAddKeys.executeUpdate();
    log("added", affected);
    do {
      log("add recs by added keys");
      pstmAddRecs.setInt("iter", iter);
      affected = pstmAddRecs.executeUpdate();
      log("add MO children by parents");
      pstmAddModc.setInt("iter", iter);
      affected += pstmAddModc.executeUpdate();
      log("add MO parents by children");
      pstmAddModp.setInt("iter", iter);
      affected += pstmAddModp.executeUpdate();
      log("added", affected);
      // Stops before the keys step when the record and MO steps found nothing new; the loop also
      // ends when a keys step adds nothing.
      if (affected == 0) {
        break;
      }
      iter += 3;
      log("add keys by added recs");
      pstmAddKeys.setInt("iter", iter);
      affected = pstmAddKeys.executeUpdate();
      log("added", affected);
    } while (affected != 0);
    pstmAddKeys.close();
    pstmAddRecs.close();
    pstmAddModc.close();
    pstmAddModp.close();
  }

  /**
   * Creates four temporary tables with sizes taken from names. Only tmpkey and tmppkt are written
   * from this class; tmpdkey and tmppk are left to the configured SQL, and tmppk has an rts column
   * beside the tmppkt layout.
   */
  private void initWorkTables() throws SQLException {
    Table table = new Table();
    table.addColumn("ukey", String.class, names.getKeySize());
    table.addColumn("pk", String.class, names.getPkSize());
    names.createTempTable(table, "tmpkey", connector);
    table = new Table();
    table.addColumn("ukey", String.class, names.getKeySize());
    table.addColumn("stat", Integer.TYPE);
    names.createTempTable(table, "tmpdkey", connector);
    table = new Table();
    table.addColumn("pk", String.class, names.getPkSize());
    table.addColumn("ord", Integer.TYPE);
    table.addColumn("stat", Integer.TYPE);
    table.addColumn("ts", Date.class);
    table.addColumn("rts", Date.class);
    names.createTempTable(table, "tmppk", connector);
    table = new Table();
    table.addColumn("pk", String.class, names.getPkSize());
    table.addColumn("ord", Integer.TYPE);
    table.addColumn("stat", Integer.TYPE);
    table.addColumn("ts", Date.class);
    names.createTempTable(table, "tmppkt", connector);
  }

  /**
   * Drops the work tables at stop; between batches clearWorkTables only empties them.
   */
  private void dropWorkTables() throws SQLException {
    connector.deleteTable(names.getName("tmpkey"));
    connector.deleteTable(names.getName("tmpdkey"));
    connector.deleteTable(names.getName("tmppk"));
    connector.deleteTable(names.getName("tmppkt"));
  }

  /**
   * Parameter order matches what registerKeys and registerPk set.
   */
  private void initStatements() throws SQLException {
    tempInsertKey = new StatementBatch(100,
      connector.prepareStatement(names.format("INSERT INTO {tmpkey} (ukey, pk) VALUES(?, ?)")));
    tempInsertPkt = new StatementBatch(100,
      connector.prepareStatement(names.format("INSERT INTO {tmppkt} (pk, ord, stat, ts) VALUES(?, ?, ?, ?)")));
  }

  private void closeStatements() throws Exception {
    tempInsertKey.close();
    tempInsertPkt.close();
  }

  /**
   * Runs at each startBatch so rows of an earlier batch never reach the expansion or the fetch.
   */
  private void clearWorkTables() throws SQLException {
    log("clearing work tables");
    connector.executeUpdate(names.format("DELETE FROM {tmpkey}"));
    connector.executeUpdate(names.format("DELETE FROM {tmpdkey}"));
    connector.executeUpdate(names.format("DELETE FROM {tmppk}"));
    connector.executeUpdate(names.format("DELETE FROM {tmppkt}"));
  }

  /**
   * A hook may hold several statements separated by ';'. Null or blank text runs nothing, blank
   * pieces are skipped and each piece is formatted with names before it runs; e.g. "A; ;B" runs A,
   * then B.
   */
  private void runRepositoryCommand(String sql) throws SQLException {
    sql = StringUtil.trimToNull(sql);
    if (sql == null) {
      return;
    }
    String[] sqls = StringUtil.split(sql, ';');
    for (int i = 0; i < sqls.length; i++) {
      sql = StringUtil.trimToNull(sqls[i]);
      if (sql == null) {
        continue;
      }
      sql = names.format(sql);
      logger.info("literal:+ " + sql);
      connector.executeUpdate(sql);
    }
  }

  @Override
  protected void log(String msg) {
    logger.info("rep." + msg.replace(' ', '_'));
  }

  /**
   * Same key form plus a count, used for the row counts of the expansion steps.
   */
  protected void log(String msg, int count) {
    logger.info("rep." + msg.replace(' ', '_'), count);
  }

  /**
   * Write side of the expander: lifecycle hooks default to no-ops, and each subclass decides
   * whether deletes, inserts and updates are sent at once, staged or dropped. processDelayed runs
   * in finishBatch and commit in commitTransaction.
   */
  private abstract class UpdateStrategy {
    protected void init(IProcessContext ctx) throws Exception {
      // nop
    }

    protected void start() throws Exception {
      // nop
    }

    protected void commit() throws Exception {
      // nop
    }

    protected void rollback() throws Exception {
      // nop
    }

    protected void close() throws Exception {
      // nop
    }

    /**
     * exists is true when a stored data row is to be removed; false means only the timestamp is
     * concerned.
     */
    protected abstract void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws Exception;

    protected abstract void insertRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record,
      AttributeRecord attr, String[] keys) throws Exception;

    protected abstract void updateRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record,
      AttributeRecord attr, String[] keys, String[] oldKeys) throws Exception;

    protected abstract void processDelayed() throws Exception;

  }

  /**
   * Ignores every write, so a read-only repository is still expanded and fetched but never
   * changed; commit is a no-op, so the count in meta stays as loaded.
   */
  private class ReadOnlyUpdateStrategy extends UpdateStrategy {

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) {
      // nop
    }

    @Override
    protected void insertRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys)
    {
      // nop
    }

    @Override
    protected void updateRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys, String[] oldKeys)
    {
      // nop
    }

    @Override
    protected void processDelayed() {
      // nop
    }

  }

  /**
   * Forwards every call to delegate and commits the connection after each trnSize writes; the
   * counter restarts at start, commit and rollback.
   */
  private class TransactionSplitUpdateStrategy extends UpdateStrategy {

    private final UpdateStrategy delegate;
    private final int trnSize;

    private int count = 0;

    private TransactionSplitUpdateStrategy(UpdateStrategy delegate, int trnSize) {
      this.delegate = delegate;
      this.trnSize = trnSize;
    }

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      delegate.init(ctx);
    }

    @Override
    protected void start() throws Exception {
      delegate.start();
      count = 0;
    }

    @Override
    protected void commit() throws Exception {
      delegate.commit();
      count = 0;
    }

    @Override
    protected void rollback() throws Exception {
      delegate.rollback();
      count = 0;
    }

    @Override
    protected void close() throws Exception {
      delegate.close();
    }

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws Exception {
      delegate.deleteRecord(pk, newTs, oldTs, exists);
      subTran();
    }

    @Override
    protected void insertRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys) throws Exception
    {
      delegate.insertRecord(pk, newTs, oldTs, record, attr, keys);
      subTran();
    }

    @Override
    protected void updateRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys, String[] oldKeys) throws Exception
    {
      delegate.updateRecord(pk, newTs, oldTs, record, attr, keys, oldKeys);
      subTran();
    }

    @Override
    protected void processDelayed() throws Exception {
      delegate.processDelayed();
    }

    /**
     * Counts a write and commits once the count reaches trnSize; e.g. with 10000 the 10000th write
     * commits and the count goes back to 0. This commit goes straight to the connector, without
     * delegate.commit or saveMeta.
     */
    private void subTran() throws Exception {
      if (++count >= trnSize) {
        connector.commitTransaction();
        count = 0;
      }
    }

  }

  /**
   * Shared by the writing strategies: the timestamp flag taken at init and a running record count
   * started from meta at each transaction.
   */
  private abstract class UpdateStrategyBase extends UpdateStrategy {

    protected boolean useTs;

    /**
     * Raised per inserted record and lowered per deleted stored record; the direct and delayed
     * commits store it in meta.
     */
    protected int updateCount;

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      useTs = useTimestamp;
    }

    @Override
    protected void start() throws Exception {
      updateCount = meta.getCount();
    }

  }

  /**
   * Queues each write into prepared batches on the repository tables and sends them all in commit;
   * processDelayed does nothing.
   */
  private class DirectUpdateStrategy extends UpdateStrategyBase {

    protected StatementBatch dataUpdate;
    protected StatementBatch dataInsert;
    protected StatementBatch dataDelete;
    protected StatementBatch tsInsert;
    protected StatementBatch tsUpdate;
    protected StatementBatch tsRemove;
    protected StatementBatch dataDeleteKey;
    protected StatementBatch keyInsert;
    protected StatementBatch keyDelete;

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      super.init(ctx);
      dataUpdate =
        new StatementBatch(100, connector.prepareStatement(
          names.format("UPDATE {data} SET attr = ?{*, data# = ?} WHERE pk = ?")));
      dataInsert =
        new StatementBatch(100,
          connector.prepareStatement(names.format("INSERT INTO {data} (pk, attr{*, data#}) VALUES(?, ?{*, ?})")));
      dataDelete =
        new StatementBatch(100, connector
          .prepareStatement(names.format("DELETE FROM {data} WHERE pk = ?")));
      dataDeleteKey =
        new StatementBatch(100, connector
          .prepareStatement(names.format("DELETE FROM {key} WHERE pk = ?")));
      tsUpdate =
        new StatementBatch(100, connector.prepareStatement(names.format("UPDATE {ts} SET ts = ? WHERE pk = ?")));
      tsInsert =
        new StatementBatch(100, connector.prepareStatement(names.format("INSERT INTO {ts} (pk, ts) VALUES(?, ?)")));
      tsRemove =
        new StatementBatch(100, connector.prepareStatement(names.format("DELETE FROM {ts} WHERE pk = ?")));
      keyInsert =
        new StatementBatch(100, connector.prepareStatement(names.format("INSERT INTO {key} (ukey, pk) VALUES(?, ?)")));
      keyDelete =
        new StatementBatch(100, connector.prepareStatement(names
          .format("DELETE FROM {key} WHERE ukey = ? AND pk = ?")));
    }

    @Override
    protected void commit() throws Exception {
      dataInsert.execute();
      dataUpdate.execute();
      updateExtent.execute();
      dataDelete.execute();
      dataDeleteKey.execute();
      tsInsert.execute();
      tsUpdate.execute();
      tsRemove.execute();
      keyInsert.execute();
      keyDelete.execute();
      meta.setCount(updateCount);
    }

    @Override
    protected void rollback() throws Exception {
      dataInsert.clear();
      dataUpdate.clear();
      updateExtent.clear();
      dataDelete.clear();
      dataDeleteKey.clear();
      tsInsert.clear();
      tsUpdate.clear();
      tsRemove.clear();
      keyInsert.clear();
      keyDelete.clear();
    }

    @Override
    protected void close() throws Exception {
      dataUpdate.close();
      dataInsert.close();
      updateExtent.close();
      dataDelete.close();
      dataDeleteKey.close();
      tsInsert.close();
      tsUpdate.close();
      tsRemove.close();
      keyInsert.close();
      keyDelete.close();
    }

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws Exception {
      if (exists) {
        dataDelete.stmt.setString(1, pk);
        dataDelete.addBatch();
        dataDeleteKey.stmt.setString(1, pk);
        dataDeleteKey.addBatch();
        updateCount--;
      }
      updateTs(pk, newTs, oldTs);
    }

    @Override
    protected void insertRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys)
      throws SQLException
    {
      // attr and keys are turned into strings; the key string goes to setRecParam with the
      // converted record, and a non-null extent it returns is written through updateDataExtent.
      String sattr = attrStringSerializer.serialize(attr);
      String skeys = RepositoryKeySerializer.serialize(keys);
      dataInsert.stmt.setString(1, pk);
      dataInsert.stmt.setString(2, sattr);
      String ext = setRecParam(dataInsert.stmt, 3, convertor.convertTo(record), skeys, pk);
      dataInsert.addBatch();
      updateExtent(pk, ext);
      // One key row per non-null key, all with this pk.
      if (keys != null) {
        keyInsert.stmt.setString(2, pk);
        for (int i = 0; i < keys.length; i++) {
          if (keys[i] != null) {
            keyInsert.stmt.setString(1, keys[i]);
            keyInsert.addBatch();
          }
        }
      }
      updateTs(pk, newTs, oldTs);
      updateCount++;
    }

    @Override
    protected void updateRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys, String[] oldKeys)
      throws SQLException
    {
      String sattr = attrStringSerializer.serialize(attr);
      String skeys = RepositoryKeySerializer.serialize(keys);
      dataUpdate.stmt.setString(1, sattr);
      String ext = setRecParam(dataUpdate.stmt, 2, convertor.convertTo(record), skeys, pk);
      // The pk is placed at 2 + getDataChunkCount(), e.g. 5 with three chunks, right after the
      // record parameters that start at 2.
      dataUpdate.stmt.setString(2 + names.getDataChunkCount(), pk);
      dataUpdate.addBatch();
      updateExtent(pk, ext);
      // Works out the key change: old keys not in the new set are deleted, those present are taken
      // out of ks and left as they are, and what remains in ks is inserted. E.g. old {a, b} and
      // new {b, c} delete a and insert c.
      Set ks = new HashSet();
      if (keys != null) {
        for (int i = 0; i < keys.length; i++) {
          if (keys[i] != null) {
            ks.add(keys[i]);
          }
        }
      }
      keyDelete.stmt.setString(2, pk);
      keyInsert.stmt.setString(2, pk);
      if (oldKeys != null) {
        for (int i = 0; i < oldKeys.length; i++) {
          if ((oldKeys[i] != null) && !ks.remove(oldKeys[i])) {
            keyDelete.stmt.setString(1, oldKeys[i]);
            keyDelete.addBatch();
          }
        }
      }
      Iterator it = ks.iterator();
      while (it.hasNext()) {
        String k = (String) it.next();
        keyInsert.stmt.setString(1, k);
        keyInsert.addBatch();
      }
      updateTs(pk, newTs, oldTs);
    }

    @Override
    protected void processDelayed() throws Exception {
      // nop
    }

    protected void updateExtent(String pk, String ext) throws SQLException {
      if (ext != null) {
        updateDataExtent(pk, ext);
      }
    }

    /**
     * Only when timestamps are used: both present updates the ts row, only the new one inserts it,
     * only the stored one removes it, and neither does nothing.
     */
    protected void updateTs(String pk, Timestamp newTs, Timestamp oldTs) throws SQLException {
      if (useTs) {
        if (newTs != null) {
          if (oldTs != null) {
            tsUpdate.stmt.setTimestamp(1, newTs);
            tsUpdate.stmt.setString(2, pk);
            tsUpdate.addBatch();
          } else {
            tsInsert.stmt.setString(1, pk);
            tsInsert.stmt.setTimestamp(2, newTs);
            tsInsert.addBatch();
          }
        } else {
          if (oldTs != null) {
            tsRemove.stmt.setString(1, pk);
            tsRemove.addBatch();
          }
        }
      }
    }

  }

  /**
   * Stages each write in its own temporary tables, tagged with a utype of update, insert or
   * delete, and hands them to the configured delayedUpdate SQL in processDelayed; commit only
   * stores the count.
   */
  private class DelayedUpdateStrategy extends UpdateStrategyBase {

    private static final int UT_UPDATE = 0;
    private static final int UT_INSERT = 1;
    private static final int UT_DELETE = 2;

    private static final String TMPDATA = "upddata";
    private static final String TMPDEXT = "upddext";
    private static final String TMPKEY = "updkey";
    private static final String TMPDEL = "upddel";
    private static final String TMPTS = "updts";

    protected StatementBatch dataInsert, dextInsert, pkDelete, keyInsert, tsInsert;

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      super.init(ctx);
      Table table = new Table();
      table.addColumn("utype", Integer.class);
      table.addColumn("pk", String.class, names.getPkSize());
      table.addColumn("attr", String.class, names.getAttrSize());
      for (int i = 0; i < names.getDataChunkCount(); i++) {
        table.addColumn("data" + (i + 1), String.class, names.getDataChunkSize());
      }
      // Each name is added to names before {upddata} and the like appear in formatted SQL.
      names.addName(TMPDATA);
      names.createTempTable(table, TMPDATA, connector);
      dataInsert = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {upddata} (utype, pk, attr{*, data#}) VALUES(?, ?, ?{*, ?})")));

      table = new Table();
      table.addColumn("pk", String.class, names.getPkSize());
      table.addColumn("dataex", String.class, -1);
      names.addName(TMPDEXT);
      names.createTempTable(table, TMPDEXT, connector);
      dextInsert = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {upddext} (pk, dataex) VALUES(?, ?)")));

      table = new Table();
      table.addColumn("utype", Integer.class);
      table.addColumn("ukey", String.class, names.getKeySize());
      table.addColumn("pk", String.class, names.getPkSize());
      names.addName(TMPKEY);
      names.createTempTable(table, TMPKEY, connector);
      keyInsert = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {updkey} (utype, ukey, pk) VALUES(?, ?, ?)")));

      table = new Table();
      table.addColumn("pk", String.class, names.getPkSize());
      names.addName(TMPDEL);
      names.createTempTable(table, TMPDEL, connector);
      pkDelete = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {upddel} (pk) VALUES(?)")));

      table = new Table();
      table.addColumn("utype", Integer.class);
      table.addColumn("pk", String.class, names.getPkSize());
      table.addColumn("ts", Date.class);
      names.addName(TMPTS);
      names.createTempTable(table, TMPTS, connector);
      tsInsert = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {updts} (utype, pk, ts) VALUES(?, ?, ?)")));
    }

    @Override
    protected void commit() throws Exception {
      // Staged rows were already sent in processDelayed during finishBatch, so only the count is
      // stored here.
      meta.setCount(updateCount);
    }

    @Override
    protected void rollback() throws Exception {
      dataInsert.clear();
      dextInsert.clear();
      updateExtent.clear();
      pkDelete.clear();
      keyInsert.clear();
      tsInsert.clear();
    }

    @Override
    protected void close() throws Exception {
      dataInsert.close();
      dextInsert.close();
      updateExtent.close();
      pkDelete.close();
      keyInsert.close();
      tsInsert.close();
      connector.deleteTable(names.getName(TMPDATA));
      connector.deleteTable(names.getName(TMPDEXT));
      connector.deleteTable(names.getName(TMPKEY));
      connector.deleteTable(names.getName(TMPDEL));
      connector.deleteTable(names.getName(TMPTS));
    }

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws Exception {
      if (exists) {
        pkDelete.stmt.setString(1, pk);
        pkDelete.addBatch();
        updateCount--;
      }
      updateTs(pk, newTs, oldTs);
    }

    /**
     * Data staging shared by inserts and updates, differing only in utype; the record parameters
     * start at 4, after utype, pk and attr.
     */
    private void insertUpdate(int utype, String pk, IRecord record, AttributeRecord attr, String[] keys)
      throws SQLException
    {
      String sattr = attrStringSerializer.serialize(attr);
      String skeys = RepositoryKeySerializer.serialize(keys);
      dataInsert.stmt.setInt(1, utype);
      dataInsert.stmt.setString(2, pk);
      dataInsert.stmt.setString(3, sattr);
      String ext = setRecParam(dataInsert.stmt, 4, convertor.convertTo(record), skeys, pk);
      dataInsert.addBatch();
      updateExtent(pk, ext);
    }

    /**
     * Stages one updts row: utype UPDATE when both timestamps exist, INSERT when only the new one
     * does, DELETE with a null ts when only the stored one does; with neither, nothing is staged.
     */
    protected void updateTs(String pk, Timestamp newTs, Timestamp oldTs) throws SQLException {
      if (useTs) {
        if (newTs != null) {
          if (oldTs != null) {
            tsInsert.stmt.setInt(1, UT_UPDATE);
          } else {
            tsInsert.stmt.setInt(1, UT_INSERT);
          }
        } else {
          if (oldTs == null) {
            return;
          }
          tsInsert.stmt.setInt(1, UT_DELETE);
        }
        tsInsert.stmt.setString(2, pk);
        tsInsert.stmt.setTimestamp(3, newTs);
        tsInsert.addBatch();
      }
    }

    @Override
    protected void insertRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys)
      throws SQLException
    {
      insertUpdate(UT_INSERT, pk, record, attr, keys);
      updateTs(pk, newTs, oldTs);
      if (keys != null) {
        keyInsert.stmt.setInt(1, UT_INSERT);
        keyInsert.stmt.setString(3, pk);
        for (int i = 0; i < keys.length; i++) {
          if (keys[i] != null) {
            keyInsert.stmt.setString(2, keys[i]);
            keyInsert.addBatch();
          }
        }
      }
      updateCount++;
    }

    @Override
    protected void updateRecord(String pk, Timestamp newTs, Timestamp oldTs, IRecord record, AttributeRecord attr,
      String[] keys, String[] oldKeys)
      throws SQLException
    {
      insertUpdate(UT_UPDATE, pk, record, attr, keys);
      updateTs(pk, newTs, oldTs);
      Set ks = new HashSet();
      if (keys != null) {
        for (int i = 0; i < keys.length; i++) {
          if (keys[i] != null) {
            ks.add(keys[i]);
          }
        }
      }
      // Removed old keys are staged with utype DELETE and remaining new keys with INSERT, by the
      // same difference as in DirectUpdateStrategy.
      keyInsert.stmt.setInt(1, UT_DELETE);
      keyInsert.stmt.setString(3, pk);
      if (oldKeys != null) {
        for (int i = 0; i < oldKeys.length; i++) {
          if ((oldKeys[i] != null) && !ks.remove(oldKeys[i])) {
            keyInsert.stmt.setString(2, oldKeys[i]);
            keyInsert.addBatch();
          }
        }
      }
      keyInsert.stmt.setInt(1, UT_INSERT);
      Iterator it = ks.iterator();
      while (it.hasNext()) {
        String k = (String) it.next();
        keyInsert.stmt.setString(2, k);
        keyInsert.addBatch();
      }
    }

    /**
     * Sends all staged rows and runs the two configured hooks; staged data, extent, key and ts
     * rows are applied only through those hooks. Then data and key rows of pks in upddel are
     * deleted and every staging table is emptied for the next batch.
     */
    @Override
    protected void processDelayed() throws Exception {
      dataInsert.execute();
      dextInsert.execute();
      updateExtent.execute();
      pkDelete.execute();
      keyInsert.execute();
      tsInsert.execute();
      runRepositoryCommand(repositoryCommands.getBeforeDelayedUpdate());
      runRepositoryCommand(repositoryCommands.getDelayedUpdate());
      connector.executeUpdate(names.format("DELETE FROM {data} WHERE pk IN (SELECT pk FROM {upddel})"));
      connector.executeUpdate(names.format("DELETE FROM {key} WHERE pk IN (SELECT pk FROM {upddel})"));
      connector.executeUpdate(names.format("DELETE FROM {upddel}"));
      connector.executeUpdate(names.format("DELETE FROM {upddata}"));
      connector.executeUpdate(names.format("DELETE FROM {upddext}"));
      connector.executeUpdate(names.format("DELETE FROM {updkey}"));
      connector.executeUpdate(names.format("DELETE FROM {updts}"));
      connector.executeUpdate(names.format("DELETE FROM {upddel}"));
      runRepositoryCommand(repositoryCommands.getAfterDelayedUpdate());
    }

    /**
     * Extents go to upddext instead of being written directly.
     */
    protected void updateExtent(String pk, String ext) throws SQLException {
      if (ext != null) {
        dextInsert.stmt.setString(1, pk);
        dextInsert.stmt.setString(2, ext);
        dextInsert.addBatch();
      }
    }

  }

  /**
   * Works like DirectUpdateStrategy, except that deletes are spooled to a file-backed store during
   * expand and replayed into the direct delete batches in processDelayed, to be sent with the rest
   * in commit.
   */
  private class DelayDeleteUpdateStrategy extends DirectUpdateStrategy {

    private IObjectStore store;

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      super.init(ctx);
      store = new ObjectStore(10000, DeleteEntry.SERIALIZER, ctx.getFileSystem().getTemporaryFileProvider());
    }

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws IOException {
      store.write(new DeleteEntry(pk, newTs, oldTs, exists));
    }

    @Override
    protected void processDelayed() throws Exception {
      runRepositoryCommand(repositoryCommands.getBeforeDelayedUpdate());
      DeleteEntry de;
      store.rewind();
      while (true) {
        de = (DeleteEntry) store.read();
        if (de == null) {
          break;
        }
        // Replays into DirectUpdateStrategy, which queues the rows and lowers the count; calling
        // super skips the override, so entries are not spooled again.
        super.deleteRecord(de.pk, de.newTs, de.oldTs, de.exists);
      }
      // Empties the store so the next batch starts with no pending deletes.
      store.reset();
      super.processDelayed();
      runRepositoryCommand(repositoryCommands.getAfterDelayedUpdate());
    }

    @Override
    protected void rollback() throws Exception {
      // Spooled deletes of the failed transaction are dropped along with the queued batches.
      store.reset();
      super.rollback();
    }

    @Override
    public void close() throws Exception {
      super.close();
      store.close();
    }

  }

  /**
   * A spooled deleteRecord call with its four arguments.
   */
  private static class DeleteEntry {
    /**
     * Writes pk, both timestamps as milliseconds with -1 for null, and exists as 1 or 0;
     * deserialize reads them in the same order and turns -1 back into null.
     */
    private static final ISerializer SERIALIZER = new ISerializer() {
      @Override
      public Object deserialize(InputStream input) throws IOException {
        String pk = Serialize.deserializePrefixString(input);
        long nts = Serialize.deserializeLong(input);
        long ots = Serialize.deserializeLong(input);
        int bit = (int) Serialize.deserializeLong(input);
        return new DeleteEntry(pk, nts < 0 ? null : new Timestamp(nts), ots < 0 ? null : new Timestamp(ots), bit != 0);
      }

      @Override
      public void serialize(Object object, OutputStream output) throws IOException {
        DeleteEntry de = (DeleteEntry) object;
        Serialize.serializePrefixString(de.pk, output);
        Serialize.serializeLong(de.newTs == null ? -1L : de.newTs.getTime(), output);
        Serialize.serializeLong(de.oldTs == null ? -1L : de.oldTs.getTime(), output);
        Serialize.serializeLong(de.exists ? 1L : 0L, output);
      }
    };
    private final String pk;
    private final Timestamp newTs;
    private final Timestamp oldTs;
    private final boolean exists;

    private DeleteEntry(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) {
      this.pk = pk;
      this.newTs = newTs;
      this.oldTs = oldTs;
      this.exists = exists;
    }

  }

  /**
   * Like DirectUpdateStrategy, except that stored records to delete are only listed in upddel;
   * processDelayed removes their data and key rows with one statement each, and timestamps still
   * go through the direct batches sent at commit.
   */
  private class ServerDeleteUpdateStrategy extends DirectUpdateStrategy {

    private static final String TMPDEL = "upddel";

    private StatementBatch tmpInsert;

    @Override
    protected void init(IProcessContext ctx) throws Exception {
      super.init(ctx);
      Table table = new Table();
      table.addColumn("pk", String.class, names.getPkSize());
      names.addName(TMPDEL);
      names.createTempTable(table, TMPDEL, connector);
      tmpInsert = new StatementBatch(100, connector.prepareStatement(
        names.format("INSERT INTO {upddel} (pk) VALUES(?)")));
    }

    @Override
    protected void deleteRecord(String pk, Timestamp newTs, Timestamp oldTs, boolean exists) throws Exception {
      if (exists) {
        tmpInsert.stmt.setString(1, pk);
        tmpInsert.addBatch();
        // The count drops now, though the rows are removed only in processDelayed.
        updateCount--;
      }
      updateTs(pk, newTs, oldTs);
    }

    @Override
    protected void processDelayed() throws Exception {
      tmpInsert.execute();
      runRepositoryCommand(repositoryCommands.getBeforeDelayedUpdate());
      connector.executeUpdate(names.format("DELETE FROM {data} WHERE pk IN (SELECT pk FROM {upddel})"));
      connector.executeUpdate(names.format("DELETE FROM {key} WHERE pk IN (SELECT pk FROM {upddel})"));
      // Emptied after use so the next batch starts with no pending deletes.
      connector.executeUpdate(names.format("DELETE FROM {upddel}"));
      super.processDelayed();
      runRepositoryCommand(repositoryCommands.getAfterDelayedUpdate());
    }

    @Override
    protected void rollback() throws Exception {
      tmpInsert.clear();
      super.rollback();
    }

    @Override
    public void close() throws Exception {
      tmpInsert.close();
      connector.deleteTable(names.getName(TMPDEL));
      super.close();
    }

  }

  /**
   * A spooled input record: ord ties it to its tmppkt row, and keys are null for deletes.
   */
  private static class RecordInfo {
    private final int ord;
    private final String[] keys;
    private final IRecord record;

    private RecordInfo(int ord, String[] keys, IRecord record) {
      this.ord = ord;
      this.keys = keys;
      this.record = record;
    }

    /**
     * Writes ord as a long, the key array and then the record through the wrapped serializer;
     * deserialize reads them in the same order and narrows ord back to int.
     */
    private static class Serializer implements ISerializer {

      private final ISerializer recSerializer;

      private Serializer(ISerializer recSerializer) {
        this.recSerializer = recSerializer;
      }

      @Override
      public void serialize(Object object, OutputStream output) throws IOException {
        RecordInfo ri = (RecordInfo) object;
        Serialize.serializeLong(ri.ord, output);
        Serialize.serializeStringArray(ri.keys, output);
        recSerializer.serialize(ri.record, output);
      }

      @Override
      public Object deserialize(InputStream input) throws IOException {
        int ord = (int) Serialize.deserializeLong(input);
        String[] keys = Serialize.deserializeStringArray(input);
        IRecord record = (IRecord) recSerializer.deserialize(input);
        return new RecordInfo(ord, keys, record);
      }

    }

  }

}
