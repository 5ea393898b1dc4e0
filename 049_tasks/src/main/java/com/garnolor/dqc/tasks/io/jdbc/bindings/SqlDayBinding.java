/*
 * Reads a date-like column through the parent binding, then passes the result, which may be null,
 * to SqlUtils.correctReadDateToDay and returns what that gives.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class SqlDayBinding extends SqlDateBinding  {


	public SqlDayBinding(int columnIndex, int type) {
		super(columnIndex, type);
	}


	@Override
	public Object get(ResultSet rs) throws SQLException {
		Date d = (Date) super.get(rs);
		return SqlUtils.correctReadDateToDay(d);
	}



}
