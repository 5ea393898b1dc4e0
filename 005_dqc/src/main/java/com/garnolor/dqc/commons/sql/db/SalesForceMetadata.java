package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.wrap.SalesForceDatabaseMetaDataWrap;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Metadata driver for SalesForce DB.
 */
public class SalesForceMetadata extends DbBasedDriverMetadata {
	/**
	 * Singleton provider for this type of metadata.
	 */
	public static IDriverMetadataProvider PROVIDER = new Provider();

	/**
	 * Constructor
	 * @param connection database connection to connected database
	 * @param metaData actual database connection metadata
	 * @throws SQLException on error
	 */
	public SalesForceMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
		// The metadata is wrapped before it reaches the base class, so every inherited lookup goes
		// through the Salesforce-specific wrapper.
		super(connection, new SalesForceDatabaseMetaDataWrap(metaData));
	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "SALES_FORCE";
	}

	@Override
	public boolean hasTruncateTable() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String getDefaultSchemaName() throws SQLException {
		// Null means no default schema for this source.
		return null;
	}

	/**
	 * Provider for this type of metadata.
	 */
	private static class Provider extends DriverMetadataProviderBase {

		/** {@inheritDoc} */
		@Override
		protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
			if (url == null) {
				return false;
			}
			// Detected by the JDBC URL prefix rather than the product name; a null URL never
			// matches.
			return url.startsWith("jdbc:sforce:");
		}

		/** {@inheritDoc} */
		@Override
		protected IDriverMetadata createMetadata(final Connection connection, final DatabaseMetaData metaData)
				throws SQLException {
			return new SalesForceMetadata(connection, metaData);
		}
	}
}
