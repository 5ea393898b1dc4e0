package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.GeneralizedIOException;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Stores the data in a database. All tables are named 'repos_' + base name + suffix. <br>
 * <br>
 * The record data and keys are kept in these tables:<br>
 * <br>
 * <table>
 * <tr>
 * <td>repos_&lt;base&gt;_data</td>
 * <td>pk</td>
 * <td>data</td>
 * </tr>
 * <tr>
 * <td>repos_&lt;base&gt;_key</td>
 * <td>ukey</td>
 * <td>pk</td>
 * </tr>
 * </table>
 * 
 */
public class JDBCRepositoryStorage implements IRepositoryStorage {
    
    
    /**Size of the varchar column with PK */
    private static final int  PK_COLUMN_SIZE = 50;


    /**Length fo the column for a matching key BINARY */
    private static final int  KEY_COLUMN_SIZE = 500;
    /**Length fo the column for a the record data */
    private static final int  DATA_COLUMN_SIZE = 8000;
    
    
    /**Meta about the repository content */
    private final RepositoryMeta meta =  new RepositoryMeta();
    
    /**Connector to the database 
     * @rel uses*/
    private final Connector connector;
    
    /**Base part of the table names */
    private final String baseName;
    /**Name of the data table */
    private final String dataTable;
    /**Name of the keys table */
    private final String keyTable;
    /**Name of the table with manually created overrides */
    private final String moRuleTable;
    /**Name of the table with records marked for manual re-unification */
    private final String moReuniTable;
    /**Name of the table with meta information */
    private final String metaTable;
    
    
    
    /**Statement used to select the record data from data table based on PK */
    private PreparedStatement pkSelect;
    /**Statement used to select the record data and PK based on key */
    private PreparedStatement keySelect;
    /**Statement used to select the key for an record */
    private PreparedStatement pkKeySelect;
    
    
     /**Statement used to update an record */
    private StatementBatch dataUpdate;
    /**Statement used to insert an record */
    private StatementBatch dataInsert;
    /**Statement used to remove an record */
    private StatementBatch dataDelete;
    /**Statement used to remove an record key */
    private StatementBatch dataDeleteKey;
    /**Statement used to insert an key */
    private StatementBatch keyInsert;
    /**Statement used to remove a key */
    private StatementBatch keyDelete;

    /**Number of records, maintained during an update */
    private int updCount;
    
    
    

    
    
   /**
    * Constructor 
    * @param a_connector Connector to the database 
    * @param a_baseName Base part of the table names 
    */
   protected JDBCRepositoryStorage(Connector a_connector, 
                                   String a_baseName) {
      
      connector = a_connector;
      baseName = a_baseName;
      
      // Every table name is the base name with a fixed prefix and suffix, so the base name alone
      // decides which tables this storage uses; two storages with the same base name share tables.
      dataTable = "repos_" + baseName + "_data";
      keyTable = "repos_" + baseName + "_key";
      moRuleTable = "repos_" + baseName + "_morules";
      moReuniTable = "repos_" + baseName + "_moreuni";
      metaTable = "repos_" + baseName + "_meta";
   }
   
   
   /**
    * Returns the reserve needed for appendix
    * @return the reserve needed for appendix
    */
   public static int getNameLengthReserve() {
      // The fixed reserve covers the "repos_" prefix plus the longest suffix, "_morules", with
      // room to spare; raise it if a longer suffix is added, or composed table names may exceed
      // the database limit.
      return 17;
   }
   
  
   /**
    * Wraps a prepared statement and executes its batch automatically
    * once {@link #batchSize} addBatch operations were made.
    */
   private static class StatementBatch {

      /**Number of add batch operation before execute */
      private final int batchSize;
      
      /**Currently active statement  */
      private final PreparedStatement stmt;
      /**Count of the add batch operation */
      private int count;


