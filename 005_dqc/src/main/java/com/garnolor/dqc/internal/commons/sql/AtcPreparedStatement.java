/*
 * Wraps a driver PreparedStatement so that failures of its parameterless execute, executeQuery,
 * executeUpdate and executeBatch calls are rethrown through SqlUtils.wrapException together with
 * the SQL text given at construction. Parameter setters, settings and getters go straight to the
 * wrapped statement, and their SQLExceptions pass through unchanged. addBatch, clearBatch and
 * executeBatch also keep the batch bookkeeping inherited from AtcStatement, which records this
 * statement's SQL once per added row. The Statement methods that take an SQL string are refused
 * with an IllegalStateException, because a prepared statement runs only the SQL it was created
 * with.
 */
package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * PreparedStatement wrapper, which attaches the statement SQL to exceptions thrown on execution.
 */
public class AtcPreparedStatement extends AtcStatement implements PreparedStatement {
    /**
     * Message shared by every refused SQL-string method through usageException.
     */
    private static final String UNSUPPORTED_METHOD = "invalid usage: this method is not supported on prepared statement";

    /**
     * The same object handed to the super constructor, kept with its PreparedStatement type so the
     * setters and parameterless executes can be called without casts.
     */
    private final PreparedStatement preparedStmt;

    /**
     * Package-private, so only code in this package can create one; sql is the text reported with
     * wrapped exceptions and recorded per batch row, so it is expected to be the SQL the driver
     * statement was prepared from.
     */
    AtcPreparedStatement(PreparedStatement stmt, String sql, AtcConnection connection) {
        super(stmt, connection);
        this.preparedStmt = stmt;
        // Assigned to the inherited sql field after the super call, so it is set before any method
        // can report or record it.
        this.sql = sql;
    }

    @Override
    public void addBatch() throws SQLException {
        // Each row records the same SQL string, so after three addBatch calls batchSqlCmds holds
        // three copies of sql and batchCounter has grown by 3.
        batchSqlCmds.add(sql);
        preparedStmt.addBatch();
        ++batchCounter;
    }

    @Override
    public void clearBatch() throws SQLException {
        // Drops the recorded SQL together with the driver's pending rows; batchCounter is reset
        // only in executeBatch.
        batchSqlCmds.clear();
        preparedStmt.clearBatch();
    }

    @Override
    public void clearParameters() throws SQLException {
        // Clears the values bound on the driver statement; the recorded batch list is left as it
        // is.
        preparedStmt.clearParameters();
    }

