package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Describes database connection.
 */
public abstract class Connector {

  /** Maximal number of digits in generated number. */
  public static final int NUMBER_MAXDIG = 38;
  
  /** Maximal number of decimal digits in generated number. */
  public static final int DECIMAL_MAXDEC = NumberUtil.getDoubleScale();
  
  // ---------------------------------------------------------------------------
  private static final String SHOWDDL_PROP = "connector.showDDL";
  /**
   * Read once when the class loads; when true, every DDL statement is printed to standard output
   * before it runs. Changing the system property later has no effect.
   */
  private static boolean showDDL = "true".equalsIgnoreCase(System.getProperty(SHOWDDL_PROP));
  private static final String USE_NVARCHAR = "connector.useNvarchar";
  /**
   * Read once at class load and left non-final, so subclasses can consult or override it when
   * choosing string column types.
   */
  protected static boolean useNvarchar = "true".equalsIgnoreCase(System.getProperty(USE_NVARCHAR));

  // ---------------------------------------------------------------------------
  private static final String DEBUG_PROP = "connector.showDatabaseProperties";
  /**
   * When true, getConnector prints every no-argument DatabaseMetaData property that returns a
   * primitive, boxed primitive or String for the probed database.
   */
  private static boolean showDbProperties = "true".equalsIgnoreCase(System.getProperty(DEBUG_PROP));

  // ---------------------------------------------------------------------------
  private static final char SQ_CHAR = '\'';
  /**
   * Used only by quoteString; it escapes the single-quote character so the value can sit inside a
   * quoted SQL literal.
   */
  private static final StringEscape SQ_ESC = new StringEscape(SQ_CHAR);

  // ---------------------------------------------------------------------------
  private static final Connector[] CONNECTORS = register();

  // ---------------------------------------------------------------------------
  private final DbType type;
  private final IDataSource dataSource;
  private IConnection connection = null;
  private IConnection ddlConnection = null;

  // ---------------------------------------------------------------------------
  /** Default constructor for the registered template instances. */
  protected Connector() {
    // Template instances have no type or data source. They are used only for isApplicable and for
    // their class, and any connection call on them fails.
    type = null;
    dataSource = null;
  }

  /** Basic constructor. */
  protected Connector(DbType type, IDataSource dataSource) {
    // Real connectors always need a data source, because open and getDDLConnection take their
    // connections from it.
    AssertUtil.assertNotNull(dataSource, "null data source?");
    this.type = type;
    this.dataSource = dataSource;
  }

  // ---------------------------------------------------------------------------
  public DbType getType() {
    return type;
  }

