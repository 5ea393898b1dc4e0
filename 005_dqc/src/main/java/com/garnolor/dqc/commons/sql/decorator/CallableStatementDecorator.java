/*
 * Adapts a JDBC CallableStatement to the CallableStatementDecorator type by forwarding each call,
 * with its arguments untouched, to the statement given at construction. The constructor passes
 * that same statement to the PreparedStatementDecorator superclass and also keeps it in
 * csDelegate. Every overriding method here calls csDelegate directly, the plain Statement and
 * PreparedStatement ones included, rather than going through the superclass. Results, returned
 * objects such as ResultSet, Connection and metadata, and any SQLException come back exactly as
 * the delegate produces them. This class holds no state besides the delegate reference, so the
 * call order follows JDBC and the driver: bind or register parameters, execute, then read OUT
 * values and check wasNull.
 */
package com.garnolor.dqc.commons.sql.decorator;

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
import java.util.Map;

/**
 * extends {@link PreparedStatementDecorator} and implements {@link CallableStatement} interface<br>
 *     wrap delegate calls of the {@link CallableStatement} implementation
 */
public class CallableStatementDecorator extends PreparedStatementDecorator implements CallableStatement {

    /**
     * Typed as CallableStatement so the OUT-parameter and named-parameter methods can be called on
     * it. It is not final, so a subclass that reassigns it sends every forwarding method in this
     * class to the new target.
     */
    protected CallableStatement csDelegate;

    /**
     *
     * @param csDelegate    {@link CallableStatement} implementation
     */
    public CallableStatementDecorator(CallableStatement csDelegate) {
        // The same reference goes to the superclass constructor. This constructor does no null
        // check, so unless the superclass rejects it, a null argument only shows up as a
        // NullPointerException on the first forwarded call.
        super(csDelegate);
        // Assigned only after super(...) returns, so any overridden method that the superclass
        // constructor invokes would still find csDelegate null.
        this.csDelegate = csDelegate;
    }

