package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Metadata for SQL92 compliant database
 */
public class Sql92Metadata extends DbBasedDriverMetadata {
	/** flag indicates that connected database has transactions */
	private final boolean supportsTransactions;

	/**
	 * Constructor
	 *
	 * @param connection database connection
	 * @throws SQLException on error
	 */
	public Sql92Metadata(final Connection connection) throws SQLException {
		this(connection, connection.getMetaData());
	}

	/**
	 * Constructor
	 *
	 * @param connection database connection
	 * @param metaData decorated metadata
	 * @throws SQLException on error
	 */
	public Sql92Metadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
		super(connection, metaData);
		// Decided once at construction and cached; the check may change the connection's
		// auto-commit state.
		supportsTransactions = determineTransactionsSupport();
	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "DEFAULT";
	}

	/** {@inheritDoc} */
	@Override
	public String getDefaultSchemaName() throws SQLException {
		// An empty string, not null, means no schema qualifier.
		return "";
	}

	@Override
	public boolean supportsTransactions() {
		return supportsTransactions;
	}

	@Override
	public boolean hasTruncateTable() { return false; }

	/**
	 * Determine, if the backend supports transactions.
	 *
	 * @return true, if the backend supports transactions
	 */
	private boolean determineTransactionsSupport() {
		try {
			if (!connection.getAutoCommit()) {
				return true;
			}
			// Switching auto-commit off is the actual test; a driver without transactions throws
			// here, which counts as no support. Auto-commit is then switched on again.
			connection.setAutoCommit(false);
			connection.setAutoCommit(true);
			return true;
		} catch (final SQLException e) {
			return false;
		}
	}
}
