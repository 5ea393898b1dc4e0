/*
 * Wraps an IDataSource so that callers can hold long-lived connection and statement objects while
 * the real JDBC objects behind them are closed and recreated. Each connection getter builds a
 * PersistentConnection that holds a creator callback. The real connection comes from that callback
 * on first use, or at construction when explicitOpen is true. Statements made by such a connection
 * hold their own creator, which goes through the connection's ensureDelegate, so preparing a real
 * statement also reopens the connection. Every wrapper registers itself in its parent's set, which
 * closeInternalConnections and openInternalConnections walk, and close removes a wrapper for good.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.TransactionInitException;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Data source decorator that conserves the same connection. It means that
 * if connection is established it isn't automatically closed until explicit
 * {@link PersistentConnection#safeClose()} call comes.
 * Internal connection is allocated on demand - when some statement execution is initiated.
 * <p>
 * In case of <em>explicitOpen</em> parameter {@code true} an internal connection is allocated
 * immediately when {@link #getTransactionalConnection()} , {@link #getNonTransactionalConnection()}
 * or {@link #getBigDataFetchingConnection()} is called.
 * <p>
 * In any case <em>internal</em> statements are recreated on demand after closing
 * (see {@link PersistentStatement#ensureDelegate()}).
 */
public class PersistentConnectionDataSource implements IDataSource {

   /**
    * Source of every real connection. The creators built by the three connection getters call back
    * into it, and configuration, driver and unmatched adapter requests are passed straight to it.
    */
   private final IDataSource dataSourceDlg;
   /**
    * When true, wrappers create their real connection or statement as soon as they are built, and
    * again whenever openInternalConnections runs. When false, that happens only on first use, and
    * openInternalConnections does nothing.
    */
   private final boolean explicitOpen;
   /**
    * Registry of live connection wrappers. A wrapper joins after its constructor's internalOpen
    * succeeds and leaves only through its own close. internalClose keeps it here so it can be
    * reopened. The wrappers override no equals, so membership is by identity.
    */
   private final Collection<ISqlObjectDecorator> connections = new HashSet<>();

   /**
    * @param dataSource delegated data source. Must not be null.
    */
   public PersistentConnectionDataSource(IDataSource dataSource) {
      // Lazy mode: a real connection is requested from the delegate only when the first call that
      // needs one arrives.
      this(dataSource, false);
   }
 
   /**
    * @param dataSource delegated data source. Must not be null.
    */
   public PersistentConnectionDataSource(IDataSource dataSource, boolean explicitOpen) {
      // The delegate is stored without a check. A null one would only surface when the first
      // connection, configuration or driver request dereferences it.
      this.dataSourceDlg = dataSource;
      this.explicitOpen = explicitOpen;
   }

   /**
    * Closes all <em>internal</em> connections and statements. Keeps <em>external</em> ones.
    */
   public void closeInternalConnections() throws SQLException {
      // Releases real connections and their statements but keeps every wrapper registered and
      // valid, so references held by callers keep working. The next call on one of them, or
      // openInternalConnections in explicit mode, obtains a fresh delegate. Closing goes through
      // SqlUtils' safe close helpers, and internalClose declares no checked exception.
      internalCloseAll(connections);
   }

   /**
    * Open all <em>internal</em> connections and statements. Keeps <em>external</em> ones.
    */
   public void openInternalConnections() throws SQLException {
      // Acts only in explicit mode. Each registered connection whose delegate is null gets a new
      // one, and then its statements are opened in turn. Connections that still hold a delegate
      // are skipped together with their statements. The first SQLException stops the walk, and the
      // connections not yet reached stay without delegates until they are used.
      internalOpenAll(connections);
   }

   @Override
   public IConnection getTransactionalConnection() throws TransactionInitException, SQLException {
      // Returns a new wrapper on every call, never a shared one, so each caller owns its own real
      // connection. The anonymous creator defers dataSourceDlg.getTransactionalConnection until
      // the wrapper needs a delegate. It is called again after each internal close, so one wrapper
      // may see several real connections over its life.
      return new PersistentConnection(new ISqlObjectCreator() {
         @Override
         public Object create() throws SQLException {
            return dataSourceDlg.getTransactionalConnection();
         }
      });
   }

   @Override
   public IConnection getNonTransactionalConnection() throws SQLException {
      // Same pattern as the transactional getter. Every delegate this wrapper creates comes from
      // the delegate's non-transactional connection, including those recreated after
      // closeInternalConnections.
      return new PersistentConnection(new ISqlObjectCreator() {
         @Override
         public Object create() throws SQLException {
            return dataSourceDlg.getNonTransactionalConnection();
         }
      });
   }

   @Override
   public IConnection getBigDataFetchingConnection() throws SQLException {
      // Same pattern again, for big data fetching. The kind of real connection a wrapper gets is
      // fixed by the creator chosen here, and it does not change when the delegate is rebuilt.
      return new PersistentConnection(new ISqlObjectCreator() {
         @Override
         public Object create() throws SQLException {
            return dataSourceDlg.getBigDataFetchingConnection();
         }
      });
   }

   @Override
   public <T> T getAdapter(Class<T> adapter) {
      // Answers with this wrapper when the requested type is this class or one of its supertypes,
      // for example IDataSource.class or PersistentConnectionDataSource.class. Any other type is
      // resolved by the delegate data source.
      if (adapter.isAssignableFrom(getClass())) {
         return adapter.cast(this);
      }
      return dataSourceDlg.getAdapter(adapter);
   }

   /**
    * Visits the collection in HashSet order, so there is no fixed order between connections or
    * between statements. An exception from one member ends the loop and leaves the remaining
    * members as they were.
    */
   private static void internalOpenAll(Collection<ISqlObjectDecorator> coll) throws SQLException {
      for (ISqlObjectDecorator od : coll) {
         od.internalOpen();
      }
   }

   /**
    * Used for both connections and statements. internalClose does not remove members from the
    * collection, so closing during the iteration does not change the set being walked.
    */
   private static void internalCloseAll(Collection<ISqlObjectDecorator> coll) {
      for (ISqlObjectDecorator od : coll) {
         od.internalClose();
      }
   }

   @Override
   public DataSourceConfiguration getConfiguration() {
      // Configuration and driver come straight from the delegate and need no connection, so these
      // calls never create one.
      return dataSourceDlg.getConfiguration();
   }

   @Override
   public IDatabaseDriver getDatabaseDriver() {
      return dataSourceDlg.getDatabaseDriver();
   }

   /**
    * Deferred factory for a real JDBC object. It returns Object so that one interface serves both
    * connections and statements. Each caller casts the result to the type it expects, so a creator
    * must return that type.
    */
   private interface ISqlObjectCreator {
      Object create() throws SQLException;
   }

   /**
    * Lifecycle hooks used by the outer collections. internalOpen may create the real object, and
    * internalClose releases it without unregistering or invalidating the wrapper.
    */
   private interface ISqlObjectDecorator {
      void internalOpen() throws SQLException;
      void internalClose();
   }

   /**
    * IConnection that hands out wrapped statements and forwards every other call to a real
    * connection obtained through ensureDelegate. internalClose may drop the real connection, and
    * it is rebuilt later. State held on it, such as an open transaction or savepoints, is not
    * carried over to the new one.
    */
   private class PersistentConnection implements IConnection, ISqlObjectDecorator {

