package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.sql.IDriverMetadata;

import java.sql.SQLException;

/**
 * Interface for classes wrapping database objects which can provide metadata about underlying driver.
 */
public interface IDriverMetadataHolder 
{
	/**
	 * Declared to throw SQLException, so callers must handle a failed lookup.
	 */
	IDriverMetadata getDriverMetadata() throws SQLException;
}