      /**
       * Constructor 
       * @param a_batchSize Number of add batch operation before execute 
       * @param a_stmt Currently active statement 
       */
      private StatementBatch(int a_batchSize, PreparedStatement a_stmt) {
         batchSize = a_batchSize;
         stmt = a_stmt;
         count = 0;
      }
      
     
      /**
       * Registers a batch operation; calls execute when the appropriate batch size is reached. 
       * @throws SQLException Something in the database went wrong 
       */
      private void addBatch() throws SQLException {
        
         stmt.addBatch();
         // The statement runs automatically once the batch reaches its size, so rows can reach the
         // database before endUpdate; they are committed only in endUpdate's commitTransaction.
         if (++count>=batchSize)
            execute();
      }
      
      
      /**
       * Executes the whole batch
       * @throws SQLException Something in the database went wrong 
       */
      private void execute() throws SQLException {
         
         // An empty batch is skipped, so calling execute repeatedly, as endUpdate does for every
         // batch, never sends an empty executeBatch.
         if (count <= 0) return;
         stmt.executeBatch();
         // The counter is reset only after executeBatch succeeds; on failure the count stays, and
         // the next addBatch flushes again.
         count = 0;
      }
   }
   
   
   
   /**
    * Reader used to read the content of a repository
    *
    */
   private class MyCursor implements Reader {
      
      /**Result set with the data */
      private final ResultSet rs;
      
      /**Stream just used to avoid copying the data */
      private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();
      
      
      /**
       * Constructor 
       * @param a_rs Result set with the data 
       */
      private MyCursor(ResultSet a_rs) {
         rs = a_rs;
      }

      
      @Override
      public byte[] read(String[] pkA, String[][] keyA) throws IOException  {
         
         try {
            if (! rs.next()) {
               // The result set is closed when exhausted, but its statement stays open until
               // close() is called, so callers must still close the reader.
               rs.close();
               return null;
            }
            
            byte[] bin = rs.getBytes(1);
            // The internal stream is pointed at the row's bytes without copying; the returned
            // array is the same object.
            bais.setInternalByteArray(bin);
           
            // The second column is the pk (both getReader and keySelect select data then pk), so
            // this looks up the record's keys with one extra query per row.
            pkA[0] = rs.getString(2);
            keyA[0] = getRecordKeys(pkA[0]);
           
            return bin;
         } catch (SQLException exc) {
            throw new GeneralizedIOException(exc);           
         }
      }

      
      @Override
      public void close() throws IOException {
         
         Statement st = null;
         try {
            // The statement is fetched before the result set is closed, because some drivers
            // refuse getStatement on a closed result set.
            st = rs.getStatement();
         } catch (Exception exc) {
            //just to be on the safe side
         }
         try {
            rs.close();
         } catch (SQLException exc) {
            throw new GeneralizedIOException(exc);
         } finally {
            // The statement, unless it is the shared keySelect, is closed even when closing the
            // result set fails.
            if (st != keySelect)
               SqlUtils.safeStatementClose(st);
         }
      }
  
   }
   
   
   
   /**
    * Writer used to store the data
    */
   private class MyWriter implements Writer  {
      

      
      @Override
      public void write(byte[] a_data, String a_pk, String[] a_key) {
      }

      
      @Override
      public void close() {
      }
   }
   



   @Override
   public void open() throws IOException {

      try {
         // Table creation is keyed on the meta table alone; if only some of the tables exist,
         // creation is skipped and the missing ones are not made.
         if (! connector.tableExists(metaTable))
            createTables();
      
         // Statements must be prepared after the tables exist, and the batched update methods rely
         // on them, so open must precede any update.
         initStatements();
      
         loadMeta();
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }

   
   @Override
   public void close() {
      
      connector.close();
   }

   
   @Override
   public void create(RepositoryConfig a_config) throws IOException {

      try {
         //ensure empty tables
         connector.executeUpdate("DELETE FROM " + keyTable);
         connector.executeUpdate("DELETE FROM " + dataTable);
         connector.executeUpdate("DELETE FROM " + moRuleTable);
         connector.executeUpdate("DELETE FROM " + moReuniTable);
         connector.executeUpdate("DELETE FROM " + metaTable);
        
           //store the configuration
         Document doc = XmlDomUtil.createNewDocument();
         doc.appendChild(a_config.toXml(doc));
         StringWriter sw = new StringWriter(1024);
         XmlPrinter.write(doc, "utf-8", sw, false);
            
         PreparedStatement stmt = connector.prepareStatement("INSERT INTO " + metaTable + " "
                                  + "VALUES(?, 0, 0, 0)");
         stmt.setString(1, sw.toString());
         stmt.execute();
         stmt.close();
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
     
   }

   
   @Override
   public RepositoryConfig readConfig() throws IOException {

      try {
         RepositoryConfig rc = null;
         if (connector.tableExists(metaTable)) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
               ps = connector.prepareStatement("SELECT config FROM " + metaTable);
               rs = ps.executeQuery();
               if (rs.next()) {
                  rc = RepositoryConfig.readFromXml(XmlDomUtil.createRootElementFromStream(
                        new ByteArrayInputStream(rs.getString(1).getBytes("UTF-8"))));
                  // A standard format read from stored config is locked, so the columns the
                  // serializer depends on cannot change afterwards.
                  if (rc.getFormat() instanceof StandardRecordFormat)
                     ((StandardRecordFormat) rc.getFormat()).lock();
               }
            } finally {
               SqlUtils.safeResultSetClose(rs);
               SqlUtils.safeStatementClose(ps);
            }
         }
         // Null is returned when the meta table is missing or holds no row.
         return rc;
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      } catch (SAXException exc) {
         throw new GeneralizedIOException(exc);
      }
   }
   
   