      /**
       * Builds the real connection. It is supplied by one of the three getters of the enclosing
       * data source.
       */
      private final ISqlObjectCreator creator;
      /**
       * Wrappers of the statements prepared through this connection, walked when the connection
       * opens or closes internally. A statement leaves this set only through its own close.
       */
      private final Collection<ISqlObjectDecorator> statements = new HashSet<>();
      /**
       * False once close has run. ensureDelegate then refuses to create a new delegate, and
       * isClosed reports true while no delegate is held.
       */
      private boolean valid = true;
      /**
       * Current real connection. It is null before first use, after internalClose and after close.
       */
      private IConnection connectionDlg = null;

      private PersistentConnection(ISqlObjectCreator creator) throws SQLException{
         this.creator = creator;

         // Opens first and registers afterwards. If the creator throws in explicit mode, the
         // constructor fails and no partly built wrapper is left in the outer set.
         internalOpen();
         // Adds this wrapper to the data source's shared set, which is reached through the
         // implicit outer instance of this inner class.
         connections.add(this);
      }

      @Override
      public void internalOpen() throws SQLException {
         // Does nothing in lazy mode or when a delegate already exists. In explicit mode with no
         // delegate, it first creates the connection and then reopens the registered statements,
         // whose creators prepare their SQL on that delegate.
         if (connectionDlg == null && explicitOpen) {
            createDelegate();
            internalOpenAll(statements);
         }
      }

      @Override
      public void internalClose() {
         // Skips entirely when no delegate is held, so a second call does nothing.
         if (connectionDlg != null) {
            // Statements are released before their connection, so each one is closed while the
            // connection it belongs to is still open. They stay registered so they can be
            // reopened.
            internalCloseAll(statements);
            SqlUtils.safeConnectionClose(connectionDlg);
            // Clearing the field makes the next ensureDelegate build a fresh connection instead of
            // reusing the closed one.
            connectionDlg = null;
         }
      }

      private IConnection ensureDelegate() throws SQLException {
         // Lazy creation point used by every forwarding method and by every statement creator. A
         // null delegate is rebuilt only while valid is true. After close, the assertion fails
         // with the message "connection is closed".
         if (connectionDlg == null) {
            AssertUtil.assertTrue(valid, "connection is closed");
            createDelegate();
         }
         return connectionDlg;
      }

      private void createDelegate() throws SQLException {
         // The cast assumes the creator returns an IConnection. The creators from the three outer
         // getters do, since they return the delegate data source's connections.
         connectionDlg = (IConnection) creator.create();
      }

      @Override
      public boolean isClosed() throws SQLException {
         // With no delegate, the answer comes from the valid flag alone. Example: after
         // closeInternalConnections the delegate is null and valid is true, so false is returned.
         // After close it returns true. While a delegate is held, the real connection decides.
         return connectionDlg == null ? !valid : connectionDlg.isClosed();
      }

      @Override
      public IDriverMetadata getDriverMetadata() throws SQLException {
         // Like every forwarding call here, this obtains a real connection first if none is held,
         // so a metadata query on its own can open one.
         return ensureDelegate().getDriverMetadata();
      }

      public void close() throws SQLException {
         // Releases the statements and the real connection, then marks this wrapper invalid. Later
         // forwarding calls fail the assertion in ensureDelegate instead of reconnecting.
         internalClose();
         valid = false;
         // Removal from the outer set stops closeInternalConnections and openInternalConnections
         // from touching this wrapper again. Statement wrappers stay in this connection's own set,
         // but they can no longer rebuild, because their creators call this connection's
         // ensureDelegate.
         connections.remove(this);
      }

      @Override
      public void commitTransaction() throws SQLException {
         // Commits on the current delegate. If an internal close happened since the earlier
         // updates, this runs on a freshly created connection that never saw them.
         ensureDelegate().commitTransaction();
      }

      @Override
      public void rollbackTransaction() throws SQLException {
         // Same reasoning as commit: the rollback reaches only the real connection that is current
         // at this moment.
         ensureDelegate().rollbackTransaction();
      }

      @Override
      public int executeUpdate(String sql) throws SQLException {
         // Runs directly on the real connection without a wrapped statement, so nothing is
         // registered for it.
         return ensureDelegate().executeUpdate(sql);
      }

      @Override
      public CallableStatement prepareCall(final String sql) throws SQLException {
         // The creator captures the SQL and prepares a callable statement on this connection's
         // delegate whenever the wrapper needs one. In lazy mode nothing is prepared until the
         // first call on the returned wrapper.
         return new PersistentCallableStatement(new ISqlObjectCreator() {
            @Override
            public Object create() throws SQLException {
               return ensureDelegate().prepareCall(sql);
            }
         });
      }

      @Override
      public PreparedStatement prepareStatement(final String sql) throws SQLException {
         // Same scheme for prepared statements. Each rebuild prepares the captured SQL again,
         // which gives a statement with none of the earlier parameters or settings.
         return new PersistentPreparedStatement(new ISqlObjectCreator() {
            @Override
            public Object create() throws SQLException {
               return ensureDelegate().prepareStatement(sql);
            }
         });
      }

      public void safeClose() {
         // Any Throwable from close is swallowed, including Errors, so the caller gets no signal
         // that closing failed.
         try {
            close();
         } catch (Throwable e) {
            // just ignore this
         }
      }

      @Override
      public boolean isTransactional() {
         try {
            // The method declares no checked exception, so a failure to obtain or query the real
            // connection is rethrown wrapped in a WrappingRuntimeException.
            return ensureDelegate().isTransactional();
         } catch (SQLException e) {
            throw new WrappingRuntimeException(e);
         }
      }

      @Override
      public Savepoint setSavepoint() throws SQLException {
         // The savepoint belongs to the real connection that is current now. After a rebuild,
         // releasing it goes to a connection that did not create it.
         return ensureDelegate().setSavepoint();
      }

      @Override
      public void releaseSavepoint(Savepoint savepoint) throws SQLException {
         ensureDelegate().releaseSavepoint(savepoint);
      }

      @Override
      public ISqlStatement createSqlStatement(String script)
         throws SQLException, SqlStatement.StatementCompilationException {
         // The resulting ISqlStatement comes from the real connection and is neither wrapped nor
         // added to the statements set, so internalClose does not release it itself.
         return ensureDelegate().createSqlStatement(script);
      }

      @Override
      public ISqlStatement createSqlStatement(String script,
         Collection<String> additionalIdentifiers)
         throws SQLException, SqlStatement.StatementCompilationException {
         // Same as the one-argument form, with the extra identifiers passed through untouched.
         return ensureDelegate().createSqlStatement(script, additionalIdentifiers);
      }

      @Override
      public long nextId(String sequenceName) throws SQLException {
         // Sequence values come from whichever real connection is current, and one is opened first
         // if needed.
         return ensureDelegate().nextId(sequenceName);
      }

      /**
       * Base Statement wrapper. It holds a creator and a lazily created real statement, and it
       * forwards each call through ensureDelegate. The prepared and callable wrappers extend it
       * and only add typed access to the same delegate.
       */
      private class PersistentStatement implements Statement, ISqlObjectDecorator{

         /**
          * Protected so that subclasses share the one creator set in this constructor. It prepares
          * the SQL again on every rebuild.
          */
         protected final ISqlObjectCreator creator;
         /**
          * The statement's own flag. It shadows the enclosing connection's valid field, so the
          * statement's ensureDelegate checks only the statement's state.
          */
         private boolean valid = true;

         /**
          * Current real statement. It is null until first use in lazy mode, and again after
          * internalClose or close.
          */
         private Statement statementDlg;