    @Override
    public boolean execute() throws SQLException {
        // The boolean is the driver's answer, true when the first result is a ResultSet.
        try {
            return preparedStmt.execute();
        } catch (SQLException e) {
            // The thrown exception is whatever SqlUtils.wrapException builds from the driver's
            // exception and the stored sql, so callers see the statement text beside the driver
            // error.
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        try {
            // The driver's result set is wrapped in an AtcResultSet with this wrapper as its
            // statement; if the query fails, no wrapper is built and the failure is rethrown as in
            // execute.
            return new AtcResultSet(preparedStmt.executeQuery(), this);
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public int executeUpdate() throws SQLException {
        try {
            // Returns the driver's row count unchanged; only failures are wrapped.
            return preparedStmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Parameter metadata comes straight from the driver statement.
        return preparedStmt.getParameterMetaData();
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        // This and the other setters pass the 1-based parameter index and value to the driver
        // unchanged; a failing setter throws the driver's SQLException without the SQL attached.
        preparedStmt.setArray(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        preparedStmt.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        preparedStmt.setBigDecimal(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        preparedStmt.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        preparedStmt.setBlob(parameterIndex, x);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        preparedStmt.setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        preparedStmt.setByte(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        preparedStmt.setBytes(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        preparedStmt.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        preparedStmt.setClob(parameterIndex, x);
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        // Statement-level settings such as this one are applied to the driver statement directly.
        preparedStmt.setCursorName(name);

    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        preparedStmt.setDate(parameterIndex, x, cal);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        preparedStmt.setDate(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        preparedStmt.setDouble(parameterIndex, x);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        // Escape processing is switched on the driver statement itself.
        preparedStmt.setEscapeProcessing(enable);
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        preparedStmt.setFetchDirection(direction);
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        preparedStmt.setFetchSize(rows);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        preparedStmt.setFloat(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        preparedStmt.setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        preparedStmt.setLong(parameterIndex, x);
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        preparedStmt.setMaxFieldSize(max);
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        preparedStmt.setMaxRows(max);
    }

    @Override
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        // The typeName form is the JDBC overload for user-defined and REF types.
        preparedStmt.setNull(paramIndex, sqlType, typeName);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        preparedStmt.setNull(parameterIndex, sqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        // scale and targetSqlType are handed to the driver, which does any conversion.
        preparedStmt.setObject(parameterIndex, x, targetSqlType, scale);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        preparedStmt.setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        preparedStmt.setObject(parameterIndex, x);
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        // The timeout in seconds is set on the driver statement and read back by getQueryTimeout
        // below.
        preparedStmt.setQueryTimeout(seconds);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        preparedStmt.setRef(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        preparedStmt.setShort(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        preparedStmt.setString(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        preparedStmt.setTime(parameterIndex, x, cal);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        preparedStmt.setTime(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        preparedStmt.setTimestamp(parameterIndex, x, cal);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        preparedStmt.setTimestamp(parameterIndex, x);
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Forwarded as is, even though JDBC marks setUnicodeStream as deprecated.
        preparedStmt.setUnicodeStream(parameterIndex, x, length);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        preparedStmt.setURL(parameterIndex, x);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Result-set metadata from the driver; under JDBC it can be null when the driver cannot
        // describe the result before execution.
        return preparedStmt.getMetaData();
    }

    /**
     * Builds a new unchecked exception on each call; being an IllegalStateException rather than an
     * SQLException, it escapes catch blocks that handle only SQLException.
     */
    private IllegalStateException usageException() {
        return new IllegalStateException(UNSUPPORTED_METHOD);
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        // The string argument is ignored; rows are added only through the parameterless addBatch,
        // which records the stored sql.
        throw usageException();
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        // Every execute overload that takes SQL text is refused, whatever the extra key or column
        // arguments.
        throw usageException();
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw usageException();
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // Queries must go through the parameterless executeQuery so the result is wrapped in
        // AtcResultSet.
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        // Updates must go through the parameterless executeUpdate, which keeps the stored SQL for
        // error reporting.
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw usageException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Asks the driver statement, so the answer reflects the driver object rather than this
        // wrapper; isWrapperFor below works the same way.
        return preparedStmt.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return preparedStmt.isWrapperFor(iface);
    }

    @Override
  public int getMaxFieldSize() throws SQLException {
    // This and the following Statement getters and controls read or act on the driver statement
    // directly.
    return preparedStmt.getMaxFieldSize();
  }

  @Override
  public int getMaxRows() throws SQLException {
    return preparedStmt.getMaxRows();
  }

  @Override
  public int getQueryTimeout() throws SQLException {
    return preparedStmt.getQueryTimeout();
  }

  @Override
  public void cancel() throws SQLException {
    // Cancellation is passed to the driver statement; a query interrupted this way fails inside
    // execute or executeQuery, where its exception is wrapped.
    preparedStmt.cancel();
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    return preparedStmt.getWarnings();
  }

  @Override
  public void clearWarnings() throws SQLException {
    preparedStmt.clearWarnings();
  }

  @Override
  public ResultSet getResultSet() throws SQLException {
    // Returns the driver's result set as is, without the AtcResultSet wrapper that executeQuery
    // adds.
    return preparedStmt.getResultSet();
  }

  @Override
  public int getUpdateCount() throws SQLException {
    return preparedStmt.getUpdateCount();
  }

  @Override
  public boolean getMoreResults() throws SQLException {
    // Moves the driver statement to its next result; the result it returns is reached through
    // getResultSet above, also unwrapped.
    return preparedStmt.getMoreResults();
  }

  @Override
  public int getFetchDirection() throws SQLException {
    return preparedStmt.getFetchDirection();
  }

  @Override
  public int getFetchSize() throws SQLException {
    return preparedStmt.getFetchSize();
  }

  @Override
  public int getResultSetConcurrency() throws SQLException {
    return preparedStmt.getResultSetConcurrency();
  }

  @Override
  public int getResultSetType() throws SQLException {
    return preparedStmt.getResultSetType();
  }

  @Override
  public int[] executeBatch() throws SQLException {
    try {
      // Returns the driver's per-row update counts, one entry per row added through addBatch.
      return preparedStmt.executeBatch();
    } catch (SQLException e) {
      throw SqlUtils.wrapException(e, sql);
    } finally {
      // Runs on success and failure alike, so after any executeBatch call the recorded SQL list is
      // empty and batchCounter is 0, ready for a new batch.
      batchSqlCmds.clear();
      batchCounter = 0;
    }
  }

  @Override
  public boolean getMoreResults(int current) throws SQLException {
    // The current flag takes the JDBC constants that decide whether open result sets are closed or
    // kept.
    return preparedStmt.getMoreResults(current);
  }

  @Override
  public ResultSet getGeneratedKeys() throws SQLException {
    // Generated keys come from the driver unwrapped, like getResultSet.
    return preparedStmt.getGeneratedKeys();
  }

  @Override
  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    // The JDBC 4 setters from here on forward to the driver in the same way as the older ones.
    preparedStmt.setRowId(parameterIndex, x);
  }

  @Override
  public void setNString(int parameterIndex, String value) throws SQLException {
    preparedStmt.setNString(parameterIndex, value);
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    // The long length overload leaves any length limit to the driver.
    preparedStmt.setNCharacterStream(parameterIndex, value, length);
  }

  @Override
  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    preparedStmt.setNClob(parameterIndex, value);
  }

  @Override
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    preparedStmt.setClob(parameterIndex, reader, length);
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    preparedStmt.setBlob(parameterIndex, inputStream, length);
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    preparedStmt.setNClob(parameterIndex, reader, length);
  }

  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    preparedStmt.setSQLXML(parameterIndex, xmlObject);
  }

  @Override
  public int getResultSetHoldability() throws SQLException {
    return preparedStmt.getResultSetHoldability();
  }

  @Override
  public boolean isClosed() throws SQLException {
    // Closed state is read from the driver statement, so it reflects closes made on either object.
    return preparedStmt.isClosed();
  }

  @Override
  public void setPoolable(boolean poolable) throws SQLException {
    // The poolable hint is stored on the driver statement and read back by isPoolable.
    preparedStmt.setPoolable(poolable);
  }

  @Override
  public boolean isPoolable() throws SQLException {
    return preparedStmt.isPoolable();
  }

  @Override
  public void closeOnCompletion() throws SQLException {
    // Close-on-completion is set on the driver statement, so the driver decides when the statement
    // closes after its result sets are closed.
    preparedStmt.closeOnCompletion();
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    // The long and length-free stream overloads below are the JDBC 4 forms and reach the driver
    // unchanged.
    preparedStmt.setAsciiStream(parameterIndex, x, length);
  }

  @Override
  public boolean isCloseOnCompletion() throws SQLException {
    return preparedStmt.isCloseOnCompletion();
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    preparedStmt.setBinaryStream(parameterIndex, x, length);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    preparedStmt.setCharacterStream(parameterIndex, reader, length);
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    // Without a length, the driver reads the stream until its end.
    preparedStmt.setAsciiStream(parameterIndex, x);
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    preparedStmt.setBinaryStream(parameterIndex, x);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    preparedStmt.setCharacterStream(parameterIndex, reader);
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    preparedStmt.setNCharacterStream(parameterIndex, value);
  }

  @Override
  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    preparedStmt.setClob(parameterIndex, reader);
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    // The stream form of setBlob passes the InputStream to the driver for reading.
    preparedStmt.setBlob(parameterIndex, inputStream);
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    preparedStmt.setNClob(parameterIndex, reader);
  }

}
