/*
 * Wraps another ISqlStatement and passes every call on to it unchanged, handing back its result
 * and letting its SQLException propagate. Subclasses override only the calls they need to change
 * and reach the wrapped statement through the protected delegate field. Any call a subclass does
 * not override keeps the delegate's behaviour, including its rule that named values set before
 * execute, executeUpdate, executeQuery or addBatch are bound at that call.
 */
package com.garnolor.dqc.commons.util.sql;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Forwards every {@link ISqlStatement} call to the delegate; subclasses override only what they change.
 */
public class DelegatingSqlStatement implements ISqlStatement {

    /**
     * Protected so that an overriding method can do its own work and still forward to the wrapped
     * statement. It is fixed at construction and not checked, so a null delegate makes the first
     * forwarded call fail with a NullPointerException.
     */
    protected final ISqlStatement delegate;

    public DelegatingSqlStatement(ISqlStatement delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public String[] getWarnings() {
        // Returns the delegate's array itself, with no copy made here.
        return delegate.getWarnings();
    }

    @Override
    public void addBatch() throws SQLException {
        // Binding and batching happen entirely in the delegate, so a subclass that changes
        // parameter values must do so before calling this.
        delegate.addBatch();
    }

    @Override
    public void cancel() throws SQLException {
        delegate.cancel();
    }

    @Override
    public void close() throws SQLException {
        delegate.close();
    }

    @Override
    public boolean execute() throws SQLException {
        return delegate.execute();
    }

    @Override
    public int executeUpdate() throws SQLException {
        return delegate.executeUpdate();
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // The ResultSet comes straight from the delegate; closing it and the statement is left to
        // the caller.
        return delegate.executeQuery();
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return delegate.getUpdateCount();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        return delegate.executeBatch();
    }

    @Override
    public void clearBatch() throws SQLException {
        delegate.clearBatch();
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return delegate.getResultSet();
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return delegate.getMoreResults();
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    @Override
    public void clean() throws SQLException {
        // Clears only values already bound to the underlying statement, as the interface
        // describes; values set by name but not yet bound are left to the delegate.
        delegate.clean();
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        delegate.setFetchSize(rows);
    }

    @Override
    public void setBigDecimal(String name, BigDecimal x) throws SQLException {
        delegate.setBigDecimal(name, x);
    }

    @Override
    public void setBinaryStream(String name, InputStream x, int length) throws SQLException {
        // The stream and its length go through as given; when the stream is read and who closes it
        // depend on the delegate.
        delegate.setBinaryStream(name, x, length);
    }

    @Override
    public void setBoolean(String name, boolean x) throws SQLException {
        delegate.setBoolean(name, x);
    }

    @Override
    public void setBoolean(String name, Boolean x) throws SQLException {
        // Boxed overloads forward the wrapper object as is, so a null value reaches the delegate,
        // which decides how to bind it.
        delegate.setBoolean(name, x);
    }

    @Override
    public void setByte(String name, byte x) throws SQLException {
        delegate.setByte(name, x);
    }

    @Override
    public void setByte(String name, Byte x) throws SQLException {
        delegate.setByte(name, x);
    }

    @Override
    public void setBytes(String name, byte[] x) throws SQLException {
        delegate.setBytes(name, x);
    }

    @Override
    public void setDate(String name, Date x) throws SQLException {
        delegate.setDate(name, x);
    }

    @Override
    public void setDouble(String name, double x) throws SQLException {
        delegate.setDouble(name, x);
    }

    @Override
    public void setDouble(String name, Double x) throws SQLException {
        delegate.setDouble(name, x);
    }

    @Override
    public void setFloat(String name, float x) throws SQLException {
        delegate.setFloat(name, x);
    }

    @Override
    public void setFloat(String name, Float x) throws SQLException {
        delegate.setFloat(name, x);
    }

    @Override
    public void setInt(String name, int x) throws SQLException {
        delegate.setInt(name, x);
    }

    /**
     * Unlike the other setters, this one declares no SQLException, matching the interface, so an
     * override here cannot throw a checked SQL error.
     */
    @Override
    public void setInteger(String name, Integer integer) {
        delegate.setInteger(name, integer);
    }

    @Override
    public void setLong(String name, long x) throws SQLException {
        delegate.setLong(name, x);
    }

    @Override
    public void setLong(String name, Long x) throws SQLException {
        delegate.setLong(name, x);
    }

    @Override
    public void setShort(String name, short x) throws SQLException {
        delegate.setShort(name, x);
    }

    @Override
    public void setShort(String name, Short x) throws SQLException {
        delegate.setShort(name, x);
    }

    @Override
    public void setString(String name, String x) throws SQLException {
        delegate.setString(name, x);
    }

    @Override
    public void setTime(String name, Time x) throws SQLException {
        // Being the last setter, this shows the pattern for any setter added to the interface: it
        // needs a forwarding override here too, or this class no longer compiles.
        delegate.setTime(name, x);
    }
}
