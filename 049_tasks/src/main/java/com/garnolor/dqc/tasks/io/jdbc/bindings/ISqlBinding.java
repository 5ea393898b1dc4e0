/*
 * Contract for reading one column value from a result set's current row.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ISqlBinding {
	public Object get(ResultSet rs) throws SQLException;
}