  public IDriverMetadata getMetaData() {
    try {
      // Metadata always comes from the DDL connection, so the connector must be opened first. The
      // checked SQLException is rethrown unchecked so that callers like quoteName need no throws
      // clause.
      return getDDLConnection().getDriverMetadata();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  // ---------------------------------------------------------------------------
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    // Every statement passes through quoteSql first, so the driver metadata can adjust literal
    // quoting before the SQL reaches the driver.
    return getConnection().prepareStatement(quoteSql(sql));
  }

  public void executeUpdate(String command) throws SQLException {
    getConnection().executeUpdate(quoteSql(command));
  }

  public ISqlStatement createSqlStatement(String template, Collection<String> expParams) throws SQLException {
    return getConnection().createSqlStatement(quoteSql(template), expParams);
  }

  public final void commitTransaction() throws SQLException {
    getConnection().commitTransaction();
  }

  public final void rollbackTransaction() throws SQLException {
    getConnection().rollbackTransaction();
  }

  // ---------------------------------------------------------------------------
  /** Returns name of the new Sequence. */
  public String createSequence(Sequence sequence) throws SQLException {
    List<String> out = new ArrayList<String>();
    createSequenceDDL(sequence, out);
    executeDDL(out);
    return sequence.getName();
  }

  public void deleteSequence(String name) throws SQLException {
    executeDDL(deleteSequenceDDL(name) + '\n');
  }

  
  public String[] createTableDDL(Table table) {
    List<String> ddl = createTableDDL(table, false, false);
    return ddl.toArray(new String[ddl.size()]);
  }

  
  /**
   * Creates new table from given definition. The new table is NOT temporary.
   * New name is written into table definition (if changed).
   *
   * @param table Table definition.
   * @return Name of the table created.
   */
  public String createTable(Table table) throws SQLException {
    return createTable(table, false, true);
  }

  
  /**
   * Creates new table from given definition.
   * Tries to generate a unique table name.
   * 
   * @param table Table definition.
   */
  public void createUniqueTable(Table table) throws SQLException {
    // The lock is on the concrete connector class, so two instances of the same connector in this
    // JVM cannot pick the same free suffix. It does not stop other processes creating the same
    // name between the check and the CREATE.
    synchronized (getClass()) {
      // A suffix is always added, even when the bare name is free. For example, "T" becomes "T0",
      // or "T1" if "T0" already exists.
      int k = 0;
      String name = table.getName();
      while (tableExists(name+k)) {
        k++;
      }
      name = name + k;
      table.setName(name);
      List<String> ddl = createTableDDL(table, false, false);
      executeDDL(ddl);
    }
  }

  
  /**
   * Creates new table from given definition, drop the old one before if needed.
   * New name is written into table definition (if changed).
   *
   * @param table       Table definition.
   * @param temp        Should the table is to be temporary? See {@link #areTemporaryTablesGlobal()}.
   * @param dropBefore  Should the old table be dropped first?
   * @return Name of the table created.
   */
  public String createTable(Table table, boolean temp, boolean dropBefore) throws SQLException {
    // The DDL is built before any drop, because for temporary tables createTableDDL may rename the
    // table in the definition. The name read on the next line is that possibly changed one.
    List<String> ddl = createTableDDL(table, temp, false);
    String name = table.getName();
    // drop old table if needed
    if (dropBefore) {
      deleteTable(name);
    }
    // create new table and returns its (possibly changed) name
    executeDDL(ddl);
    return name;
  }

  /**
   * Deletes the table with the given name.
   * Nothing is done if the table does not exist.
   * @param name Name of table to delete.
   */
  public void deleteTable(String name) throws SQLException {
    if (tableExists(name)) {
      executeDDL("DROP TABLE " + quoteName(name));
    }
  }
  
  /**
   * Renames a table to <i>newName</i>, renaming its primary key index as well.
   * Does not support renaming for a table with foreign keys or non PK indexes. If the table which is to be renamed does not exist, nothing is done.
   * @param table old table information
   * @param newName the new table name
   */
  public void renameTable(Table table, String newName) throws SQLException {
    List<String> out = new ArrayList<String>();
    String name = table.getName();
    
    // A missing source table is silently ignored. Note that the unsupported-index check runs after
    // the clauses are built, but before anything is executed.
    if (tableExists(name)) {
      // alter table name
      getAlterTableClause(name, newName, out);
      
      // alter primary key index
      Table.Column[] tcs = table.getPkColumns();
      if (tcs != null && tcs.length > 0) {
        // The PK index rename must follow the table rename in the same batch. Both run on the DDL
        // connection in list order.
        getAlterPkIndexClause(table, newName, out);
      }
      
      // foreign keys and other indexes are not supported
      Table.FKey[] fKeys = table.getFKeys();
      Table.Index[] indexes = table.getIndexes();
      if ((fKeys != null && fKeys.length > 0) 
          || (indexes != null && indexes.length > 0)) {
        throw new IllegalStateException("Renaming table with foreign keys or non PK indexes is not supported");
      }
      executeDDL(out);
    }
  }

  /**
   * Removes all records from the table.
   * @param name Name of the table to clear.
   * @param trunc if true, truncate table should be used if possible.
   */
  public void emptyTable(String name, boolean trunc) throws SQLException {
    // TRUNCATE is used only if the database supports it. On a transactional connection it is also
    // skipped when DDL would implicitly commit, because that would commit the caller's open
    // transaction; DELETE on the working connection is used instead.
    trunc = trunc && getMetaData().hasTruncateTable();
    // Metadata comes from the DDL connection, but the transaction check is made on the working
    // connection.
    trunc = trunc && (!getConnection().isTransactional() || !getMetaData().dataDefinitionCausesTransactionCommit());
    if (trunc) {
      executeDDL("TRUNCATE TABLE " + quoteName(name));
    } else {
      executeUpdate("DELETE FROM " + quoteName(name));
    }
  }

  /**
   * Checks if the given table exists.
   * @param name Name of the table to check.
   * @return true if the given exists.
   */
  public boolean tableExists(String name) throws SQLException {
    return this.getMetaData().tableExists(name);
  }
  
  /**
   * Provides information on the table in the DB. 
   * @param name Name of the table to query.
   * @return table information or null if the given table does not exists.
   */
  public IDmdTableInfo getTableInfo(String name) throws SQLException {
    return getMetaData().getTableInfo(name);
  }

  // ---------------------------------------------------------------------------
  public SqlBinding createBinding(DataTypeEnum ct) {
    return SqlBinding.getBinding(ct);
  }

  // ---------------------------------------------------------------------------
  public synchronized void open(boolean transact) throws SQLException {
    // close old connection if any
    close();
    // open new connection
    if (transact) {
      connection = dataSource.getTransactionalConnection();
    } else {
      connection = dataSource.getNonTransactionalConnection();
    }
  }

  /** Close all connections. */
  public synchronized void close() {
    // close old connections
    if (connection != null) {
      // The DDL connection may be the same object as the working connection; it is closed
      // separately only when it is a different one. If connection is null, nothing is closed.
      if (ddlConnection != null && ddlConnection != connection) {
        SqlUtils.safeConnectionClose(ddlConnection);
      }
      SqlUtils.safeConnectionClose(connection);
      connection = null;
      ddlConnection = null;
    }
  }

  // ---------------------------------------------------------------------------
  public Connector createCopy() {
    // The copy shares the data source but not the connections; it must be opened on its own.
    return createConnector(getClass(), dataSource);
  }

  // ---------------------------------------------------------------------------
  public int getMaxRowSize() {
    return getMetaData().getMaxRowSize();
  }
  
  public int getMaxIndexSize() {
    return getMetaData().getMaxIndexLength();
  }
  
  public int getMaxVarcharSize() {
    return getMetaData().getMaxVarcharSize();
  }
  
  public int getMaxVarbinarySize() {
    return getMetaData().getMaxVarbinarySize();
  }
  
  /**
   * Default of one byte per character. Subclasses may override this for multi-byte storage.
   */
  public int getCharBytes() {
    return 1;
  }
  
  public String getNolockClause() {
    return "";
  }
  
  /** Returns true in case that the DBMS is not known to have problems with concurrent updates. */
  public boolean isSafeConcurrentUpdate() {
    return true;
  }

  // ---------------------------------------------------------------------------
  protected abstract boolean isApplicable(String url, String product, DatabaseMetaData meta);

  /// REGISTERED CONNECTORS
  // =======================================================
  private static Connector[] register() {
    // The order matters: getConnector takes the first match. More specific detectors, such as ODBC
    // SQL Server before SQL Server, must stay ahead of broader ones.
    Collection<Connector> out = new ArrayList<Connector>();

    // ---------------------------------------------------------------------------
    out.add(new OracleConnector());
    out.add(new SQLServerOdbcConnector());
    out.add(new SQLServerConnector());
    out.add(new SybaseASAConnector());
    out.add(new SybaseASEConnector());
    out.add(new SybaseIqConnector());
    out.add(new PostgresqlConnector());
    out.add(new MSAccessConnector());
    out.add(new DB2Connector());
    out.add(new PolyhedraConnector());
    out.add(new MySqlConnector());
    out.add(new DerbyConnector());
    out.add(new H2Connector());
    out.add(new HSQLDBConnector());
    out.add(new TeradataConnector());
    out.add(new DtDbConnector());
    out.add(new RedshiftConnector());
    return out.toArray(new Connector[out.size()]);
  }

  /// STATIC DISPATCH
  // =======================================================
  /**
   * Creates the connector that can process the given type of database.
   * @param dataSource data source to check.
   * @return New connector instance based on the database from the data source.
   */
  public static Connector getConnector(IDataSource dataSource) throws SQLException {
    final Connector out;

    // A short-lived non-transactional connection is used only for detection and is closed in
    // finally, even when matching or instantiation throws.
    IConnection connection = dataSource.getNonTransactionalConnection();
    try {
      DatabaseMetaData meta = connection.getDriverMetadata().getMetaData();
      String url = meta.getURL();

      if (showDbProperties) {
        System.out.println("Dumping properties for " + url + ":");
        dumpDbProperties(meta);
      }

      String product = meta.getDatabaseProductName();

      for (int i = 0; i < CONNECTORS.length; i++) {
        if (CONNECTORS[i].isApplicable(url, product, meta)) {
          // Returns a new instance of the matching template's class, bound to the data source. The
          // template itself is never used for real work.
          return createConnector(CONNECTORS[i].getClass(), dataSource);
        }
      }

      // Fallback when no registered connector recognises the URL or product name.
      out = new SQL92Connector(dataSource);
    } finally {
      connection.close();
    }

    return out;
  }

  private static void dumpDbProperties(DatabaseMetaData meta) {
    try {
      Method[] mths = DatabaseMetaData.class.getMethods();

      for (int i = 0; i < mths.length; i++) {
        Method method = mths[i];

        // Only getters with no arguments and simple return types are called, so the dump never
        // needs arguments or prints complex objects.
        if (method.getParameterTypes().length == 0 && (method.getReturnType() != null && isAcceptablePropertyType(method.getReturnType()))) {
          try {
            System.out.println("\t" + method.getName() + " = " + method.invoke(meta));
          } catch (Throwable e) {
            // ignore all execution exceptions 
          }
        }
      }
    } catch (Throwable e) {
      // ignore all execution exceptions 
    }
  }

  private static boolean isAcceptablePropertyType(Class<?> type) {
    if (type == null || type == void.class || type == Void.class) {
      return false;
    } else if (type.isPrimitive() || TypeUtils.isPrimitiveObjectType(type)) {
      return true;
    } else if (type == String.class) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Creates the connector that can process the give type of database.
   * @param cls Connector descendant to instantiate
   * @param dataSource data source to run on.
   * @return New connector instance.
   */
  private static Connector createConnector(Class<? extends Connector> cls, IDataSource dataSource) {
    try {
      // Every registered connector must declare a public constructor taking IDataSource; if it
      // does not, detection fails with a RuntimeException.
      Constructor<? extends Connector> c = cls.getConstructor(new Class[]{IDataSource.class});
      return c.newInstance(new Object[]{dataSource});
    } catch (Exception e) {
      throw new RuntimeException("Unable to create connector", e);
    }
  }

  /// GETTERS
  // =======================================================
  private IConnection getConnection() {
    AssertUtil.assertNotNull(connection, "Connector is not opened");
    return connection;
  }

  // ---------------------------------------------------------------------------
  private IConnection getDDLConnection() throws SQLException {
    AssertUtil.assertNotNull(connection, "Connector is not opened");

    if (ddlConnection == null) {
      // If DDL would implicitly commit the working transaction, DDL runs on a separate
      // non-transactional connection. Otherwise the working connection is reused. The choice is
      // made lazily and cached until close.
      if (connection.isTransactional() && connection.getDriverMetadata().dataDefinitionCausesTransactionCommit()) {
        ddlConnection = dataSource.getNonTransactionalConnection();
      } else {
        ddlConnection = connection;
      }
    }

    return ddlConnection;
  }

  /// DDL executions
  // =======================================================
  /** Executes the given DDL clauses. */
  private void executeDDL(Collection<String> col) throws SQLException {
    IConnection conn = getDDLConnection();

    // Statements run in list order. The commit happens only after all of them, so a failure midway
    // leaves earlier statements uncommitted on a transactional connection.
    for (String ddl : col) {
      if (showDDL) {
        System.out.println(ddl);
      }
      conn.executeUpdate(ddl);
    }

    // commit transaction
    if (conn.isTransactional()) {
      conn.commitTransaction();
    }
  }

  /** Executes the given DDL clause. */
  private void executeDDL(String sql) throws SQLException {
    IConnection conn = getDDLConnection();

    if (showDDL) {
      System.out.println(sql);
    }
    conn.executeUpdate(sql);

    // commit transaction
    if (conn.isTransactional()) {
      conn.commitTransaction();
    }
  }

  /// QUOTING
  // =======================================================
  /**
   * Escape the given string and wrap it in single quotes.
   *
   * @param val Value to escape
   */
  public String quoteString(String val) {
    return SQ_CHAR + SQ_ESC.escape(val) + SQ_CHAR;
  }

  /**
   * Escape literal values in the given sql.
   *
   * @param sql Statement to escape
   */
  public String quoteSql(String sql) {
    return getMetaData().quoteSql(sql);
  }

  /**
   * Quotes the given name eventually splitting it first using dots.
   * 
   * @param name Name to quote (table, column, index, ...)
   * @return Quoted name
   */
  public String quoteName(String name) {
    // Splits at the last dot and recurses on the prefix, so every part is quoted on its own. For
    // example, "a.b.c" becomes quote(a).quote(b).quote(c).
    int dot = name.lastIndexOf('.');
    if (dot < 0) {
      return getMetaData().quoteIdentifier(name);
    } else {
      return quoteName(name.substring(0, dot)) + "." + getMetaData().quoteIdentifier(name.substring(dot + 1));
    }
  }

  // TABLE definition
  // =======================================================
  public String getSqlType(Table.Column tc) {
    return sqlType(tc);
  }
  
  /** Map table column to the concrete SQL data type. */
  protected abstract String sqlType(Table.Column tc);
  
  /**
   * Returns the name to use for a temporary table.
   */
  protected String getTempName(String name) {
    return name;
  }

  /**
   * Returns modifier to append to 'CREATE TABLE' statement.
   */
  protected String getTempClause(boolean temp) {
    return temp ? " TEMPORARY" : "";
  }

  /**
   * Returns true only is every sessions sees the same set of temporary tables.
   * Defaults to false.
   */
  public boolean areTemporaryTablesGlobal() {
    return false;
  }

  // ---------------------------------------------------------------------------
  /**
   * Adds DDL to create given sequence.
   */
  protected void createSequenceDDL(Sequence sequence, Collection<String> ddl) {
    ddl.add(getSequenceClause(sequence));
  }

  /**
   * Returns DDL to delete given sequence.
   */
  protected String deleteSequenceDDL(String name) {
    // The sequence name is not quoted here, unlike table names.
    return "DROP SEQUENCE " + name;
  }

  /**
   * Returns create sequence clause (without terminating SEMICOLON) for the given sequence.
   */
  protected String getSequenceClause(Sequence sequence) {
    StringBuilder out = new StringBuilder("CREATE SEQUENCE ").append(sequence.getName());
    out.append("\n\tINCREMENT BY ").append(sequence.getIncrementBy());
    out.append("\n\tSTART WITH ").append(sequence.getStartWith());
    out.append("\n\tMAXVALUE ").append(sequence.getMaxValue());
    out.append("\n\tMINVALUE ").append(sequence.getMinValue());
    out.append(sequence.isCycle() ? "\n\tCYCLE" : "\n\tNOCYCLE");

    return out.append("\n").toString();
  }

  // ---------------------------------------------------------------------------
  /**
   * Generates DDL statements to create given table. For temporary tables the name
   * may be changed and written back into the table definition.
   *
   * @param table Table definition.
   * @param temp Should be the table temporary?
   * @param tryInlinePrimaryKey In case of temp table, should the PK can be inlined?
   * @return List of DDL to execute.
   */
  public final List<String> createTableDDL(Table table, boolean temp, boolean tryInlinePrimaryKey) {
    // The key is inlined only for a single-column PK on a temporary table when the caller asks for
    // it. Otherwise a separate ALTER TABLE ADD CONSTRAINT is emitted.
    boolean inlinePrimaryKey = temp && tryInlinePrimaryKey && table.getPkColumns().length == 1;

    List<String> ddl = new ArrayList<String>();

    // table
    String name = getTableClause(table, temp, inlinePrimaryKey, ddl);

    // primary key
    if (!inlinePrimaryKey) {
      getPkClause(table, name, ddl);
    }

    // foreign keys
    for (Table.FKey fk : table.getFKeys()) {
      getFkClause(fk, name, ddl);
    }

    // other indices
    for (Table.Index ix : table.getIndexes()) {
      getIndexClause(ix, name, ddl);
    }

    return ddl;
  }

  /**
   * Adds create table clause (without terminating SEMICOLON) for the given table and returns the table name.
   */
  protected String getTableClause(Table table, boolean temp, boolean inlinePrimaryKey, Collection<String> ddl) {
    String tn = table.getName();

    // temporary table names has modified name
    if (temp) {
      // The table definition is changed in place, so callers read the temporary name back from the
      // table.
      table.setName(tn = getTempName(tn));
    }

    // final ddl
    StringBuilder out = new StringBuilder("CREATE").append(getTempClause(temp)).append(" TABLE ").append(quoteName(tn)).append(" (");
    Table.Column[] tcs = table.getColumns();
    for (int i = 0; i < tcs.length; i++) {
      Table.Column tc = tcs[i];
      out.append(i == 0 ? "\n\t" : ",\n\t").append(getColumnClause(tc));

      // inline primary key
      if (inlinePrimaryKey && tc.getName().equals(table.getPkColumns()[0].getName())) {
        out.append(" PRIMARY KEY");
      }
    }

    ddl.add(out.append("\n)").toString());

    return tn;
  }

  /**
   * Returns table column clause.
   */
  protected String getColumnClause(Table.Column tc) {
    return new StringBuilder(quoteName(tc.getName())).append(' ').append(sqlType(tc)).append(tc.isNotNull() ? " NOT NULL" : " NULL").toString();
  }

  /**
   * Returns table column clause, for ALTER TABLE statement.
   */
  protected String getColumnClauseForAlterType(Table.Column tc, String alterSyntaxToken) {
    StringBuilder sb = new StringBuilder();
    sb.append(quoteName(tc.getName()));
    sb.append(' ');
    if (alterSyntaxToken != null) {
      sb.append(alterSyntaxToken);
      sb.append(' ');
    }
    sb.append(sqlType(tc));
    return sb.toString();
  }

  /**
   * Adds primary key clause (without terminating SEMICOLON) for the given table.
   */
  protected void getPkClause(Table table, String tn, Collection<String> ddl) {
    Table.Column[] tcs = table.getPkColumns();
    // A table with no PK columns gets no constraint statement.
    if (tcs.length == 0) {
      return;
    }
    
    // final clause
    StringBuilder out = new StringBuilder("ALTER TABLE ").append(quoteName(tn));
    out.append(" ADD CONSTRAINT ").append(quoteName(toPkIndexName(tn))).append(" PRIMARY KEY (");
    for (int i = 0; i < tcs.length; i++) {
      out.append(i == 0 ? "\n\t" : ",\n\t").append(quoteName(tcs[i].getName()));
    }

    ddl.add(out.append("\n)").toString());
  }

  /**
   * Adds foreign key clause (without terminating SEMICOLON) for the given table.
   */
  protected void getFkClause(Table.FKey fk, String tn, Collection<String> ddl) {
    StringBuilder out = new StringBuilder("ALTER TABLE ").append(quoteName(tn));
    out.append(" ADD CONSTRAINT ").append(quoteName(fk.getFullName(tn)));
    
    // FOREIGN KEY (...) REFERENCES xxx (...) ON DELETE CASCADE
    out.append(" FOREIGN KEY (");
    Table.Column[] tcs = fk.getFkCols();
    for (int i = 0; i < tcs.length; i++) {
      out.append(i == 0 ? "\n\t" : ",\n\t").append(quoteName(tcs[i].getName()));
    }
    out.append("\n) REFERENCES ").append(quoteName(fk.getPkTable().getName())).append(" (");
    tcs = fk.getPkCols();
    for (int i = 0; i < tcs.length; i++) {
      out.append(i == 0 ? "\n\t" : ",\n\t").append(quoteName(tcs[i].getName()));
    }

    // Every generated foreign key cascades deletes from the referenced table.
    ddl.add(out.append("\n) ON DELETE CASCADE").toString());
  }

  /**
   * Adds index clause (without terminating SEMICOLON) for the given table.
   */
  protected void getIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
    Table.Index.Component[] comps = idx.getComponents();

    StringBuilder out = new StringBuilder("CREATE").append(idx.isUnique() ? " UNIQUE" : "");
    out.append(" INDEX ").append(quoteName(idx.getFullName(tn))).append(" ON ").append(quoteName(tn)).append(" (");
    for (int i = 0; i < comps.length; i++) {
      out.append(i == 0 ? "\n\t" : ",\n\t").append(quoteName(comps[i].getColumn().getName())).append(comps[i].isDesc() ? " DESC" : "");
    }

    ddl.add(out.append("\n)").toString());
  }

  protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
    ddl.add("ALTER TABLE " + quoteName(oldTableName) + " RENAME TO " + quoteName(newTableName));
  }