   @Override
   public void setLogger(ILocLogger a_logger) {
   }

   
   @Override
   public void initConfig(RepositoryConfig a_config) {
   }

   
   @Override
   public void deleteRecord(String a_pk, String[] a_key, long a_timestampMicro) throws IOException {
      
      try {
         dataDelete.stmt.setString(1, a_pk);
         dataDelete.addBatch();
         dataDeleteKey.stmt.setString(1, a_pk);
         dataDeleteKey.addBatch();

         // The count drops per deletion call whether or not the pk existed; callers must only
         // delete existing records.
         updCount--;
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }

   
   @Override
   public void endUpdate() throws IOException {

      try {
         // Batches are flushed in a set order: data updates and inserts, data deletes, then key
         // deletes and inserts, and key removal for deleted records last. This order matters
         // because pending batches may already have run part-way.
         dataUpdate.execute();
         dataInsert.execute();
         dataDelete.execute();
         keyDelete.execute();
         keyInsert.execute();
         dataDeleteKey.execute();
         
         // The count kept since startUpdate is written with the meta row in the same transaction
         // as the record changes.
         meta.setCount(updCount);
         saveMeta();
         
         connector.commitTransaction();
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }

   
   @Override
   public void flush() throws IOException {
    
      //the values are committed at the end of the update
   }


   @Override
   public Reader getReader() throws IOException {

      PreparedStatement stmt = null;
      try {
         stmt = connector.prepareStatement("SELECT data,pk FROM " + dataTable);
         // On success the statement is owned by the cursor, which closes it in close(); only on
         // failure is it closed here.
         return new MyCursor(stmt.executeQuery()); 
      } catch (SQLException e) {
         SqlUtils.safeStatementClose(stmt);
         throw new GeneralizedIOException(e);
      }
   }


   @Override
   public byte[] getRecord(String a_pk, String[][] a_key) throws IOException {

      try {
         pkSelect.setString(1, a_pk);
         ResultSet rs = pkSelect.executeQuery();
         if (! rs.next()) {
            rs.close();
            return null;
         }

         byte[] bin = rs.getBytes(1);
         rs.close();
        
         // Keys are read separately from the keys table, so a record with no keys gets an empty
         // array, not null.
         a_key[0] = getRecordKeys(a_pk);
         
         return bin;
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }
   
  
   @Override
   public long getDeletedTimestamp(String a_pk) throws IOException {
      
      return -1l;
   }


   @Override
   public Reader getRecordsForKey(String a_key) throws IOException {

      try {
         keySelect.setString(1, a_key);
         ResultSet rs = keySelect.executeQuery();
         
         // The reader shares the single keySelect statement, which closing the reader leaves
         // open; only one such reader may be open at a time.
         return new MyCursor(rs);
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }

   
   @Override
   public Writer getWriter(RepositoryConfig a_config) {
      
      throw new IllegalStateException("not implemented");
   }
   

   @Override
   public void updateRecord(String a_pk, byte[] a_data, String[] a_key, String[] a_oldKeys) throws IOException {
     
      try {
         //update the data
         dataUpdate.stmt.setBytes(1, a_data);
         dataUpdate.stmt.setString(2, a_pk);
         dataUpdate.addBatch();
         
         //compute current key
         Set ks = new HashSet();
         for (int i=0; i<a_key.length; i++) {
            if (a_key[i] != null) ks.add(a_key[i]);
         }

         //delete all the keys that are not actual any more
         keyDelete.stmt.setString(2, a_pk);
         keyInsert.stmt.setString(2, a_pk);
         for (int i=0; i<a_oldKeys.length; i++) {
            // An old key still present in the new keys is kept; only keys no longer present are
            // deleted. For example old {A,B} and new {B,C} delete A and insert C.
            if (a_oldKeys[i] != null && ! ks.remove(a_oldKeys[i])) {
               //this key was there before
               keyDelete.stmt.setString(1, a_oldKeys[i]);
               keyDelete.addBatch();
            }
         }
         
         //and those that do not exist already, add
         for (Iterator it = ks.iterator(); it.hasNext(); ) {
            String k = (String) it.next();
            keyInsert.stmt.setString(1, k);
            keyInsert.addBatch();
         }
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }


   @Override
   public void insertRecord(String a_pk, byte[] a_data, String[] a_key) throws IOException {

      try {
         //insert the data
         dataInsert.stmt.setString(1, a_pk);
         dataInsert.stmt.setBytes(2, a_data);
         dataInsert.addBatch();

         //insert the keys
         keyInsert.stmt.setString(2, a_pk);
         Set ks = new HashSet();
         for (int i=0; i<a_key.length; i++) {
            // Null entries and repeated keys are skipped, so each (ukey, pk) row is inserted
            // once.
            if (a_key[i] != null && ks.add(a_key[i])) {
               keyInsert.stmt.setString(1, a_key[i]);
               keyInsert.addBatch();
            }
         }
         
         updCount++;
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }


   @Override
   public void startUpdate() {

      // The running count starts from the stored meta count and is saved only by endUpdate.
      updCount = meta.getCount();
   }


   @Override
   public RepositoryMeta getMeta() {
      return meta;
   }

   
   /**
    * Drops all the tables with repository meta information
    * @throws SQLException Something in the database went wrong
    */
   void drop() throws SQLException {
      
      dropTables();
   }
   
   
   /**
    * Drops all the repository system tables
    * @throws SQLException SQlSomething in the database went wrong
    */
   private void dropTables() throws SQLException {
      
      connector.deleteTable(dataTable);
      connector.deleteTable(keyTable);
      connector.deleteTable(moRuleTable);
      connector.deleteTable(moReuniTable);
      connector.deleteTable(metaTable);
      connector.commitTransaction();
   }
   
   
   /**
    * Create the system tables
    * @throws SQLException Something in the database went wrong
    */
   private void createTables() throws SQLException {
     
      Table tData = new Table(dataTable);
      tData.addColumn("pk", String.class, PK_COLUMN_SIZE);
      tData.addColumn("data", byte[].class, DATA_COLUMN_SIZE);
      tData.setPrimaryKeyColumn("pk");
      connector.createTable(tData);
      
      Table tKey = new Table(keyTable);
      tKey.addColumn("ukey", String.class, KEY_COLUMN_SIZE);
      tKey.addColumn("pk", String.class, PK_COLUMN_SIZE);
      // Both calls add to one composite primary key (ukey, pk); the extra index on pk serves the
      // per-record key lookups and deletes.
      tKey.setPrimaryKeyColumn("ukey");
      tKey.setPrimaryKeyColumn("pk");
      tKey.addIndex(false).addComponent("pk");
      connector.createTable(tKey);
      
      Table tMO = new Table(moRuleTable);
      tMO.addColumn("childPk", String.class, PK_COLUMN_SIZE);
      tMO.addColumn("parentPk", String.class, PK_COLUMN_SIZE);
      tMO.addColumn("type", Integer.TYPE);
      tMO.setPrimaryKeyColumn("childPk");
      connector.createTable(tMO);
      
      tMO = new Table(moReuniTable);
      tMO.addColumn("childPk", String.class, PK_COLUMN_SIZE);
      connector.createTable(tMO);
      
      Table tMeta = new Table(metaTable);
      // Column order must match the positional INSERT in create: config, maxId, records,
      // lastTranId.
      tMeta.addColumn("config", String.class);
      tMeta.addColumn("maxId", Long.TYPE);
      tMeta.addColumn("records", Long.TYPE);
      tMeta.addColumn("lastTranId", Long.TYPE);
      connector.createTable(tMeta);
      
      connector.commitTransaction();
   }
   
   /**
    * Initialize all the statements
    * @throws SQLException Something in the database went wrong
    */
   private void initStatements() throws SQLException {
      
      pkSelect = connector.prepareStatement("SELECT data FROM " + dataTable + " WHERE pk = ?");
      // The key filter sits in the join condition; with an inner join this gives the same rows as
      // a WHERE clause.
      keySelect = connector.prepareStatement("SELECT d.data,k.pk FROM " + keyTable + " k JOIN " + dataTable + " d ON k.pk = d.pk "
                                             + "AND k.ukey = ?");
      pkKeySelect = connector.prepareStatement("SELECT ukey FROM " + keyTable + " WHERE pk = ?");
     
      // All batches flush every 100 rows; keyInsert and keyDelete rely on pk set once per record
      // before their loops.
      keyInsert = new StatementBatch(100, connector.prepareStatement("INSERT INTO " + keyTable + " VALUES(?, ?)"));
      keyDelete = new StatementBatch(100, connector.prepareStatement("DELETE FROM " + keyTable + " WHERE ukey = ? AND pk = ?"));
      dataUpdate = new StatementBatch(100, connector.prepareStatement("UPDATE " + dataTable + " SET data = ? WHERE pk = ?"));
      dataInsert = new StatementBatch(100, connector.prepareStatement("INSERT INTO " + dataTable + " VALUES(?, ?)"));
      dataDelete = new StatementBatch(100, connector.prepareStatement("DELETE FROM " + dataTable + " WHERE pk = ?"));  
      dataDeleteKey = new StatementBatch(100, connector.prepareStatement("DELETE FROM " + keyTable + " WHERE pk = ?"));
   }
   
   
   /**
    * Loads the repository meta information from the database
    * @throws SQLException Something in the database went wrong
    */
   private void loadMeta() throws SQLException {
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         stmt = connector.prepareStatement("SELECT maxId, lastTranId, records "
                                           + "FROM " + metaTable );
         rs = stmt.executeQuery();
         // Only the first meta row is read; missing meta leaves the defaults of the fresh
         // RepositoryMeta.
         if (rs.next()) {
            meta.setMaxId(rs.getLong(1));
            meta.setLastTranId(rs.getLong(2));
            meta.setCount(rs.getInt(3));
         }
      } finally {
         SqlUtils.safeResultSetClose(rs);
         SqlUtils.safeStatementClose(stmt);
      }
    
      stmt = null;
      rs = null;
      try {
         stmt = connector.prepareStatement("SELECT childPk, parentPk, type "
                                           + "FROM " + moRuleTable );
         rs = stmt.executeQuery();
         
         Map moRules = meta.getMoRules();
         while (rs.next()) {
            MORule rule = new MORule(rs.getInt(3), rs.getString(2), rs.getString(1));
            // Rules are keyed by child key, so for repeated child keys the last row read wins.
            moRules.put(rule.getChildKey(), rule);
         }
      } finally {
         SqlUtils.safeResultSetClose(rs);
         SqlUtils.safeStatementClose(stmt);
      }
      
      stmt = null;
      rs = null;
      try {
         stmt = connector.prepareStatement("SELECT childPk "
                                           + "FROM " + moReuniTable );
         rs = stmt.executeQuery();
         
         Set moReuni = meta.getMoReunify();
         while (rs.next()) {
            moReuni.add(rs.getString(1));
         }
      } finally {
         SqlUtils.safeResultSetClose(rs);
         SqlUtils.safeStatementClose(stmt);
      }
   }
   
   
   /**
    * Saves the repository meta information to the database
    * @throws IOException Something in the database went wrong
    */
   private void saveMeta() throws IOException {
      
      try {
         PreparedStatement stmt = connector.prepareStatement("UPDATE " + metaTable + " "
                                                             + "SET maxId = ?, lastTranId = ?, records = ?");
         
         stmt.setLong(1, meta.getMaxId());
         stmt.setLong(2, meta.getLastTranId());
         stmt.setInt(3, meta.getCount());
         stmt.execute();
         stmt.close();
      } catch (SQLException exc) {
         throw new GeneralizedIOException(exc);
      }
   }
   
   
   /**
    * Returns the keys associated with a record
    * @param a_pk PK of the record 
    * @return the keys associated with the record
    * @throws SQLException Something in the database went wrong 
    */
   private String[] getRecordKeys(String a_pk) throws SQLException {

      pkKeySelect.setString(1, a_pk);
      ResultSet rs = pkKeySelect.executeQuery();
      List keys = new ArrayList();
      while (rs.next()) 
         keys.add(rs.getString(1));
      rs.close();
      return (String[]) keys.toArray(new String[keys.size()]);
   }
}
