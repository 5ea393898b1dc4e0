/*
 * A JDBC Connection that forwards every call to a delegate with the same arguments. Only the
 * statement factory methods add a step: each sends the statement the delegate just created through
 * one of three protected wrap hooks before returning it. A subclass overrides a hook to return its
 * own wrapper, for example a PreparedStatementDecorator, and all twelve statement-creating
 * overloads pick it up with no further change. Exceptions from the delegate propagate unchanged.
 * Apart from the delegate reference the decorator keeps no state, so open, closed, transaction and
 * warning state all live in the delegate.
 */
package com.garnolor.dqc.commons.sql.decorator;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * implements {@link Connection} interface<br>
 *     wrap delegate calls of the {@link Connection} implementation; statements created by the delegate pass through
 *     {@link #wrapStatement(Statement)}, {@link #wrapPreparedStatement(PreparedStatement)} and
 *     {@link #wrapCallableStatement(CallableStatement)}
 */
public class ConnectionDecorator implements Connection {

    /**
     * Connection every call is passed to.
     */
    protected Connection delegate;

    /**
     *
     * @param delegate    {@link Connection} implementation
     */
    public ConnectionDecorator(Connection delegate) {
        // Not checked for null; a null delegate fails only at the first forwarded call, with a
        // NullPointerException.
        this.delegate = delegate;
    }

    /**
     * Wraps a statement created by the delegate; this implementation returns it unchanged.
     *
     * @param st    statement created by the delegate
     * @return statement handed to the caller
     */
    protected Statement wrapStatement(Statement st) {
        // Called only after the delegate has created the statement, so an override receives a
        // finished driver statement. Whatever the override returns, including null, is what the
        // caller gets.
        return st;
    }

    /**
     * Wraps a prepared statement created by the delegate; this implementation returns it unchanged.
     *
     * @param ps    prepared statement created by the delegate
     * @return prepared statement handed to the caller
     */
    protected PreparedStatement wrapPreparedStatement(PreparedStatement ps) {
        // Every prepareStatement overload ends here, including the generated-key and column
        // variants. A wrapper therefore sees each prepared statement, whichever overload made it.
        return ps;
    }

    /**
     * Wraps a callable statement created by the delegate; this implementation returns it unchanged.
     *
     * @param cs    callable statement created by the delegate
     * @return callable statement handed to the caller
     */
    protected CallableStatement wrapCallableStatement(CallableStatement cs) {
        // All three prepareCall overloads end here. It is a separate hook from
        // wrapPreparedStatement, so overriding that one leaves callable statements unwrapped.
        return cs;
    }

    @Override
    public Statement createStatement() throws SQLException {
        // The delegate creates the statement first. If that throws SQLException, the hook is never
        // called and the exception reaches the caller unchanged.
        return wrapStatement(delegate.createStatement());
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql));
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return wrapCallableStatement(delegate.prepareCall(sql));
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        // No statement is created, so no hook applies; the delegate alone translates the SQL text.
        return delegate.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        delegate.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return delegate.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        // Transaction control goes straight to the delegate. Commit and rollback act on the same
        // session that the wrapped statements run in.
        delegate.commit();
    }

    @Override
    public void rollback() throws SQLException {
        delegate.rollback();
    }

    @Override
    public void close() throws SQLException {
        // The decorator holds no resources of its own, so closing it only closes the delegate.
        // isClosed then reports the delegate's state.
        delegate.close();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        // The metadata object comes from the delegate and is not wrapped. Its getConnection
        // therefore refers to the delegate, not to this decorator.
        return delegate.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        delegate.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return delegate.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        delegate.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return delegate.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        // The isolation level is an int constant from Connection; it is passed unchecked, and the
        // delegate rejects levels it does not support.
        delegate.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return delegate.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return delegate.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        delegate.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        // The result-set type, concurrency and holdability numbers pass through unchanged, so
        // whether they are supported depends on the delegate. The statement still goes through the
        // same hook as the no-argument form.
        return wrapStatement(delegate.createStatement(resultSetType, resultSetConcurrency));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql, resultSetType, resultSetConcurrency));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return wrapCallableStatement(delegate.prepareCall(sql, resultSetType, resultSetConcurrency));
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return delegate.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        delegate.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        delegate.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return delegate.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        // Savepoints are the delegate's own objects and are not wrapped. When one is passed back
        // to rollback or releaseSavepoint, the delegate receives it exactly as the caller held it.
        return delegate.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return delegate.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        delegate.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        delegate.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return wrapStatement(delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return wrapCallableStatement(delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql, autoGeneratedKeys));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql, columnIndexes));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return wrapPreparedStatement(delegate.prepareStatement(sql, columnNames));
    }

    /**
     * LOB, XML, array and struct objects are created by the delegate and returned unwrapped; no
     * hook covers them.
     */
    @Override
    public Clob createClob() throws SQLException {
        return delegate.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return delegate.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return delegate.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return delegate.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        return delegate.isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Declared with SQLClientInfoException, as the interface requires, so only that subtype
        // can leave the client-info setters.
        delegate.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        delegate.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return delegate.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return delegate.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return delegate.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return delegate.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        delegate.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return delegate.getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // The executor goes to the delegate, which runs its abort work on it; the decorator adds
        // nothing before or after.
        delegate.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        // The timeout in milliseconds is forwarded unchecked; range rules, such as rejecting
        // negative values, are left to the delegate.
        delegate.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return delegate.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Both unwrap and isWrapperFor ask the delegate only, so the decorator's own type is never
        // matched. For example, isWrapperFor(ConnectionDecorator.class) returns whatever the
        // driver answers.
        return delegate.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return delegate.isWrapperFor(iface);
    }
}