  protected void getAlterPkIndexClause(Table table, String newTableName, Collection<String> ddl) {
    StringBuilder sb = new StringBuilder();
    sb.append("ALTER INDEX ")
        .append(quoteName(toPkIndexName(Table.getBaseName(table.getName()))))
        .append(" RENAME TO ")
        .append(quoteName(toPkIndexName(newTableName)));
    ddl.add(sb.toString());
  }
  
  protected String toPkIndexName(String tableName) {
    String pkIndexName = Table.getBaseName(tableName) + "_PK";
    // For example, a temporary base name "#T" gives "T_PK", not "#T_PK".
    if (pkIndexName.startsWith("#")) {
      // the PK index name must not keep the temporary table prefix
      return pkIndexName.substring(1);
    }
    return pkIndexName;
  }
  
  protected static String numberSpec(boolean dec) {
    if (dec) {
      // For example, NUMBER_MAXDIG 38 with the double scale gives decimal(38,<scale>); integers
      // get decimal(38).
      return "decimal(" + NUMBER_MAXDIG + "," + DECIMAL_MAXDEC + ")";
    } else {
      return "decimal(" + NUMBER_MAXDIG + ")";
    }
  }
  
  // ---------------------------------------------------------------------------
  protected void getAddColumnClause(Table table, Table.Column tc, Collection<String> ddl) {
    ddl.add("ALTER TABLE " + quoteName(table.getName()) + " ADD " + getColumnClause(tc));
  }

