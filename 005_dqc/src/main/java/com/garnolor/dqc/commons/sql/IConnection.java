/*
 * Declares what callers do with a database connection: prepare JDBC statements and calls, run
 * plain updates, build compiled SqlStatement objects with or without a collection of parameter
 * names, commit or roll back, set and release savepoints, fetch sequence ids and close. Unlike
 * close, safeClose declares no checked exception.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Collection;

public interface IConnection {

    public IDriverMetadata getDriverMetadata() throws SQLException;

    public PreparedStatement prepareStatement(String sql) throws SQLException;

    public CallableStatement prepareCall(String sql) throws SQLException;

    public int executeUpdate(String sql) throws SQLException;

    public ISqlStatement createSqlStatement(String sql) throws SQLException, SqlStatement.StatementCompilationException;

    public ISqlStatement createSqlStatement(String sql, Collection<String> parameters) throws SQLException, SqlStatement.StatementCompilationException;

    public boolean isTransactional();

    public void commitTransaction() throws SQLException;

    public void rollbackTransaction() throws SQLException;

    public void close() throws SQLException;

    public void safeClose();

    public Savepoint setSavepoint() throws SQLException;

    public void releaseSavepoint(Savepoint savepoint) throws SQLException;

    public boolean isClosed() throws SQLException;

    public long nextId(String sequenceName) throws SQLException;

}
