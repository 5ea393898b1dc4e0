/*
 * Adapts DbBasedDriverMetadata to Microsoft Access: VARCHAR capped at 255, no default schema, lazy
 * structure loading on and no TRUNCATE TABLE. Its Provider matches on the reported product name
 * rather than on the URL.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class MsaccessMetadata extends DbBasedDriverMetadata {

	public MsaccessMetadata(final Connection con) throws SQLException {
		this(con, con.getMetaData());
	}

	public MsaccessMetadata(final Connection con, final DatabaseMetaData meta) throws SQLException {
		super(con, meta);
	}

	@Override
	public int getMaxVarcharSize() {
		// Callers asking for the widest VARCHAR get 255 here whatever the DatabaseMetaData
		// reports.
		return 255;
	}

	@Override
	public String getType() {
		return "MSACCESS";
	}

	@Override
	public String getDefaultSchemaName() throws SQLException {
		return null;
	}

	private static class Provider extends DriverMetadataProviderBase {
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			// The constant is the receiver, so a null product yields false rather than a
			// NullPointerException; case is ignored, so ACCESS or Access also match.
			return "access".equalsIgnoreCase(product);
		}

		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new MsaccessMetadata(connection, metaData);
		}
	}

	public static IDriverMetadataProvider PROVIDER = new Provider();

	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	@Override
	public boolean hasTruncateTable() {
		return false;
	}
}
