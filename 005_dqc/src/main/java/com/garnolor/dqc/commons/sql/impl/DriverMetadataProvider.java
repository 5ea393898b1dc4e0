/*
 * Picks driver metadata for a raw connection: a connection that holds its own metadata supplies it
 * directly, and any other connection is looked up in the registry.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.DriverMetadataRegistry;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.internal.commons.sql.IDriverMetadataHolder;

import java.sql.Connection;
import java.sql.SQLException;

public class DriverMetadataProvider {

	public static IDriverMetadata locateDriverMetadata(Connection rawConnection) throws SQLException {
		if (rawConnection instanceof IDriverMetadataHolder) {
			return ((IDriverMetadataHolder) rawConnection).getDriverMetadata();
		} else {
			return DriverMetadataRegistry.getDriverMetadata(rawConnection);
		}
	}
}
