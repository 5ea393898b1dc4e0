package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.db.IDriverMetadataProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * SPI for database providers
 */
public abstract class DriverMetadataProviderBase implements IDriverMetadataProvider {

	/**
	 * Returns null when this provider does not match, which lets the caller try the next provider.
	 */
	@Override
	public IDriverMetadata getMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
		// The URL is lower-cased before matching so providers compare against lower-case prefixes;
		// the product name is passed unchanged.
		if (this.isApplicable(toLower(metaData.getURL()), metaData.getDatabaseProductName(), metaData)) {
			return createMetadata(connection, metaData);
		}
		return null;
	}

	/**
	 * Null-safe toLowerCase
	 */
	private static String toLower(String s) {
		return (s == null) ? null : s.toLowerCase();
	}

	/**
	 * Checks if correct provider for connection.
	 * @param url lower-cased connection URL
	 * @param productName database product name
	 * @param metaData
	 * @return true if this provider is applicable
	 */
	protected abstract boolean isApplicable(String url, String productName, DatabaseMetaData metaData) throws SQLException;

	/**
	 * Creates the metadata object
	 */
	protected abstract IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException;
}
