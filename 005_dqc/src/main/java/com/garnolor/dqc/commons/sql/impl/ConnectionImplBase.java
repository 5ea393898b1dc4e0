/*
 * Base for connections that wrap a JDBC Connection, looking up driver metadata once and using it
 * to set fetch sizes and to draw sequence values. Statement creation and direct updates pass SQL
 * errors through SqlUtils.wrapException along with the SQL text. Savepoint and closed-state calls
 * go straight to the wrapped connection.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Collection;

public abstract class ConnectionImplBase implements IConnection {

	protected final Connection delegate;
	/**
	 * Filled on the first call of getDriverMetadata and reused afterwards.
	 */
	private IDriverMetadata driverMetadata = null;

	public ConnectionImplBase(Connection connection) {
		this.delegate = connection;
	}

	/**
	 * Synchronized so that concurrent first calls perform one lookup and all receive the same
	 * object.
	 */
	@Override
	public synchronized IDriverMetadata getDriverMetadata() throws SQLException {
		if (this.driverMetadata == null) {
			this.driverMetadata = DriverMetadataProvider.locateDriverMetadata(this.delegate);
		}
		return this.driverMetadata;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		try {
			PreparedStatement ps;
			ps = delegate.prepareStatement(sql);
			// A failure in the metadata lookup is wrapped the same way as a prepare failure, with
			// this SQL text.
			IDriverMetadata meta = this.getDriverMetadata();
			int fetchSize = meta.getDefaultBigDataFetchingSize();
			// A fetch size of zero or less keeps the driver's default.
			if (fetchSize > 0) {
				ps.setFetchSize(fetchSize);
			}
			return ps;
		} catch (SQLException e) {
			throw SqlUtils.wrapException(e, sql);
		}
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		try {
			CallableStatement cs = delegate.prepareCall(sql);
			IDriverMetadata meta = this.getDriverMetadata();
			int fetchSize = meta.getDefaultBigDataFetchingSize();
			if (fetchSize > 0) {
				cs.setFetchSize(fetchSize);
			}
			return cs;
		} catch (SQLException e) {
			throw SqlUtils.wrapException(e, sql);
		}
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		try {
			Statement stmt = delegate.createStatement();
			try {
				// The finally block closes the statement even when the update fails; an error from
				// close is wrapped as well.
				return stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw SqlUtils.wrapException(e, sql);
		}
	}

	@Override
	public ISqlStatement createSqlStatement(String sql) throws SQLException, SqlStatement.StatementCompilationException {
		return SqlStatement.createStatement(this, sql);
	}

	@Override
	public ISqlStatement createSqlStatement(String sql, Collection<String> expectedParameters) throws SQLException, SqlStatement.StatementCompilationException {
		return SqlStatement.createStatement(this, sql, expectedParameters);
	}

	@Override
	public void safeClose() {
		try {
			// Any Throwable from close is dropped, so callers in cleanup paths are not
			// interrupted.
			this.close();
		} catch (Throwable e) {
			// never mind
		}
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		this.delegate.releaseSavepoint(savepoint);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return this.delegate.setSavepoint();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return this.delegate.isClosed();
	}

	@Override
	public long nextId(String sequenceName) throws SQLException {
		// Sequence values come from the driver-specific metadata, not from this class.
		return getDriverMetadata().nextId(sequenceName);
	}

}
