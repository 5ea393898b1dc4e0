/*
 * Reads a column with getString, returning null for SQL NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlStringBinding extends SqlBindingBase {



	/**
	 * acceptString is stored but get ignores it.
	 */
	public SqlStringBinding(int columnIndex, boolean acceptString) {
		super(columnIndex, acceptString);
	}



	@Override
	public Object get(ResultSet rs) throws SQLException {
		String s = rs.getString(columnIndex);
		if (rs.wasNull())
			return null;
		return s;
	}


}
