package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.resourcepool.IResourceCreator;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

public class ConnectionCreator implements IResourceCreator<AtcConnection> {

	private final DataSource dataSource;
	private final ILogger logger;
	/**
	 * Not final. A blank value is trimmed to null, meaning none was configured. If null, it is
	 * filled on the first isUsable call and reused for every later connection.
	 */
	private String validationQuery;

	public ConnectionCreator(DataSource dataSource, ILogger logger, String validationQuery) {
		this.dataSource = dataSource;
		this.logger = logger;
		this.validationQuery = StringUtil.trimToNull(validationQuery);
	}

	@Override
	public AtcConnection createResource() throws Exception {
		Connection conn = dataSource.getConnection();
		return AtcConnection.create(conn, logger);
	}

	@Override
	public void disposeResource(AtcConnection resource) {
		try {
			resource.close();
		} catch (SQLException e) {
			logger.warn("Problem when closing sql connection.", e);
		}
	}

	@Override
	public boolean isUsable(AtcConnection conn) {
		if (conn == null) {
			return false;
		}

		try {
			if (validationQuery == null) {
				// Takes the query from the first connection's driver metadata. That query then
				// applies to all connections this creator checks.
				validationQuery = conn.getDriverMetadata().getConnectionValidationQuery();
			}

			if (validationQuery != null) {
				return isValidationQueryUsable(conn);
			}

			return isDbMetaDataUsable(conn);

		} catch (Throwable t) {
			try {conn.close();} catch (Throwable t2) { /* ignore */ }
			return false;
		}
	}

	private boolean isValidationQueryUsable(Connection conn) throws SQLException {
		PreparedStatement st = conn.prepareStatement(validationQuery);
		try {
			ResultSet rs = st.executeQuery();
			try {
				// The result of next() is ignored. An empty result still counts as usable; only an
				// exception fails the check.
				rs.next();
				return true;
			} finally {
				SqlUtils.safeResultSetClose(rs);
			}
		} finally {
			SqlUtils.safeStatementClose(st);
		}
	}

	private boolean isDbMetaDataUsable(Connection conn) throws SQLException {
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet rs = meta.getCatalogs();
		try {
		    // An empty catalog list still passes; only an exception fails.
		    rs.next();
		    return true;
		} finally {
			SqlUtils.safeResultSetClose(rs);
		}
	}
}
