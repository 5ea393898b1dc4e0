/*
 * Contract for building driver metadata from an open connection and its DatabaseMetaData.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public interface IDriverMetadataProvider {
	IDriverMetadata getMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException;
}