  protected void getAlterDataTypeEnumClause(Table table, Table.Column tc, Collection<String> ddl) {
    ddl.add("ALTER TABLE " + quoteName(table.getName()) + " MODIFY " + getColumnClauseForAlterType(tc, null));
  }

  protected boolean canAlterColumnTo(Table.Column tc) {
    return true;
  }

  /**
   *
   * Creates missing columns and extends strings (if necessary)
   *
   * Columns are added at the end of database table.
   * @param t table structure definition
   * @throws SQLException
   */
  public void synchronizeTable(Table t, boolean extendStrings, ILogger logger) throws SQLException {
    List<String> ddl = new ArrayList<String>();

    IConnection conn = getDDLConnection();
    // Reads the live structure of the table. If the table does not exist, tableInfo is presumably
    // null and the loop fails.
    IDmdTableInfo tableInfo = conn.getDriverMetadata().getTableInfo(t.getName());

    for (Table.Column col : t.getColumns()) {
      IDmdColumn colInfo = tableInfo.getColumnByName(col.getName());
      if (colInfo == null) {
        getAddColumnClause(t, col, ddl);
      } else if (extendStrings && shouldExtendVarchar(colInfo, col.getSize())) {
        if (canAlterColumnTo(col)) {
          getAlterDataTypeEnumClause(t, col, ddl);
        } else {
          // A column that cannot be altered is only logged, and the rest still synchronise.
          logger.warn(String.format("Difference in table %s column %s cannot be altered from %s to %s", t.getName(), col.getName(), colInfo.getTypeName(), sqlType(col)));
        }
      }
    }

    // Commits any transaction the metadata reads opened, before the DDL runs.
    if (conn.isTransactional()) {
      conn.commitTransaction();
    }

    if (ddl.isEmpty()) {
      return;
    }

    executeDDL(ddl);
  }

