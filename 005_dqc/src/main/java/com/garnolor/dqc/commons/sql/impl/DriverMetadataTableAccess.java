package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDriverMetadata;

import java.sql.SQLException;

/**
 * Interface with IDriverMetadata protected methods that are allowed to use in sub-classes outside the package.
 */
public interface DriverMetadataTableAccess extends IDriverMetadata {
	/**
	 * Makes these calls public so subclasses outside the package, such as the caching decorator,
	 * can call them on the wrapped metadata.
	 */
	IDmdTable resolveAlias(String catalog, String schema, String name)
			throws SQLException;

	IDmdIndex[] getIndexes(String catalog, String schema, String tableName,
						   boolean approximate) throws SQLException;
}
