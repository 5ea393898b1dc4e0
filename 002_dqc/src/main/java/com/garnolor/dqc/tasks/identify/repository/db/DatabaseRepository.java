/*
 * Keeps merge-override rules and the reunify set in memory through meta, and queues matching SQL
 * on five statement batches that commitTransaction executes and rollbackTransaction clears. open
 * must run first because it opens the base access and then prepares those batches.
 * startTransaction reloads meta, and commit executes the batches, bumps the transaction id and
 * saves meta before the connector commits. The inner reader streams every stored data row. The
 * inner writer wipes the data, key and ts tables, bulk-inserts records and stores the record count
 * and max id in meta when it is closed.
 */
package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.io.commons.GeneralizedIOException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeySerializer;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DatabaseRepository extends DatabaseAccess implements IRepository {

   /**
    * Each batch wraps one prepared statement built in initStatements, so all five are null until
    * open has succeeded.
    */
   private StatementBatch moRuleUpdate;
   private StatementBatch moRuleInsert;
   private StatementBatch moRuleDelete;
   private StatementBatch moReunInsert;
   private StatementBatch moReunDelete;
   private ILocLogger logger;

   public DatabaseRepository(IModelContext context, RepositoryProperties prop, RepositoryConfig config, IStringSerializer attrStringSerializer, IPerformanceSettings ps) {
      super(context, prop, config, attrStringSerializer, ps);
   }

   /**
    * Base access is opened before initStatements because the statements are prepared on the
    * connector, and any failure from either step is rethrown as GeneralizedIOException.
    */
   public void open() throws IOException {
      try {
         openAccess();
         initStatements();
      } catch (Exception e) {
         throw new GeneralizedIOException(e);
      }
   }

   /**
    * The reader and writer call this wrapper to open the base access again, and each of them
    * matches it with closeAccess in its own close.
    */
   private void openAccess() throws Exception {
      super.open();
   }

   public void close() throws IOException {
      try {
         closeAccess();
      } catch (Exception e) {
         throw new GeneralizedIOException(e);
      }
   }

   private void closeAccess() throws Exception {
      super.close();
   }

   /**
    * The pk is removed from the in-memory set and a delete is queued whether or not the pk was
    * present, so an unknown pk still yields a harmless DELETE row.
    */
   public void acceptMOReunify(String pk) throws IOException {
      try {
         Set reus = this.meta.getMoReunify();
         reus.remove(pk);
         this.moReunDelete.stmt.setString(1, pk);
         this.moReunDelete.addBatch();
      } catch (SQLException e) {
         throw new GeneralizedIOException(e);
      }
   }

   public boolean contains(String pk) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   /**
    * Nothing is queued when no rule exists for the child key. When a rule is removed, its delete
    * is queued and the child is then marked for reunify.
    */
   public void deleteMORule(MORule rule) throws IOException {
      try {
         String chk = rule.getChildKey();

         Map mr = this.meta.getMoRules();
         if (mr.remove(chk) != null) {
            this.moRuleDelete.stmt.setString(1, chk);
            this.moRuleDelete.addBatch();
            Set mre = this.meta.getMoReunify();
            // The child is marked for reunify. A child already marked stays marked, otherwise it is
            // marked and inserted. The in-memory set and the queued SQL stay in step.
            if (mre.add(chk)) {
               this.moReunInsert.stmt.setString(1, chk);
               this.moReunInsert.addBatch();
            }
         }
      } catch (SQLException e) {
         throw new GeneralizedIOException(e);
      }
   }

   public void deleteRecord(String pk, String[] key, Date timestamp) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public void flush() throws IOException {
     throw new IllegalStateException("not implemented");
   }

   public RepositoryConfig getConfig() {
      return this.config;
   }

   public Date getDeletedTimestamp(String pk) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public long getMaxId() throws IOException {
      return this.meta.getMaxId();
   }

   /**
    * Returns a fresh array copied from the set, so callers can iterate it while acceptMOReunify
    * changes the set.
    */
   public String[] getMOReunify() {
      Set mr = this.meta.getMoReunify();
      return (String[]) mr.toArray(new String[mr.size()]);
   }

   public MORule getMORule(String childPk) {
      Map mr = this.meta.getMoRules();
      return (MORule) mr.get(childPk);
   }

   public MORule[] getMORules() {
      Map mr = this.meta.getMoRules();
      return (MORule[]) mr.values().toArray(new MORule[mr.size()]);
   }

   public Reader getReader() throws IOException {
      try {
         return new MyReader();
      } catch (Exception e) {
         throw new GeneralizedIOException(e);
      }
   }

   public IRecord getRecord(String pk, AttributeRecord[] attrA, String[][] keyA) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public Reader getRecords(Set pks) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public Reader getRecordsForKey(String key) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public Iterator getRelationIterator(String key) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public Writer getWriter() throws IOException {
      try {
         return new MyWriter();
      } catch (Exception e) {
         throw new GeneralizedIOException(e);
      }
   }

   public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   public void setLogger(ILocLogger logger) {
      this.logger = logger;
   }

   public void setMaxId(long id) throws IOException {
      this.meta.setMaxId(id);
   }

   public int size() {
      return this.meta.getCount();
   }

   /**
    * put replaces any earlier rule before the three cases are chosen. For example, storing a rule
    * equal to the old one queues no SQL and leaves the reunify set alone. A child with no rule
    * gets an INSERT, and a changed rule gets an UPDATE. Both changed cases then mark the child for
    * reunify once.
    */
   public void updateMORule(MORule rule) throws IOException {
      try {
         String chk = rule.getChildKey();
         Map mr = this.meta.getMoRules();
         MORule old = (MORule) mr.put(chk, rule);
         boolean chan = true;
         if (old != null && rule.equals(old)) {
            chan = false;
         } else if (old == null) {
            this.moRuleInsert.stmt.setString(1, chk);
            this.moRuleInsert.stmt.setString(2, rule.getParentKey());
            this.moRuleInsert.stmt.setInt(3, rule.getType());
            this.moRuleInsert.addBatch();
         } else {
            // The UPDATE takes childPk last because it is the WHERE parameter, unlike the INSERT
            // above, which takes it first.
            this.moRuleUpdate.stmt.setString(1, rule.getParentKey());
            this.moRuleUpdate.stmt.setInt(2, rule.getType());
            this.moRuleUpdate.stmt.setString(3, chk);
            this.moRuleUpdate.addBatch();
         }
         if (chan) {
            Set mre = this.meta.getMoReunify();
            if (mre.add(chk)) {
               this.moReunInsert.stmt.setString(1, chk);
               this.moReunInsert.addBatch();
            }
         }
      } catch (SQLException e) {
         throw new GeneralizedIOException(e);
      }
   }

   public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey) throws IOException {
      throw new IllegalStateException("not implemented");
   }

   /**
    * All five queued batches run before the transaction id is incremented, for example from 7 to
    * 8, and meta is saved before the connector commit, so rules, the reunify set and the id are
    * committed together.
    */
   public void commitTransaction() throws Exception {
      this.moRuleUpdate.execute();
      this.moRuleInsert.execute();
      this.moRuleDelete.execute();
      this.moReunInsert.execute();
      this.moReunDelete.execute();
      this.meta.setLastTranId(this.meta.getLastTranId() + 1L);
      this.saveMeta();
      this.log("commit transaction");
      this.connector.commitTransaction();
   }

   /**
    * Only the queued SQL is discarded here, so the in-memory rules and reunify set keep their
    * changes until startTransaction calls loadMeta again.
    */
   public void rollbackTransaction() throws Exception {
      this.moRuleUpdate.clear();
      this.moRuleInsert.clear();
      this.moRuleDelete.clear();
      this.moReunInsert.clear();
      this.moReunDelete.clear();
      this.log("rollback transaction");
      this.connector.rollbackTransaction();
   }

   /**
    * Meta is reloaded at the start of each transaction, so the in-memory rules and reunify set
    * begin from the stored state.
    */
   public void startTransaction() throws Exception {
      this.log("start transaction");
      this.loadMeta();
   }

   public void waitTransaction() throws IOException, InterruptedException {
   }

   protected void log(String msg) {
   }

   /**
    * Each statement text goes through names.format to resolve its braced names before it is
    * prepared, and each batch is created with the value 100.
    */
   private void initStatements() throws SQLException {
      this.moRuleUpdate = new StatementBatch(100, this.connector.prepareStatement(this.names.format("UPDATE {morules} SET parentPk = ?, type = ? WHERE childPk = ?")));
      this.moRuleInsert = new StatementBatch(100, this.connector.prepareStatement(this.names.format("INSERT INTO {morules} (childPk, parentPk, type) VALUES(?, ?, ?)")));
      this.moRuleDelete = new StatementBatch(100, this.connector.prepareStatement(this.names.format("DELETE FROM {morules} WHERE childPk = ?")));
      this.moReunInsert = new StatementBatch(100, this.connector.prepareStatement(this.names.format("INSERT INTO {moreuni} (childPk) VALUES(?)")));
      this.moReunDelete = new StatementBatch(100, this.connector.prepareStatement(this.names.format("DELETE FROM {moreuni} WHERE childPk = ?")));
   }

   /**
    * The constructor opens access and runs a single SELECT over the whole data table. Each read
    * then consumes one row of that result set.
    */
   private class MyReader implements IRepository.Reader {
      /**
       * One-slot buffer passed to getRecParam; its first slot is deserialized into keyA[0] after
       * every row.
       */
      private final String[] keysA;
      private final PreparedStatement stmt;
      private final ResultSet rs;

      private MyReader() throws Exception {
         this.keysA = new String[1];
         DatabaseRepository.this.openAccess();
         this.stmt = DatabaseRepository.this.connector.prepareStatement(DatabaseRepository.this.names.format("SELECT pk, attr{*, data#} FROM {data}"));
         this.rs = this.stmt.executeQuery();
      }

      public void close() throws IOException {
         try {
            this.rs.close();
            this.stmt.close();
            DatabaseRepository.this.closeAccess();
         } catch (Exception e) {
            throw new GeneralizedIOException(e);
         }
      }

      /**
       * Results come back through slot 0 of the three arrays: column 1 is the pk, column 2 the
       * serialized attributes, and getRecParam reads the record from column 3 on. At the end of
       * the rows it closes the result set and statement and returns null, but access stays open
       * until close is called.
       */
      public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) throws IOException {
         try {
            if (this.rs.next()) {
               pkA[0] = this.rs.getString(1);
               attrA[0] = (AttributeRecord) DatabaseRepository.this.attrStringSerializer.deserialize(this.rs.getString(2));
               IRecord out = DatabaseRepository.this.getRecParam(this.rs, 3, pkA[0], this.keysA);
               keyA[0] = RepositoryKeySerializer.deserialize(this.keysA[0]);
               return out;
            } else {
               this.rs.close();
               this.stmt.close();
               return null;
            }
         } catch (SQLException e) {
            throw new GeneralizedIOException(e);
         }
      }
   }

   private class MyWriter implements IRepository.Writer {
      private final StatementBatch dataInsert;
      private final StatementBatch keyInsert;
      /**
       * count tallies the successful writes and becomes the meta count on close, and mxId gathers
       * attr max ids through UnifyUtil.selMaxId, starting from 0.
       */
      private int count;
      private long mxId;

      /**
       * The three table wipes and loadMeta happen before any write, so a writer always starts from
       * empty data, key and ts tables.
       */
      private MyWriter() throws Exception {
         this.count = 0;
         this.mxId = 0L;
         DatabaseRepository.this.openAccess();
         this.dataInsert = new StatementBatch(100, DatabaseRepository.this.connector.prepareStatement(DatabaseRepository.this.names.format("INSERT INTO {data} (pk, attr{*, data#}) VALUES(?, ?{*, ?})")));
         this.keyInsert = new StatementBatch(100, DatabaseRepository.this.connector.prepareStatement(DatabaseRepository.this.names.format("INSERT INTO {key} (ukey, pk) VALUES(?, ?)")));
         // the writer rewrites the whole repository, so existing content is cleared first
         DatabaseRepository.this.connector.executeUpdate(DatabaseRepository.this.names.format("DELETE FROM {key}"));
         DatabaseRepository.this.connector.executeUpdate(DatabaseRepository.this.names.format("DELETE FROM {data}"));
         DatabaseRepository.this.connector.executeUpdate(DatabaseRepository.this.names.format("DELETE FROM {ts}"));
         DatabaseRepository.this.loadMeta();
      }

      /**
       * The data rows are executed before the extent updates and key rows that refer to their pk.
       * Meta gets the count and max id only after every batch has run, and it is saved before
       * access is closed.
       */
      public void close() throws IOException {
         try {
            this.dataInsert.execute();
            DatabaseRepository.this.updateExtent.execute();
            this.keyInsert.execute();
            this.dataInsert.close();
            DatabaseRepository.this.updateExtent.close();
            this.keyInsert.close();
            DatabaseRepository.this.meta.setCount(this.count);
            DatabaseRepository.this.meta.setMaxId(this.mxId);
            DatabaseRepository.this.saveMeta();
            DatabaseRepository.this.closeAccess();
         } catch (Exception e) {
            throw new GeneralizedIOException(e);
         }
      }

      /**
       * The max id is folded in before the try block, so it is updated even when the insert later
       * fails with an SQLException, while count grows only after every row for this record is
       * queued.
       */
      public void write(String pk, IRecord rec, AttributeRecord attr, String[] key) throws IOException {
         this.mxId = UnifyUtil.selMaxId(this.mxId, attr.getMaxId());

         try {
            String sattr = DatabaseRepository.this.attrStringSerializer.serialize(attr);
            String skeys = RepositoryKeySerializer.serialize(key);
            this.dataInsert.stmt.setString(1, pk);
            this.dataInsert.stmt.setString(2, sattr);
            // setRecParam fills parameters from index 3 on and may return an extent string. A
            // non-null result is stored separately through updateDataExtent for this pk.
            String ext = DatabaseRepository.this.setRecParam(this.dataInsert.stmt, 3, rec, skeys, pk);
            this.dataInsert.addBatch();
            if (ext != null) {
               DatabaseRepository.this.updateDataExtent(pk, ext);
            }

            if (key != null) {
               // The pk is set once before the loop, and only the key parameter changes for each
               // row.
               this.keyInsert.stmt.setString(2, pk);

               // One key row is queued per non-null entry, so a key array of {"a", null, "b"} adds
               // two rows and a null array adds none.
               for (int i = 0; i < key.length; ++i) {
                  if (key[i] != null) {
                     this.keyInsert.stmt.setString(1, key[i]);
                     this.keyInsert.addBatch();
                  }
               }
            }

            ++this.count;
         } catch (SQLException e) {
            throw new GeneralizedIOException(e);
         }
      }


   }

}
