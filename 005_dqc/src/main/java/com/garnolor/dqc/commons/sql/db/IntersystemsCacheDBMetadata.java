/*
 * Supplies fixed answers for InterSystems Caché connections: no default catalog, a default schema
 * of SQLUser, no catalog support, lazy structure loading and TRUNCATE TABLE available. All other
 * behaviour is inherited from DbBasedDriverMetadata, which receives the connection and
 * DatabaseMetaData passed to the constructor.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class IntersystemsCacheDBMetadata extends DbBasedDriverMetadata {
	public IntersystemsCacheDBMetadata(final Connection con) throws SQLException {
		this(con, con.getMetaData());
	}

	/**
	 * The one-argument constructor delegates here with con.getMetaData(), so both constructors
	 * hand the superclass the same pair.
	 */
	public IntersystemsCacheDBMetadata(final Connection con, final DatabaseMetaData meta) throws SQLException {
		super(con, meta);
	}

	@Override
	public String getType() {
		return "INTERSYSTEMSCACHEDB";
	}

	@Override
	public String getDefaultCatalogName() throws SQLException {
		return null;
	}

	@Override
	public String getDefaultSchemaName() throws SQLException {
		return "SQLUser";
	}

	@Override
	public boolean supportsCatalogs() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLazyStructureLoading() {
		return true;
	}

	@Override
	public boolean hasTruncateTable() {
		return true;
	}

	private static class Provider extends DriverMetadataProviderBase {
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			if (url == null) {
				return false;
			}
			// Only URLs starting with jdbc:cache: match; a null URL is rejected before the prefix
			// check, so the check cannot throw.
			return url.startsWith("jdbc:cache:");
		}

		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new IntersystemsCacheDBMetadata(connection, metaData);
		}
	}

	/**
	 * Declared after the nested Provider class, but as a static initializer it still runs when
	 * this class is initialized, before any caller can read it.
	 */
	public static IDriverMetadataProvider PROVIDER = new Provider();

}
