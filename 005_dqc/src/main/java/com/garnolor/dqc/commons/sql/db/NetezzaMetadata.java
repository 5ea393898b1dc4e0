/*
 * Gives Netezza connections fixed answers on top of DbBasedDriverMetadata: a cancel invalidates
 * the connection, cancelUnfinishedResultSet reports true, TRUNCATE TABLE is available and the
 * default schema is an empty string. The Provider accepts only non-null URLs starting with
 * jdbc:netezza:.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class NetezzaMetadata extends DbBasedDriverMetadata {
	public NetezzaMetadata(final Connection con) throws SQLException {
		this(con, con.getMetaData());
	}

	public NetezzaMetadata(final Connection con, final DatabaseMetaData meta) throws SQLException {
		super(con, meta);
	}

	@Override
	public String getType() {
		return "NETEZZA";
	}

	private static class Provider extends DriverMetadataProviderBase {
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			if (url == null) {
				return false;
			}
			return url.startsWith("jdbc:netezza:");
		}

		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new NetezzaMetadata(connection, metaData);
		}
	}

	public static IDriverMetadataProvider PROVIDER = new Provider();

	@Override
	public boolean cancelInvalidatesConnection() {
		return true;
	}

	@Override
	public boolean cancelUnfinishedResultSet() {
		return true;
	}

	@Override
	public boolean hasTruncateTable() {
		return true;
	}

	@Override
	public String getDefaultSchemaName() throws SQLException {
		// there is no default schema in netezza
		return "";
	}
}