  private boolean shouldExtendVarchar(IDmdColumn colInfo, int newColumnSize) {
    // A reported size of 0 counts as unknown and is never extended. A negative new size means
    // unbounded and always triggers extension, as does any larger size. For example, a column of
    // 50 extended to 100 is altered, but not one extended to 40.
    return (colInfo.getType() == Types.VARCHAR || colInfo.getType() == Types.NVARCHAR) && colInfo.getSize() != 0 && (newColumnSize < 0 || newColumnSize > colInfo.getSize());
  }
  
  // ---------------------------------------------------------------------------
  protected void getDropIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
    StringBuilder out = new StringBuilder("DROP INDEX ").append(quoteName(idx.getFullName(tn)));
    ddl.add(out.append("\n").toString());
  }

  /**
   * Drops all the indices on the given table.
   */
  public void dropAllIndices(Table t) throws SQLException {
    List<String> ddl = new ArrayList<String>();
    IConnection conn = getDDLConnection();
    for (Table.Index idx : t.getIndexes()) {
      // Only the DDL text is collected here; nothing runs until executeDDL.
      getDropIndexClause(idx, t.getName(), ddl);
    }
    // commit transaction
    if (conn.isTransactional()) {
      conn.commitTransaction();
    }
    if (ddl.isEmpty()) {
      return;
    }

    executeDDL(ddl);
  }

  /**
   * Re-creates all the indices on the table.
   */
  public void createAllIndices(Table t) throws SQLException {
    List<String> ddl = new ArrayList<String>();
    IConnection conn = getDDLConnection();
    for (Table.Index idx : t.getIndexes()) {
      getIndexClause(idx, t.getName(), ddl);
    }
    // commit transaction
    if (conn.isTransactional()) {
      conn.commitTransaction();
    }
    if (ddl.isEmpty()) {
      return;
    }

    executeDDL(ddl);
  }

}
