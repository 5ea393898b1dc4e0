/*
 * Describes an HSQLDB connection to the metadata layer: fixed answers for type, catalog, maximum
 * table name length and TRUNCATE support, a default schema read from the database once and cached,
 * and column lists whose integer sizes are replaced by fixed widths. The nested Provider accepts
 * connections whose URL starts with jdbc:hsqldb: and wraps them in this class.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.impl.MetadataColumn;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class HsqldbMetadata extends DbBasedDriverMetadata {
	public static IDriverMetadataProvider PROVIDER = new Provider();

	public HsqldbMetadata(Connection con) throws SQLException {
		this(con, con.getMetaData());
	}

	public HsqldbMetadata(Connection con, DatabaseMetaData meta) throws SQLException {
		super(con, meta);
	}

	@Override
	public String getType() {
		return "HSQL";
	}

	@Override
	public String getDefaultCatalogName() throws SQLException {
		return null;
	}

	@Override
	public String getDefaultSchemaName() throws SQLException {
		// The schema is queried only while the cached value is null, so a query that returns null
		// is run again on the next call.
		if (schemaName == null) {
			final int majVer = metaData.getDatabaseMajorVersion();
			String query;
			// Major version 1 reads the session schema from INFORMATION_SCHEMA.SYSTEM_SESSIONINFO;
			// every other version asks for current_schema directly.
			if (majVer == 1) {
				query = "select value from INFORMATION_SCHEMA.SYSTEM_SESSIONINFO where key = 'SCHEMA'";
			} else {
				query = "VALUES (current_schema)";
			}
			this.schemaName = SqlUtils.fetchSingleRowValue(connection, query, String.class);
		}
		return schemaName;
	}

	@Override
	public int getMaxTableNameLength() {
		return 128;
	}

	private static class Provider extends DriverMetadataProviderBase {
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			if (url == null) {
				return false;
			}
			return url.startsWith("jdbc:hsqldb:");
		}

		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new HsqldbMetadata(connection, metaData);
		}
	}

	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	@Override
	public IDmdColumn[] getColumns(final String catalog, final String schema, final String tableName)
			throws SQLException {
		// Sizes are rewritten only on MetadataColumn instances; other IDmdColumn implementations
		// and a null array are returned unchanged.
		final IDmdColumn[] cols = super.getColumns(catalog, schema, tableName);
		if (cols != null) {
			for (final IDmdColumn col : cols) {
				if (col instanceof MetadataColumn) {
					final MetadataColumn mc = (MetadataColumn) col;
					// fixed sizes for the integer types
					switch (col.getType()) {
					case Types.TINYINT:
						mc.setSize(2);
						break;
					case Types.BIGINT:
						mc.setSize(19);
						break;
					case Types.INTEGER:
						mc.setSize(9);
						break;
					case Types.SMALLINT:
						mc.setSize(4);
						break;
					default:
						break;
					}
				}
			}
		}
		return cols;
	}

	@Override
	public boolean hasTruncateTable() {
		return false;
	}
}