         private PersistentStatement(ISqlObjectCreator creator) throws SQLException {
            this.creator = creator;
            // Same order as for connections: open first, then register in the enclosing
            // connection's set, so a creator failure leaves nothing registered.
            internalOpen();
            statements.add(this);
         }

         @Override
         public void internalOpen() throws SQLException {
            // In explicit mode the creator runs at once. Through the connection's ensureDelegate,
            // this also opens the connection if it has no delegate.
            if (statementDlg == null && explicitOpen) {
               statementDlg = (Statement) creator.create();
            }
         }

         @Override
         public void internalClose() {
            // The null check makes a repeated internal close do nothing. The wrapper stays
            // registered and valid.
            if (statementDlg != null) {
               SqlUtils.safeStatementClose(statementDlg);
               statementDlg = null;
            }
         }

         protected Statement ensureDelegate() throws SQLException {
            // Every forwarded call goes through here. Example: after closeInternalConnections,
            // setFetchSize finds the field null and passes the valid check. The creator then
            // prepares the SQL again on a new connection before the call is forwarded.
            if (statementDlg == null) {
               AssertUtil.assertTrue(valid, "statement is closed");
               statementDlg = (Statement) creator.create();
            }
            return statementDlg;
         }

         @Override
         public void addBatch(String sql) throws SQLException {
            // The Statement methods below forward to the current delegate unchanged. The wrapper
            // keeps no copy of settings such as fetch size, max rows or timeouts, so they exist
            // only on the real statement and are gone after a rebuild.
            ensureDelegate().addBatch(sql);
         }

         @Override
         public void cancel() throws SQLException {
            ensureDelegate().cancel();
         }

         @Override
         public void clearBatch() throws SQLException {
            ensureDelegate().clearBatch();
         }

         @Override
         public void clearWarnings() throws SQLException {
            ensureDelegate().clearWarnings();
         }

         @Override
         public void close() throws SQLException {
            // Unlike internalClose, this unregisters the wrapper and clears valid, so a later call
            // fails the assertion instead of preparing the SQL again.
            internalClose();
            statements.remove(this);
            valid = false;
         }

         @Override
         public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
            return ensureDelegate().execute(sql, autoGeneratedKeys);
         }

         @Override
         public boolean execute(String sql, int[] columnIndexes) throws SQLException {
            return ensureDelegate().execute(sql, columnIndexes);
         }

         @Override
         public boolean execute(String sql, String[] columnNames) throws SQLException {
            return ensureDelegate().execute(sql, columnNames);
         }

         @Override
         public boolean execute(String sql) throws SQLException {
            return ensureDelegate().execute(sql);
         }

         @Override
         public int[] executeBatch() throws SQLException {
            // Commands collected with addBatch live on the real statement. A rebuild between
            // adding and executing leaves an empty batch.
            return ensureDelegate().executeBatch();
         }

         @Override
         public ResultSet executeQuery(String sql) throws SQLException {
            // The result set is returned as it is, not wrapped. It belongs to the current real
            // statement, which an internal close can release.
            return ensureDelegate().executeQuery(sql);
         }

         @Override
         public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
            return ensureDelegate().executeUpdate(sql, autoGeneratedKeys);
         }