    /**
     * JDBC parameter indexes start at 1 and follow the order of the placeholders in the call text.
     * The delegate decides how to reject an index of 0 or one past the parameter count, because
     * nothing here checks it.
     */
    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        return csDelegate.getArray(parameterIndex);
    }

    /**
     * Name-based overloads take the procedure's parameter name. Nothing here translates between
     * names and indexes, so whether the two may be mixed on one statement is up to the driver.
     */
    @Override
    public Array getArray(String parameterName) throws SQLException {
        return csDelegate.getArray(parameterName);
    }

    /**
     * The scale argument is passed through unchanged. JDBC deprecates this two-argument form in
     * favour of getBigDecimal(int), which keeps the value's own scale.
     */
    @Override
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return csDelegate.getBigDecimal(parameterIndex, scale);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return csDelegate.getBigDecimal(parameterIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return csDelegate.getBigDecimal(parameterName);
    }

    /**
     * Returns whatever Blob the delegate hands back, with no wrapping added here, so its validity
     * follows the driver's rules for that object.
     */
    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        return csDelegate.getBlob(parameterIndex);
    }

    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        return csDelegate.getBlob(parameterName);
    }

    /**
     * JDBC reads a SQL NULL as false in this getter, so only a wasNull() call made right after it
     * tells a null apart from a real false.
     */
    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        return csDelegate.getBoolean(parameterIndex);
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        return csDelegate.getBoolean(parameterName);
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        return csDelegate.getByte(parameterIndex);
    }

    @Override
    public byte getByte(String parameterName) throws SQLException {
        return csDelegate.getByte(parameterName);
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        return csDelegate.getBytes(parameterIndex);
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        return csDelegate.getBytes(parameterName);
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        return csDelegate.getClob(parameterIndex);
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException {
        return csDelegate.getClob(parameterName);
    }

    /**
     * The Calendar supplies the time zone the driver uses to build the Date when the stored value
     * carries none. It reaches the delegate untouched, so the driver uses a shared Calendar
     * exactly as given.
     */
    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return csDelegate.getDate(parameterIndex, cal);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        return csDelegate.getDate(parameterIndex);
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return csDelegate.getDate(parameterName, cal);
    }

    @Override
    public Date getDate(String parameterName) throws SQLException {
        return csDelegate.getDate(parameterName);
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        return csDelegate.getDouble(parameterIndex);
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        return csDelegate.getDouble(parameterName);
    }

    /**
     * Statement-level settings such as fetch direction and size are read from the delegate. Values
     * set through this decorator and values set directly on the underlying statement are therefore
     * the same.
     */
    @Override
    public int getFetchDirection() throws SQLException {
        return csDelegate.getFetchDirection();
    }

    @Override
    public int getFetchSize() throws SQLException {
        return csDelegate.getFetchSize();
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        return csDelegate.getFloat(parameterIndex);
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        return csDelegate.getFloat(parameterName);
    }

    /**
     * A SQL NULL OUT value comes back as 0 here, so a following wasNull() call is the only way to
     * tell it from a real zero.
     */
    @Override
    public int getInt(int parameterIndex) throws SQLException {
        return csDelegate.getInt(parameterIndex);
    }

    @Override
    public int getInt(String parameterName) throws SQLException {
        return csDelegate.getInt(parameterName);
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        return csDelegate.getLong(parameterIndex);
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        return csDelegate.getLong(parameterName);
    }

    /**
     * The map links SQL user-defined type names to Java classes for custom mapping. It is
     * forwarded without being copied or checked.
     */
    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return csDelegate.getObject(parameterIndex, map);
    }

    /**
     * Unlike the primitive getters, this object getter returns null directly for a SQL NULL value.
     */
    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        return csDelegate.getObject(parameterIndex);
    }

    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return csDelegate.getObject(parameterName, map);
    }

    @Override
    public Object getObject(String parameterName) throws SQLException {
        return csDelegate.getObject(parameterName);
    }

    /**
     * The timeout is in seconds, and zero means no limit. The value is whatever was last set on
     * the delegate by any path.
     */
    @Override
    public int getQueryTimeout() throws SQLException {
        return csDelegate.getQueryTimeout();
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        return csDelegate.getRef(parameterIndex);
    }

    @Override
    public Ref getRef(String parameterName) throws SQLException {
        return csDelegate.getRef(parameterName);
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        return csDelegate.getShort(parameterIndex);
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        return csDelegate.getShort(parameterName);
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        return csDelegate.getString(parameterIndex);
    }

    @Override
    public String getString(String parameterName) throws SQLException {
        return csDelegate.getString(parameterName);
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return csDelegate.getTime(parameterIndex, cal);
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        return csDelegate.getTime(parameterIndex);
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return csDelegate.getTime(parameterName, cal);
    }

    @Override
    public Time getTime(String parameterName) throws SQLException {
        return csDelegate.getTime(parameterName);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return csDelegate.getTimestamp(parameterIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return csDelegate.getTimestamp(parameterIndex);
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return csDelegate.getTimestamp(parameterName, cal);
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return csDelegate.getTimestamp(parameterName);
    }

    /**
     * JDBC returns -1 here when the current result is a ResultSet or when there are no more
     * results. Together with execute() and getMoreResults(), this walks all results of a procedure
     * call.
     */
    @Override
    public int getUpdateCount() throws SQLException {
        return csDelegate.getUpdateCount();
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        return csDelegate.getURL(parameterIndex);
    }

    @Override
    public URL getURL(String parameterName) throws SQLException {
        return csDelegate.getURL(parameterName);
    }

    /**
     * OUT and INOUT parameters must be registered before execute(), or their values cannot be read
     * through the getters above. sqlType takes java.sql.Types codes, and scale sets the digits
     * after the decimal point for DECIMAL and NUMERIC.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        csDelegate.registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * typeName names a user-defined, REF or structured SQL type when the sqlType code alone cannot
     * identify it.
     */
    @Override
    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
        csDelegate.registerOutParameter(paramIndex, sqlType, typeName);
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        csDelegate.registerOutParameter(parameterIndex, sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        csDelegate.registerOutParameter(parameterName, sqlType, scale);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        csDelegate.registerOutParameter(parameterName, sqlType, typeName);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        csDelegate.registerOutParameter(parameterName, sqlType);
    }

    /**
     * The int-length stream overloads and the long-length ones further down are distinct JDBC
     * methods. Each is forwarded to its own counterpart, so the driver decides how many bytes to
     * read from the stream.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        csDelegate.setAsciiStream(parameterName, x, length);
    }

    /**
     * Named setters bind IN or INOUT procedure parameters by name. An INOUT parameter also needs
     * registerOutParameter before execution.
     */
    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        csDelegate.setBigDecimal(parameterName, x);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        csDelegate.setBinaryStream(parameterName, x, length);
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        csDelegate.setBoolean(parameterName, x);
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException {
        csDelegate.setByte(parameterName, x);
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        csDelegate.setBytes(parameterName, x);
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        csDelegate.setDate(parameterName, x, cal);
    }

    @Override
    public void setDate(String parameterName, Date x) throws SQLException {
        csDelegate.setDate(parameterName, x);
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException {
        csDelegate.setDouble(parameterName, x);
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException {
        csDelegate.setFloat(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        csDelegate.setCharacterStream(parameterName, reader, length);
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException {
        csDelegate.setInt(parameterName, x);
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException {
        csDelegate.setLong(parameterName, x);
    }

    /**
     * typeName gives the SQL type name for user-defined or REF parameters. For other types the
     * driver may ignore it.
     */
    @Override
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        csDelegate.setNull(parameterName, sqlType, typeName);
    }

    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException {
        csDelegate.setNull(parameterName, sqlType);
    }

    /**
     * The driver converts x to the java.sql.Types code in targetSqlType. For DECIMAL and NUMERIC,
     * scale counts the digits after the point: 12.345 with scale 2 is sent with two decimals,
     * rounded or cut as the driver does.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        csDelegate.setObject(parameterName, x, targetSqlType, scale);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        csDelegate.setObject(parameterName, x, targetSqlType);
    }

    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        csDelegate.setObject(parameterName, x);
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException {
        csDelegate.setShort(parameterName, x);
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException {
        csDelegate.setString(parameterName, x);
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        csDelegate.setTime(parameterName, x, cal);
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException {
        csDelegate.setTime(parameterName, x);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        csDelegate.setTimestamp(parameterName, x, cal);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        csDelegate.setTimestamp(parameterName, x);
    }

    @Override
    public void setURL(String parameterName, URL val) throws SQLException {
        csDelegate.setURL(parameterName, val);
    }

    /**
     * Reports on the most recent OUT-parameter getter call made on the delegate. Every getter here
     * forwards to the same csDelegate, so the answer matches the last read made through this
     * decorator unless other code read from the underlying statement in between. Call it right
     * after the getter it should describe.
     */
    @Override
    public boolean wasNull() throws SQLException {
        return csDelegate.wasNull();
    }

    /**
     * Unwrapping is delegated as is. A request for this decorator's own class or its superclass is
     * answered by the delegate alone, because this class adds no check of its own type.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return csDelegate.unwrap(iface);
    }

    /**
     * The String-taking execute methods come from Statement. They are forwarded as well, and
     * whether a prepared or callable statement accepts them is the delegate's decision.
     */
    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return csDelegate.executeQuery(sql);
    }

    /**
     * Returns the delegate's ResultSet as is, so reads from it do not pass through any decorator
     * code.
     */
    @Override
    public ResultSet executeQuery() throws SQLException {
        return csDelegate.executeQuery();
    }

    /**
     * Matches unwrap above: both consult only the delegate.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return csDelegate.isWrapperFor(iface);
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return csDelegate.executeUpdate(sql);
    }

    /**
     * Runs the prepared call with the parameters bound so far. The result is the delegate's row
     * count, or 0 for SQL that returns nothing.
     */
    @Override
    public int executeUpdate() throws SQLException {
        return csDelegate.executeUpdate();
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        csDelegate.setNull(parameterIndex, sqlType);
    }

    /**
     * Closing goes only to the delegate, since this class holds nothing else to release. JDBC
     * expects further calls on a closed statement to fail with SQLException.
     */
    @Override
    public void close() throws SQLException {
        csDelegate.close();
    }

    /**
     * This is the size limit in bytes for character and binary values, with zero meaning
     * unlimited. It is read from the delegate, so it reflects any earlier setMaxFieldSize call.
     */
    @Override
    public int getMaxFieldSize() throws SQLException {
        return csDelegate.getMaxFieldSize();
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        csDelegate.setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        csDelegate.setByte(parameterIndex, x);
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        csDelegate.setMaxFieldSize(max);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        csDelegate.setShort(parameterIndex, x);
    }

    /**
     * In JDBC, zero means no row limit for the ResultSets this statement produces.
     */
    @Override
    public int getMaxRows() throws SQLException {
        return csDelegate.getMaxRows();
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        csDelegate.setInt(parameterIndex, x);
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        csDelegate.setMaxRows(max);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        csDelegate.setLong(parameterIndex, x);
    }

    /**
     * JDBC states that for a prepared statement this may have no effect, because the SQL text was
     * already processed when the statement was prepared.
     */
    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        csDelegate.setEscapeProcessing(enable);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        csDelegate.setFloat(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        csDelegate.setDouble(parameterIndex, x);
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        csDelegate.setQueryTimeout(seconds);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        csDelegate.setBigDecimal(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        csDelegate.setString(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        csDelegate.setBytes(parameterIndex, x);
    }

    /**
     * JDBC allows cancel to be called from another thread while execute runs. It goes straight to
     * the delegate, and this class takes no lock.
     */
    @Override
    public void cancel() throws SQLException {
        csDelegate.cancel();
    }

    /**
     * Warnings are chained on the delegate. clearWarnings below resets that same chain, and JDBC
     * also clears it each time the statement is executed again.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return csDelegate.getWarnings();
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        csDelegate.setDate(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        csDelegate.setTime(parameterIndex, x);
    }

    @Override
    public void clearWarnings() throws SQLException {
        csDelegate.clearWarnings();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        csDelegate.setCursorName(name);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        csDelegate.setTimestamp(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        csDelegate.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return csDelegate.execute(sql);
    }

    /**
     * This method is deprecated in JDBC. It is forwarded unchanged, so whether it works depends on
     * the driver.
     */
    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        csDelegate.setUnicodeStream(parameterIndex, x, length);
    }

    /**
     * Returns the current result of an execute() call, or null when the current result is an
     * update count or there is no result left.
     */
    @Override
    public ResultSet getResultSet() throws SQLException {
        return csDelegate.getResultSet();
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        csDelegate.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Moves to the next result, and in this no-argument form it closes any ResultSet obtained from
     * getResultSet. To walk all results of a procedure, repeat it with getUpdateCount until this
     * returns false and the count is -1.
     */
    @Override
    public boolean getMoreResults() throws SQLException {
        return csDelegate.getMoreResults();
    }

    /**
     * Drops the values bound by earlier setters on the delegate, including those bound by name
     * through this decorator, because both paths reach the same statement.
     */
    @Override
    public void clearParameters() throws SQLException {
        csDelegate.clearParameters();
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        csDelegate.setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        csDelegate.setFetchDirection(direction);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        csDelegate.setObject(parameterIndex, x);
    }

    /**
     * This is a hint of rows to fetch per round trip, and zero leaves the choice to the driver.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        csDelegate.setFetchSize(rows);
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return csDelegate.getResultSetConcurrency();
    }

    /**
     * True means the first result is a ResultSet, read with getResultSet. False means an update
     * count or nothing, read with getUpdateCount. For portability, JDBC advises reading OUT
     * parameters only after all results have been processed.
     */
    @Override
    public boolean execute() throws SQLException {
        return csDelegate.execute();
    }

    @Override
    public int getResultSetType() throws SQLException {
        return csDelegate.getResultSetType();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        csDelegate.addBatch(sql);
    }

    @Override
    public void clearBatch() throws SQLException {
        csDelegate.clearBatch();
    }

    /**
     * Adds the delegate's current parameter set to its batch. Bound values stay in force, so the
     * next round only has to set the parameters that change.
     */
    @Override
    public void addBatch() throws SQLException {
        csDelegate.addBatch();
    }

    /**
     * Returns one update count per batched command, in the order they were added: three addBatch()
     * calls give an array of length 3. A failure arrives as the delegate's BatchUpdateException, a
     * subclass of SQLException, passed through unchanged.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        return csDelegate.executeBatch();
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        csDelegate.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        csDelegate.setRef(parameterIndex, x);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        csDelegate.setBlob(parameterIndex, x);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        csDelegate.setClob(parameterIndex, x);
    }

    /**
     * Returns exactly the object the delegate reports. This class does not substitute itself or
     * any wrapping connection.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return csDelegate.getConnection();
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        csDelegate.setArray(parameterIndex, x);
    }

    /**
     * Describes the columns of the ResultSet the call would return. JDBC lets the driver return
     * null when it cannot tell this before execution.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return csDelegate.getMetaData();
    }

    /**
     * current takes Statement.CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or CLOSE_ALL_RESULTS.
     * These choose what happens to ResultSets that are still open when moving on.
     */
    @Override
    public boolean getMoreResults(int current) throws SQLException {
        return csDelegate.getMoreResults(current);
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        csDelegate.setDate(parameterIndex, x, cal);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        return csDelegate.getGeneratedKeys();
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        csDelegate.setTime(parameterIndex, x, cal);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return csDelegate.executeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        csDelegate.setTimestamp(parameterIndex, x, cal);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        csDelegate.setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return csDelegate.executeUpdate(sql, columnIndexes);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        csDelegate.setURL(parameterIndex, x);
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return csDelegate.executeUpdate(sql, columnNames);
    }

    /**
     * Reports the count, types and modes of the call's parameters. Checking indexes against it
     * before binding or registering avoids errors from the delegate.
     */
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return csDelegate.getParameterMetaData();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        csDelegate.setRowId(parameterIndex, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        csDelegate.setNString(parameterIndex, value);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return csDelegate.execute(sql, autoGeneratedKeys);
    }

    /**
     * The N-prefixed setters bind national character data such as NCHAR, NVARCHAR and NCLOB
     * values, and they are forwarded like the plain character setters.
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        csDelegate.setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        csDelegate.setNClob(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        csDelegate.setClob(parameterIndex, reader, length);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return csDelegate.execute(sql, columnIndexes);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        csDelegate.setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        csDelegate.setNClob(parameterIndex, reader, length);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return csDelegate.execute(sql, columnNames);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        csDelegate.setSQLXML(parameterIndex, xmlObject);
    }

    /**
     * scaleOrLength is a scale for DECIMAL and NUMERIC targets and a length for stream or reader
     * values, as JDBC defines. It is passed on untouched.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        csDelegate.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return csDelegate.getResultSetHoldability();
    }

    /**
     * Reflects the delegate's state, so a statement closed directly or together with its
     * connection also reads as closed here.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return csDelegate.isClosed();
    }

    /**
     * This is only a hint to a statement pool, and nothing in this class acts on it.
     */
    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        csDelegate.setPoolable(poolable);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return csDelegate.isPoolable();
    }

    /**
     * Once set, the delegate closes itself when all of its dependent ResultSets are closed. This
     * class keeps no closed flag of its own, so isClosed stays accurate after such an automatic
     * close.
     */
    @Override
    public void closeOnCompletion() throws SQLException {
        csDelegate.closeOnCompletion();
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        csDelegate.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return csDelegate.isCloseOnCompletion();
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        csDelegate.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        csDelegate.setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * Setters without a length leave the driver to read until the end of the stream. A driver that
     * does not support them throws SQLFeatureNotSupportedException, which passes through here
     * unchanged.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        csDelegate.setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        csDelegate.setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        csDelegate.setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        csDelegate.setNCharacterStream(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        csDelegate.setClob(parameterIndex, reader);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        csDelegate.setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        csDelegate.setNClob(parameterIndex, reader);
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        return csDelegate.getRowId(parameterIndex);
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        return csDelegate.getRowId(parameterName);
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        csDelegate.setRowId(parameterName, x);
    }

    @Override
    public void setNString(String parameterName, String value) throws SQLException {
        csDelegate.setNString(parameterName, value);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        csDelegate.setNCharacterStream(parameterName, value, length);
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
        csDelegate.setNClob(parameterName, value);
    }

    @Override
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        csDelegate.setClob(parameterName, reader, length);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        csDelegate.setBlob(parameterName, inputStream, length);
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        csDelegate.setNClob(parameterName, reader, length);
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        return csDelegate.getNClob(parameterIndex);
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        return csDelegate.getNClob(parameterName);
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        csDelegate.setSQLXML(parameterName, xmlObject);
    }

    /**
     * Returns the delegate's SQLXML object. JDBC lets its content be read only once, so it should
     * go to a single consumer.
     */
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return csDelegate.getSQLXML(parameterIndex);
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return csDelegate.getSQLXML(parameterName);
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException {
        return csDelegate.getNString(parameterIndex);
    }

    @Override
    public String getNString(String parameterName) throws SQLException {
        return csDelegate.getNString(parameterName);
    }

    /**
     * The Reader comes from the delegate, so reading it after close() on this decorator depends on
     * the driver.
     */
    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return csDelegate.getNCharacterStream(parameterIndex);
    }

    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return csDelegate.getNCharacterStream(parameterName);
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return csDelegate.getCharacterStream(parameterIndex);
    }

    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException {
        return csDelegate.getCharacterStream(parameterName);
    }

    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException {
        csDelegate.setBlob(parameterName, x);
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException {
        csDelegate.setClob(parameterName, x);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        csDelegate.setAsciiStream(parameterName, x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        csDelegate.setBinaryStream(parameterName, x, length);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        csDelegate.setCharacterStream(parameterName, reader, length);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        csDelegate.setAsciiStream(parameterName, x);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        csDelegate.setBinaryStream(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        csDelegate.setCharacterStream(parameterName, reader);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        csDelegate.setNCharacterStream(parameterName, value);
    }

    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException {
        csDelegate.setClob(parameterName, reader);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        csDelegate.setBlob(parameterName, inputStream);
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        csDelegate.setNClob(parameterName, reader);
    }

    /**
     * Asks the driver to convert the value to type. An unsupported conversion raises SQLException
     * from the delegate, and type is not checked here beyond the generic signature.
     */
    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return csDelegate.getObject(parameterIndex, type);
    }

    /**
     * Name-based counterpart of the typed getter above, resolved by the delegate against the
     * procedure's parameter names.
     */
    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return csDelegate.getObject(parameterName, type);
    }

}