         @Override
         public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
            return ensureDelegate().executeUpdate(sql, columnIndexes);
         }

         @Override
         public int executeUpdate(String sql, String[] columnNames) throws SQLException {
            return ensureDelegate().executeUpdate(sql, columnNames);
         }

         @Override
         public int executeUpdate(String sql) throws SQLException {
            return ensureDelegate().executeUpdate(sql);
         }

         @Override
         public Connection getConnection() throws SQLException {
            // Reports the connection held by the real statement, not the wrapper object that
            // created this statement.
            return ensureDelegate().getConnection();
         }

         @Override
         public int getFetchDirection() throws SQLException {
            return ensureDelegate().getFetchDirection();
         }

         @Override
         public int getFetchSize() throws SQLException {
            return ensureDelegate().getFetchSize();
         }

         @Override
         public ResultSet getGeneratedKeys() throws SQLException {
            return ensureDelegate().getGeneratedKeys();
         }

         @Override
         public int getMaxFieldSize() throws SQLException {
            return ensureDelegate().getMaxFieldSize();
         }

         @Override
         public int getMaxRows() throws SQLException {
            return ensureDelegate().getMaxRows();
         }

         @Override
         public boolean getMoreResults() throws SQLException {
            // Result cursors advance on the current delegate. A rebuild between calls leaves a
            // fresh statement with no pending results.
            return ensureDelegate().getMoreResults();
         }

         @Override
         public boolean getMoreResults(int current) throws SQLException {
            return ensureDelegate().getMoreResults(current);
         }

         @Override
         public int getQueryTimeout() throws SQLException {
            return ensureDelegate().getQueryTimeout();
         }

         @Override
         public ResultSet getResultSet() throws SQLException {
            return ensureDelegate().getResultSet();
         }

         @Override
         public int getResultSetConcurrency() throws SQLException {
            return ensureDelegate().getResultSetConcurrency();
         }

         @Override
         public int getResultSetHoldability() throws SQLException {
            return ensureDelegate().getResultSetHoldability();
         }

         @Override
         public int getResultSetType() throws SQLException {
            return ensureDelegate().getResultSetType();
         }

         @Override
         public int getUpdateCount() throws SQLException {
            return ensureDelegate().getUpdateCount();
         }

         @Override
         public SQLWarning getWarnings() throws SQLException {
            // Warnings are read from the current real statement, so a rebuilt one does not carry
            // earlier warnings.
            return ensureDelegate().getWarnings();
         }

         @Override
         public void setCursorName(String name) throws SQLException {
            ensureDelegate().setCursorName(name);
         }

         @Override
         public void setEscapeProcessing(boolean enable) throws SQLException {
            ensureDelegate().setEscapeProcessing(enable);
         }

         @Override
         public void setFetchDirection(int direction) throws SQLException {
            ensureDelegate().setFetchDirection(direction);
         }

         @Override
         public void setFetchSize(int rows) throws SQLException {
            ensureDelegate().setFetchSize(rows);
         }

         @Override
         public void setMaxFieldSize(int max) throws SQLException {
            ensureDelegate().setMaxFieldSize(max);
         }

         @Override
         public void setMaxRows(int max) throws SQLException {
            ensureDelegate().setMaxRows(max);
         }

         @Override
         public void setQueryTimeout(int seconds) throws SQLException {
            ensureDelegate().setQueryTimeout(seconds);
         }

         @Override
         public <T> T unwrap(Class<T> iface) throws SQLException {
            // Unwrapping is left to the real statement, so the answer concerns the driver's
            // statement, not this wrapper.
            return ensureDelegate().unwrap(iface);
         }

         @Override
         public boolean isWrapperFor(Class<?> iface) throws SQLException {
            return ensureDelegate().isWrapperFor(iface);
         }

         @Override
         public boolean isClosed() throws SQLException {
            // Goes through ensureDelegate, so after an internal close it rebuilds a real statement
            // before asking it. After close, the assertion fires instead of true being returned.
            return ensureDelegate().isClosed();
         }

         @Override
         public void setPoolable(boolean poolable) throws SQLException {
            ensureDelegate().setPoolable(poolable);
         }

         @Override
         public boolean isPoolable() throws SQLException {
            return ensureDelegate().isPoolable();
         }

         @Override
         public void closeOnCompletion() throws SQLException {
            ensureDelegate().closeOnCompletion();
         }

         @Override
         public boolean isCloseOnCompletion() throws SQLException {
            return ensureDelegate().isCloseOnCompletion();
         }
      }

      /**
       * Adds the PreparedStatement parameter methods. Every method, including those inherited from
       * Statement, is routed through ps(), so all of them reach the prepared delegate.
       */
      private class PersistentPreparedStatement extends PersistentStatement implements PreparedStatement {

         private PersistentPreparedStatement(ISqlObjectCreator creator) throws SQLException {
            // Registration happens once, in the base constructor, so this subclass is added to the
            // connection's set a single time.
            super(creator);
         }

         private PreparedStatement ps() throws SQLException {
            // The cast relies on the creator passed by prepareStatement or prepareCall, both of
            // which return PreparedStatement objects. Each call may build a delegate if none is
            // held.
            return (PreparedStatement) ensureDelegate();
         }

         @Override
         public void addBatch() throws SQLException {
            ps().addBatch();
         }

         @Override
         public void clearParameters() throws SQLException {
            // Parameter bindings exist only on the current delegate. A rebuild after an internal
            // close starts with none, so they have to be bound again before executing.
            ps().clearParameters();
         }

         @Override
         public boolean execute() throws SQLException {
            // Executes the prepared SQL captured at creation. In lazy mode this may be the moment
            // both the statement and its connection are created.
            return ps().execute();
         }

         @Override
         public ResultSet executeQuery() throws SQLException {
            return ps().executeQuery();
         }

         @Override
         public int executeUpdate() throws SQLException {
            return ps().executeUpdate();
         }

         @Override
         public ResultSetMetaData getMetaData() throws SQLException {
            return ps().getMetaData();
         }

         @Override
         public ParameterMetaData getParameterMetaData() throws SQLException {
            return ps().getParameterMetaData();
         }

         @Override
         public void setArray(int i, Array x) throws SQLException {
            // The setters forward index and value unchanged. Indices follow the JDBC convention of
            // starting at 1.
            ps().setArray(i, x);
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
            ps().setAsciiStream(parameterIndex, x, length);
         }

         @Override
         public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
            ps().setBigDecimal(parameterIndex, x);
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
            ps().setBinaryStream(parameterIndex, x, length);
         }

         @Override
         public void setBlob(int i, Blob x) throws SQLException {
            ps().setBlob(i, x);
         }

         @Override
         public void setBoolean(int parameterIndex, boolean x) throws SQLException {
            ps().setBoolean(parameterIndex, x);
         }

         @Override
         public void setByte(int parameterIndex, byte x) throws SQLException {
            ps().setByte(parameterIndex, x);
         }

         @Override
         public void setBytes(int parameterIndex, byte[] x) throws SQLException {
            ps().setBytes(parameterIndex, x);
         }

         @Override
         public void setClob(int i, Clob x) throws SQLException {
            ps().setClob(i, x);
         }

         @Override
         public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
            ps().setDate(parameterIndex, x, cal);
         }

         @Override
         public void setDate(int parameterIndex, Date x) throws SQLException {
            ps().setDate(parameterIndex, x);
         }

         @Override
         public void setDouble(int parameterIndex, double x) throws SQLException {
            ps().setDouble(parameterIndex, x);
         }

         @Override
         public void setFloat(int parameterIndex, float x) throws SQLException {
            ps().setFloat(parameterIndex, x);
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
            ps().setCharacterStream(parameterIndex, reader, length);
         }

         @Override
         public void setInt(int parameterIndex, int x) throws SQLException {
            ps().setInt(parameterIndex, x);
         }

         @Override
         public void setLong(int parameterIndex, long x) throws SQLException {
            ps().setLong(parameterIndex, x);
         }

         @Override
         public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
            ps().setNull(paramIndex, sqlType, typeName);
         }

         @Override
         public void setNull(int parameterIndex, int sqlType) throws SQLException {
            ps().setNull(parameterIndex, sqlType);
         }

         @Override
         public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
            ps().setObject(parameterIndex, x, targetSqlType, scale);
         }

         @Override
         public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
            ps().setObject(parameterIndex, x, targetSqlType);
         }

         @Override
         public void setObject(int parameterIndex, Object x) throws SQLException {
            ps().setObject(parameterIndex, x);
         }

         @Override
         public void setRef(int i, Ref x) throws SQLException {
            ps().setRef(i, x);
         }

         @Override
         public void setShort(int parameterIndex, short x) throws SQLException {
            ps().setShort(parameterIndex, x);
         }

         @Override
         public void setString(int parameterIndex, String x) throws SQLException {
            ps().setString(parameterIndex, x);
         }

         @Override
         public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
            ps().setTime(parameterIndex, x, cal);
         }

         @Override
         public void setTime(int parameterIndex, Time x) throws SQLException {
            ps().setTime(parameterIndex, x);
         }

         @Override
         public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
            ps().setTimestamp(parameterIndex, x, cal);
         }

         @Override
         public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
            ps().setTimestamp(parameterIndex, x);
         }

         @SuppressWarnings("deprecation")
         @Override
         @Deprecated
         public void setUnicodeStream(int parameterIndex, InputStream x, int length)
               throws SQLException {
            // Deprecated JDBC method, forwarded as it is. The annotations only mirror its
            // deprecation.
            ps().setUnicodeStream(parameterIndex, x, length);
         }

         @Override
         public void setURL(int parameterIndex, URL x) throws SQLException {
            ps().setURL(parameterIndex, x);
         }

         @Override
         public <T> T unwrap(Class<T> iface) throws SQLException {
            // Routed through ps() like the rest. The result matches the base unwrap, since both
            // reach the same delegate.
            return ps().unwrap(iface);
         }

         @Override
         public ResultSet executeQuery(String sql) throws SQLException {
            // Statement-level overloads that take a SQL string are also forwarded to the prepared
            // delegate, and the driver decides how it treats them.
            return ps().executeQuery(sql);
         }

         @Override
         public boolean isWrapperFor(Class<?> iface) throws SQLException {
            return ps().isWrapperFor(iface);
         }

         @Override
         public int executeUpdate(String sql) throws SQLException {
            return ps().executeUpdate(sql);
         }

         @Override
         public void close() throws SQLException {
            // Adds nothing to the base close, where unregistering and invalidation happen.
            super.close();
         }

         @Override
         public int getMaxFieldSize() throws SQLException {
            // These Statement methods repeat the base forwarding through ps(). ps() returns the
            // same object as ensureDelegate, so the behaviour matches the inherited versions.
            return ps().getMaxFieldSize();
         }

         @Override
         public void setMaxFieldSize(int max) throws SQLException {
            ps().setMaxFieldSize(max);
         }

         @Override
         public int getMaxRows() throws SQLException {
            return ps().getMaxRows();
         }

         @Override
         public void setMaxRows(int max) throws SQLException {
           ps().setMaxRows(max);
         }

         @Override
         public void setEscapeProcessing(boolean enable) throws SQLException {
            ps().setEscapeProcessing(enable);
         }

         @Override
         public int getQueryTimeout() throws SQLException {
            return ps().getQueryTimeout();
         }

         @Override
         public void setQueryTimeout(int seconds) throws SQLException {
            ps().setQueryTimeout(seconds);
         }

         @Override
         public void cancel() throws SQLException {
            ps().cancel();
         }

         @Override
         public SQLWarning getWarnings() throws SQLException {
            return ps().getWarnings();
         }

         @Override
         public void clearWarnings() throws SQLException {
            ps().clearWarnings();
         }

         @Override
         public void setCursorName(String name) throws SQLException {
            ps().setCursorName(name);
         }

         @Override
         public boolean execute(String sql) throws SQLException {
            return ps().execute(sql);
         }

         @Override
         public ResultSet getResultSet() throws SQLException {
            return ps().getResultSet();
         }

         @Override
         public int getUpdateCount() throws SQLException {
            return ps().getUpdateCount();
         }

         @Override
         public boolean getMoreResults() throws SQLException {
            return ps().getMoreResults();
         }

         @Override
         public void setFetchDirection(int direction) throws SQLException {
            ps().setFetchDirection(direction);
         }

         @Override
         public int getFetchDirection() throws SQLException {
            return ps().getFetchDirection();
         }

         @Override
         public void setFetchSize(int rows) throws SQLException {
            ps().setFetchSize(rows);
         }

         @Override
         public int getFetchSize() throws SQLException {
            return ps().getFetchSize();
         }

         @Override
         public int getResultSetConcurrency() throws SQLException {
            return ps().getResultSetConcurrency();
         }

         @Override
         public int getResultSetType() throws SQLException {
            return ps().getResultSetType();
         }

         @Override
         public void addBatch(String sql) throws SQLException {
            ps().addBatch(sql);
         }

         @Override
         public void clearBatch() throws SQLException {
            ps().clearBatch();
         }

         @Override
         public int[] executeBatch() throws SQLException {
            return ps().executeBatch();
         }

         @Override
         public Connection getConnection() throws SQLException {
            return ps().getConnection();
         }

         @Override
         public boolean getMoreResults(int current) throws SQLException {
            return ps().getMoreResults(current);
         }

         @Override
         public ResultSet getGeneratedKeys() throws SQLException {
            return ps().getGeneratedKeys();
         }

         @Override
         public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
            return ps().executeUpdate(sql, autoGeneratedKeys);
         }

         @Override
         public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
            return ps().executeUpdate(sql, columnIndexes);
         }

         @Override
         public int executeUpdate(String sql, String[] columnNames) throws SQLException {
            return ps().executeUpdate(sql, columnNames);
         }

         @Override
         public void setRowId(int parameterIndex, RowId x) throws SQLException {
            ps().setRowId(parameterIndex, x);
         }

         @Override
         public void setNString(int parameterIndex, String value) throws SQLException {
            ps().setNString(parameterIndex, value);
         }

         @Override
         public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
            return ps().execute(sql, autoGeneratedKeys);
         }

         @Override
         public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
            // Length-taking stream setters pass the declared length along unchanged. The driver
            // reads the stream, not this wrapper.
            ps().setNCharacterStream(parameterIndex, value, length);
         }

         @Override
         public void setNClob(int parameterIndex, NClob value) throws SQLException {
            ps().setNClob(parameterIndex, value);
         }

         @Override
         public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
            ps().setClob(parameterIndex, reader, length);
         }

         @Override
         public boolean execute(String sql, int[] columnIndexes) throws SQLException {
            return ps().execute(sql, columnIndexes);
         }

         @Override
         public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
            ps().setBlob(parameterIndex, inputStream, length);
         }

         @Override
         public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
            ps().setNClob(parameterIndex, reader, length);
         }

         @Override
         public boolean execute(String sql, String[] columnNames) throws SQLException {
            return ps().execute(sql, columnNames);
         }

         @Override
         public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
            ps().setSQLXML(parameterIndex, xmlObject);
         }

         @Override
         public int getResultSetHoldability() throws SQLException {
            return ps().getResultSetHoldability();
         }

         @Override
         public boolean isClosed() throws SQLException {
            // Same as the base isClosed: a missing delegate is rebuilt before asking, and a closed
            // wrapper fails the assertion.
            return ps().isClosed();
         }

         @Override
         public void setPoolable(boolean poolable) throws SQLException {
            ps().setPoolable(poolable);
         }

         @Override
         public boolean isPoolable() throws SQLException {
            return ps().isPoolable();
         }

         @Override
         public void closeOnCompletion() throws SQLException {
            ps().closeOnCompletion();
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
            ps().setAsciiStream(parameterIndex, x, length);
         }

         @Override
         public boolean isCloseOnCompletion() throws SQLException {
            return ps().isCloseOnCompletion();
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
            ps().setBinaryStream(parameterIndex, x, length);
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
            ps().setCharacterStream(parameterIndex, reader, length);
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
            ps().setAsciiStream(parameterIndex, x);
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
            ps().setBinaryStream(parameterIndex, x);
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
            ps().setCharacterStream(parameterIndex, reader);
         }

         @Override
         public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
            ps().setNCharacterStream(parameterIndex, value);
         }

         @Override
         public void setClob(int parameterIndex, Reader reader) throws SQLException {
            ps().setClob(parameterIndex, reader);
         }

         @Override
         public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
            ps().setBlob(parameterIndex, inputStream);
         }

         @Override
         public void setNClob(int parameterIndex, Reader reader) throws SQLException {
            ps().setNClob(parameterIndex, reader);
         }
      }

      /**
       * Adds CallableStatement out-parameter access and named-parameter setters. Only prepareCall
       * builds this wrapper, and its creator returns CallableStatement objects, so cs() can cast
       * the delegate. The inherited methods are routed through cs() as well.
       */
      private class PersistentCallableStatement extends PersistentPreparedStatement implements CallableStatement {

         private PersistentCallableStatement(ISqlObjectCreator creator) throws SQLException {
            // Passes the creator up the chain. The base constructor opens it in explicit mode and
            // registers the wrapper once.
            super(creator);
         }

         private CallableStatement cs() throws SQLException {
            // Shares ensureDelegate with the parents, so a statement rebuilt by any method is the
            // one every later call sees.
            return (CallableStatement) ensureDelegate();
         }

         @Override
         public Array getArray(int i) throws SQLException {
            // Out-parameter getters read from the current delegate. They only see values when
            // execution ran on that same real statement, and after a rebuild there are none.
            return cs().getArray(i);
         }

         @Override
         public Array getArray(String parameterName) throws SQLException {
            return cs().getArray(parameterName);
         }

         @SuppressWarnings("deprecation")
         @Override
         @Deprecated
         public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
            // Deprecated scale-taking getter, forwarded unchanged. The annotations mirror the JDBC
            // deprecation.
            return cs().getBigDecimal(parameterIndex, scale);
         }

         @Override
         public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
            return cs().getBigDecimal(parameterIndex);
         }

         @Override
         public BigDecimal getBigDecimal(String parameterName) throws SQLException {
            return cs().getBigDecimal(parameterName);
         }

         @Override
         public Blob getBlob(int i) throws SQLException {
            return cs().getBlob(i);
         }

         @Override
         public Blob getBlob(String parameterName) throws SQLException {
            return cs().getBlob(parameterName);
         }

         @Override
         public boolean getBoolean(int parameterIndex) throws SQLException {
            return cs().getBoolean(parameterIndex);
         }

         @Override
         public boolean getBoolean(String parameterName) throws SQLException {
            return cs().getBoolean(parameterName);
         }

         @Override
         public byte getByte(int parameterIndex) throws SQLException {
            return cs().getByte(parameterIndex);
         }

         @Override
         public byte getByte(String parameterName) throws SQLException {
            return cs().getByte(parameterName);
         }

         @Override
         public byte[] getBytes(int parameterIndex) throws SQLException {
            return cs().getBytes(parameterIndex);
         }

         @Override
         public byte[] getBytes(String parameterName) throws SQLException {
            return cs().getBytes(parameterName);
         }

         @Override
         public Clob getClob(int i) throws SQLException {
            return cs().getClob(i);
         }

         @Override
         public Clob getClob(String parameterName) throws SQLException {
            return cs().getClob(parameterName);
         }

         @Override
         public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
            return cs().getDate(parameterIndex, cal);
         }

         @Override
         public Date getDate(int parameterIndex) throws SQLException {
            return cs().getDate(parameterIndex);
         }

         @Override
         public Date getDate(String parameterName, Calendar cal) throws SQLException {
            return cs().getDate(parameterName, cal);
         }

         @Override
         public Date getDate(String parameterName) throws SQLException {
            return cs().getDate(parameterName);
         }

         @Override
         public double getDouble(int parameterIndex) throws SQLException {
            return cs().getDouble(parameterIndex);
         }

         @Override
         public double getDouble(String parameterName) throws SQLException {
            return cs().getDouble(parameterName);
         }

         @Override
         public float getFloat(int parameterIndex) throws SQLException {
            return cs().getFloat(parameterIndex);
         }

         @Override
         public float getFloat(String parameterName) throws SQLException {
            return cs().getFloat(parameterName);
         }

         @Override
         public int getInt(int parameterIndex) throws SQLException {
            return cs().getInt(parameterIndex);
         }

         @Override
         public int getInt(String parameterName) throws SQLException {
            return cs().getInt(parameterName);
         }

         @Override
         public long getLong(int parameterIndex) throws SQLException {
            return cs().getLong(parameterIndex);
         }

         @Override
         public long getLong(String parameterName) throws SQLException {
            return cs().getLong(parameterName);
         }

         @Override
         public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
            // The type map is handed to the driver as given.
            return cs().getObject(i, map);
         }

         @Override
         public Object getObject(int parameterIndex) throws SQLException {
            return cs().getObject(parameterIndex);
         }

         @Override
         public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
            return cs().getObject(parameterName, map);
         }

         @Override
         public Object getObject(String parameterName) throws SQLException {
            return cs().getObject(parameterName);
         }

         @Override
         public Ref getRef(int i) throws SQLException {
            return cs().getRef(i);
         }

         @Override
         public Ref getRef(String parameterName) throws SQLException {
            return cs().getRef(parameterName);
         }

         @Override
         public short getShort(int parameterIndex) throws SQLException {
            return cs().getShort(parameterIndex);
         }

         @Override
         public short getShort(String parameterName) throws SQLException {
            return cs().getShort(parameterName);
         }

         @Override
         public String getString(int parameterIndex) throws SQLException {
            return cs().getString(parameterIndex);
         }

         @Override
         public String getString(String parameterName) throws SQLException {
            return cs().getString(parameterName);
         }

         @Override
         public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
            return cs().getTime(parameterIndex, cal);
         }

         @Override
         public Time getTime(int parameterIndex) throws SQLException {
            return cs().getTime(parameterIndex);
         }

         @Override
         public Time getTime(String parameterName, Calendar cal) throws SQLException {
            return cs().getTime(parameterName, cal);
         }

         @Override
         public Time getTime(String parameterName) throws SQLException {
            return cs().getTime(parameterName);
         }

         @Override
         public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
            return cs().getTimestamp(parameterIndex, cal);
         }

         @Override
         public Timestamp getTimestamp(int parameterIndex) throws SQLException {
            return cs().getTimestamp(parameterIndex);
         }

         @Override
         public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
            return cs().getTimestamp(parameterName, cal);
         }

         @Override
         public Timestamp getTimestamp(String parameterName) throws SQLException {
            return cs().getTimestamp(parameterName);
         }

         @Override
         public URL getURL(int parameterIndex) throws SQLException {
            return cs().getURL(parameterIndex);
         }

         @Override
         public URL getURL(String parameterName) throws SQLException {
            return cs().getURL(parameterName);
         }

         @Override
         public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
            // Out-parameter registrations live on the current delegate. They have to come before
            // execution on that same real statement, and a rebuild after an internal close drops
            // them.
            cs().registerOutParameter(parameterIndex, sqlType, scale);
         }

         @Override
         public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
            cs().registerOutParameter(paramIndex, sqlType, typeName);
         }

         @Override
         public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
            cs().registerOutParameter(parameterIndex, sqlType);
         }

         @Override
         public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
            cs().registerOutParameter(parameterName, sqlType, scale);
         }

         @Override
         public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
            cs().registerOutParameter(parameterName, sqlType, typeName);
         }

         @Override
         public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
            cs().registerOutParameter(parameterName, sqlType);
         }

         @Override
         public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
            // Named-parameter setters exist only on CallableStatement, so they go through cs()
            // rather than ps().
            cs().setAsciiStream(parameterName, x, length);
         }

         @Override
         public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
            cs().setBigDecimal(parameterName, x);
         }

         @Override
         public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
            cs().setBinaryStream(parameterName, x, length);
         }

         @Override
         public void setBoolean(String parameterName, boolean x) throws SQLException {
            cs().setBoolean(parameterName, x);
         }

         @Override
         public void setByte(String parameterName, byte x) throws SQLException {
            cs().setByte(parameterName, x);
         }

         @Override
         public void setBytes(String parameterName, byte[] x) throws SQLException {
            cs().setBytes(parameterName, x);
         }

         @Override
         public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
            cs().setDate(parameterName, x, cal);
         }

         @Override
         public void setDate(String parameterName, Date x) throws SQLException {
            cs().setDate(parameterName, x);
         }

         @Override
         public void setDouble(String parameterName, double x) throws SQLException {
            cs().setDouble(parameterName, x);
         }

         @Override
         public void setFloat(String parameterName, float x) throws SQLException {
            cs().setFloat(parameterName, x);
         }

         @Override
         public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
            cs().setCharacterStream(parameterName, reader, length);
         }

         @Override
         public void setInt(String parameterName, int x) throws SQLException {
            cs().setInt(parameterName, x);
         }

         @Override
         public void setLong(String parameterName, long x) throws SQLException {
            cs().setLong(parameterName, x);
         }

         @Override
         public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
            cs().setNull(parameterName, sqlType, typeName);
         }

         @Override
         public void setNull(String parameterName, int sqlType) throws SQLException {
            cs().setNull(parameterName, sqlType);
         }

         @Override
         public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
            cs().setObject(parameterName, x, targetSqlType, scale);
         }

         @Override
         public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
            cs().setObject(parameterName, x, targetSqlType);
         }

         @Override
         public void setObject(String parameterName, Object x) throws SQLException {
            cs().setObject(parameterName, x);
         }

         @Override
         public void setShort(String parameterName, short x) throws SQLException {
            cs().setShort(parameterName, x);
         }

         @Override
         public void setString(String parameterName, String x) throws SQLException {
            cs().setString(parameterName, x);
         }

         @Override
         public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
            cs().setTime(parameterName, x, cal);
         }

         @Override
         public void setTime(String parameterName, Time x) throws SQLException {
            cs().setTime(parameterName, x);
         }

         @Override
         public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
            cs().setTimestamp(parameterName, x, cal);
         }

         @Override
         public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
            cs().setTimestamp(parameterName, x);
         }

         @Override
         public void setURL(String parameterName, URL val) throws SQLException {
            cs().setURL(parameterName, val);
         }

         @Override
         public boolean wasNull() throws SQLException {
            // wasNull refers to the last out-parameter read on the current real statement. The
            // read and the check must both happen with no rebuild between them.
            return cs().wasNull();
         }

         @Override
         public <T> T unwrap(Class<T> iface) throws SQLException {
            // Reaches the callable delegate, with the same effect as the parent's unwrap.
            return cs().unwrap(iface);
         }

         @Override
         public ResultSet executeQuery(String sql) throws SQLException {
            return cs().executeQuery(sql);
         }

         @Override
         public ResultSet executeQuery() throws SQLException {
            return cs().executeQuery();
         }

         @Override
         public boolean isWrapperFor(Class<?> iface) throws SQLException {
            return cs().isWrapperFor(iface);
         }

         @Override
         public int executeUpdate(String sql) throws SQLException {
            return cs().executeUpdate(sql);
         }

         @Override
         public int executeUpdate() throws SQLException {
            return cs().executeUpdate();
         }

         @Override
         public void setNull(int parameterIndex, int sqlType) throws SQLException {
            cs().setNull(parameterIndex, sqlType);
         }

         @Override
         public void close() throws SQLException {
            // Only chains up. The base close does the unregistering and invalidation.
            super.close();
         }

         @Override
         public int getMaxFieldSize() throws SQLException {
            // From here on, the inherited Statement and PreparedStatement methods are repeated
            // with cs(). cs() and ps() return the same delegate, so the behaviour matches the
            // parent versions.
            return cs().getMaxFieldSize();
         }

         @Override
         public void setBoolean(int parameterIndex, boolean x) throws SQLException {
            cs().setBoolean(parameterIndex, x);
         }

         @Override
         public void setByte(int parameterIndex, byte x) throws SQLException {
            cs().setByte(parameterIndex, x);
         }

         @Override
         public void setMaxFieldSize(int max) throws SQLException {
            cs().setMaxFieldSize(max);
         }

         @Override
         public void setShort(int parameterIndex, short x) throws SQLException {
            cs().setShort(parameterIndex, x);
         }

         @Override
         public int getMaxRows() throws SQLException {
            return cs().getMaxRows();
         }

         @Override
         public void setInt(int parameterIndex, int x) throws SQLException {
            cs().setInt(parameterIndex, x);
         }

         @Override
         public void setMaxRows(int max) throws SQLException {
            cs().setMaxRows(max);
         }

         @Override
         public void setLong(int parameterIndex, long x) throws SQLException {
            cs().setLong(parameterIndex, x);
         }

         @Override
         public void setEscapeProcessing(boolean enable) throws SQLException {
            cs().setEscapeProcessing(enable);
         }

         @Override
         public void setFloat(int parameterIndex, float x) throws SQLException {
            cs().setFloat(parameterIndex, x);
         }

         @Override
         public void setDouble(int parameterIndex, double x) throws SQLException {
            cs().setDouble(parameterIndex, x);
         }

         @Override
         public int getQueryTimeout() throws SQLException {
            return cs().getQueryTimeout();
         }

         @Override
         public void setQueryTimeout(int seconds) throws SQLException {
            cs().setQueryTimeout(seconds);
         }

         @Override
         public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
            cs().setBigDecimal(parameterIndex, x);
         }

         @Override
         public void setString(int parameterIndex, String x) throws SQLException {
            cs().setString(parameterIndex, x);
         }

         @Override
         public void setBytes(int parameterIndex, byte[] x) throws SQLException {
            cs().setBytes(parameterIndex, x);
         }

         @Override
         public void cancel() throws SQLException {
            cs().cancel();
         }

         @Override
         public SQLWarning getWarnings() throws SQLException {
            return cs().getWarnings();
         }

         @Override
         public void setDate(int parameterIndex, Date x) throws SQLException {
            cs().setDate(parameterIndex, x);
         }

         @Override
         public void setTime(int parameterIndex, Time x) throws SQLException {
            cs().setTime(parameterIndex, x);
         }

         @Override
         public void clearWarnings() throws SQLException {
            cs().clearWarnings();
         }

         @Override
         public void setCursorName(String name) throws SQLException {
            cs().setCursorName(name);
         }

         @Override
         public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
            cs().setTimestamp(parameterIndex, x);
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
            cs().setAsciiStream(parameterIndex, x, length);
         }

         @Override
         public boolean execute(String sql) throws SQLException {
            return cs().execute(sql);
         }

         @SuppressWarnings("deprecation")
         @Override
         public void setUnicodeStream(int parameterIndex, InputStream x, int length)
               throws SQLException {
            // Deprecated stream setter, forwarded unchanged.
            cs().setUnicodeStream(parameterIndex, x, length);
         }

         @Override
         public ResultSet getResultSet() throws SQLException {
            return cs().getResultSet();
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
            cs().setBinaryStream(parameterIndex, x, length);
         }

         @Override
         public int getUpdateCount() throws SQLException {
            return cs().getUpdateCount();
         }

         @Override
         public boolean getMoreResults() throws SQLException {
            return cs().getMoreResults();
         }

         @Override
         public void clearParameters() throws SQLException {
            cs().clearParameters();
         }

         @Override
         public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
            cs().setObject(parameterIndex, x, targetSqlType);
         }

         @Override
         public void setFetchDirection(int direction) throws SQLException {
            cs().setFetchDirection(direction);
         }

         @Override
         public int getFetchDirection() throws SQLException {
            return cs().getFetchDirection();
         }

         @Override
         public void setObject(int parameterIndex, Object x) throws SQLException {
            cs().setObject(parameterIndex, x);
         }

         @Override
         public void setFetchSize(int rows) throws SQLException {
            cs().setFetchSize(rows);
         }

         @Override
         public int getFetchSize() throws SQLException {
            return cs().getFetchSize();
         }

         @Override
         public int getResultSetConcurrency() throws SQLException {
            return cs().getResultSetConcurrency();
         }

         @Override
         public boolean execute() throws SQLException {
            return cs().execute();
         }

         @Override
         public int getResultSetType() throws SQLException {
            return cs().getResultSetType();
         }

         @Override
         public void addBatch(String sql) throws SQLException {
            cs().addBatch(sql);
         }

         @Override
         public void clearBatch() throws SQLException {
            cs().clearBatch();
         }

         @Override
         public void addBatch() throws SQLException {
            cs().addBatch();
         }

         @Override
         public int[] executeBatch() throws SQLException {
            return cs().executeBatch();
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
            cs().setCharacterStream(parameterIndex, reader, length);
         }

         @Override
         public void setRef(int parameterIndex, Ref x) throws SQLException {
            cs().setRef(parameterIndex, x);
         }

         @Override
         public void setBlob(int parameterIndex, Blob x) throws SQLException {
            cs().setBlob(parameterIndex, x);
         }

         @Override
         public void setClob(int parameterIndex, Clob x) throws SQLException {
            cs().setClob(parameterIndex, x);
         }

         @Override
         public Connection getConnection() throws SQLException {
            return cs().getConnection();
         }

         @Override
         public void setArray(int parameterIndex, Array x) throws SQLException {
            cs().setArray(parameterIndex, x);
         }

         @Override
         public ResultSetMetaData getMetaData() throws SQLException {
            return cs().getMetaData();
         }

         @Override
         public boolean getMoreResults(int current) throws SQLException {
            return cs().getMoreResults(current);
         }

         @Override
         public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
            cs().setDate(parameterIndex, x, cal);
         }

         @Override
         public ResultSet getGeneratedKeys() throws SQLException {
            return cs().getGeneratedKeys();
         }

         @Override
         public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
            cs().setTime(parameterIndex, x, cal);
         }

         @Override
         public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
            return cs().executeUpdate(sql, autoGeneratedKeys);
         }

         @Override
         public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
            cs().setTimestamp(parameterIndex, x, cal);
         }

         @Override
         public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
            cs().setNull(parameterIndex, sqlType, typeName);
         }

         @Override
         public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
            return cs().executeUpdate(sql, columnIndexes);
         }

         @Override
         public void setURL(int parameterIndex, URL x) throws SQLException {
            cs().setURL(parameterIndex, x);
         }

         @Override
         public int executeUpdate(String sql, String[] columnNames) throws SQLException {
            return cs().executeUpdate(sql, columnNames);
         }

         @Override
         public ParameterMetaData getParameterMetaData() throws SQLException {
            return cs().getParameterMetaData();
         }

         @Override
         public void setRowId(int parameterIndex, RowId x) throws SQLException {
            cs().setRowId(parameterIndex, x);
         }

         @Override
         public void setNString(int parameterIndex, String value) throws SQLException {
            cs().setNString(parameterIndex, value);
         }

         @Override
         public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
            return cs().execute(sql, autoGeneratedKeys);
         }

         @Override
         public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
            cs().setNCharacterStream(parameterIndex, value, length);
         }

         @Override
         public void setNClob(int parameterIndex, NClob value) throws SQLException {
            cs().setNClob(parameterIndex, value);
         }

         @Override
         public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
            cs().setClob(parameterIndex, reader, length);
         }

         @Override
         public boolean execute(String sql, int[] columnIndexes) throws SQLException {
            return cs().execute(sql, columnIndexes);
         }

         @Override
         public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
            cs().setBlob(parameterIndex, inputStream, length);
         }

         @Override
         public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
            cs().setNClob(parameterIndex, reader, length);
         }

         @Override
         public boolean execute(String sql, String[] columnNames) throws SQLException {
            return cs().execute(sql, columnNames);
         }

         @Override
         public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
            cs().setSQLXML(parameterIndex, xmlObject);
         }

         @Override
         public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
               throws SQLException {
            // The fourth argument is passed unchanged. As in PreparedStatement, it means scale or
            // length depending on the target type.
            cs().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
         }

         @Override
         public int getResultSetHoldability() throws SQLException {
            return cs().getResultSetHoldability();
         }

         @Override
         public boolean isClosed() throws SQLException {
            // Rebuilds a missing delegate before asking, as in the base class.
            return cs().isClosed();
         }

         @Override
         public void setPoolable(boolean poolable) throws SQLException {
            cs().setPoolable(poolable);
         }

         @Override
         public boolean isPoolable() throws SQLException {
            return cs().isPoolable();
         }

         @Override
         public void closeOnCompletion() throws SQLException {
            cs().closeOnCompletion();
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
            cs().setAsciiStream(parameterIndex, x, length);
         }

         @Override
         public boolean isCloseOnCompletion() throws SQLException {
            return cs().isCloseOnCompletion();
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
            cs().setBinaryStream(parameterIndex, x, length);
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
            cs().setCharacterStream(parameterIndex, reader, length);
         }

         @Override
         public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
            cs().setAsciiStream(parameterIndex, x);
         }

         @Override
         public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
            cs().setBinaryStream(parameterIndex, x);
         }

         @Override
         public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
            cs().setCharacterStream(parameterIndex, reader);
         }

         @Override
         public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
            cs().setNCharacterStream(parameterIndex, value);
         }

         @Override
         public void setClob(int parameterIndex, Reader reader) throws SQLException {
            cs().setClob(parameterIndex, reader);
         }

         @Override
         public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
            cs().setBlob(parameterIndex, inputStream);
         }

         @Override
         public void setNClob(int parameterIndex, Reader reader) throws SQLException {
            cs().setNClob(parameterIndex, reader);
         }

         @Override
         public RowId getRowId(int parameterIndex) throws SQLException {
            // Row id, national string, NClob and SQLXML getters forward like the rest. Their
            // values come from whichever real statement is current.
            return cs().getRowId(parameterIndex);
         }

         @Override
         public RowId getRowId(String parameterName) throws SQLException {
            return cs().getRowId(parameterName);
         }

         @Override
         public void setRowId(String parameterName, RowId x) throws SQLException {
            cs().setRowId(parameterName, x);
         }

         @Override
         public void setNString(String parameterName, String value) throws SQLException {
            cs().setNString(parameterName, value);
         }

         @Override
         public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
            cs().setNCharacterStream(parameterName, value, length);
         }

         @Override
         public void setNClob(String parameterName, NClob value) throws SQLException {
            cs().setNClob(parameterName, value);
         }

         @Override
         public void setClob(String parameterName, Reader reader, long length) throws SQLException {
            cs().setClob(parameterName, reader, length);
         }

         @Override
         public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
            cs().setBlob(parameterName, inputStream, length);
         }

         @Override
         public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
            cs().setNClob(parameterName, reader, length);
         }

         @Override
         public NClob getNClob(int parameterIndex) throws SQLException {
            return cs().getNClob(parameterIndex);
         }

         @Override
         public NClob getNClob(String parameterName) throws SQLException {
            return cs().getNClob(parameterName);
         }

         @Override
         public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
            cs().setSQLXML(parameterName, xmlObject);
         }

         @Override
         public SQLXML getSQLXML(int parameterIndex) throws SQLException {
            return cs().getSQLXML(parameterIndex);
         }

         @Override
         public SQLXML getSQLXML(String parameterName) throws SQLException {
            return cs().getSQLXML(parameterName);
         }

         @Override
         public String getNString(int parameterIndex) throws SQLException {
            return cs().getNString(parameterIndex);
         }

         @Override
         public String getNString(String parameterName) throws SQLException {
            return cs().getNString(parameterName);
         }

         @Override
         public Reader getNCharacterStream(int parameterIndex) throws SQLException {
            return cs().getNCharacterStream(parameterIndex);
         }

         @Override
         public Reader getNCharacterStream(String parameterName) throws SQLException {
            return cs().getNCharacterStream(parameterName);
         }

         @Override
         public Reader getCharacterStream(int parameterIndex) throws SQLException {
            // The returned Reader belongs to the real statement and depends on that delegate
            // staying open while it is read.
            return cs().getCharacterStream(parameterIndex);
         }

         @Override
         public Reader getCharacterStream(String parameterName) throws SQLException {
            return cs().getCharacterStream(parameterName);
         }

         @Override
         public void setBlob(String parameterName, Blob x) throws SQLException {
            cs().setBlob(parameterName, x);
         }

         @Override
         public void setClob(String parameterName, Clob x) throws SQLException {
            cs().setClob(parameterName, x);
         }

         @Override
         public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
            cs().setAsciiStream(parameterName, x, length);
         }

         @Override
         public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
            cs().setBinaryStream(parameterName, x, length);
         }

         @Override
         public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
            cs().setCharacterStream(parameterName, reader, length);
         }

         @Override
         public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
            cs().setAsciiStream(parameterName, x);
         }

         @Override
         public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
            cs().setBinaryStream(parameterName, x);
         }

         @Override
         public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
            cs().setCharacterStream(parameterName, reader);
         }

         @Override
         public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
            cs().setNCharacterStream(parameterName, value);
         }

         @Override
         public void setClob(String parameterName, Reader reader) throws SQLException {
            cs().setClob(parameterName, reader);
         }

         @Override
         public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
            cs().setBlob(parameterName, inputStream);
         }

         @Override
         public void setNClob(String parameterName, Reader reader) throws SQLException {
            cs().setNClob(parameterName, reader);
         }

         @Override
         public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
            // Typed out-parameter getters hand the target class to the driver, which performs the
            // conversion.
            return cs().getObject(parameterIndex, type);
         }

         @Override
         public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
            // Named form of the typed getter. The driver, not this wrapper, matches the name.
            return cs().getObject(parameterName, type);
         }


      }
   }
}
