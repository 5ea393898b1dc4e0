/*
 * Reads a DATE, TIME or TIMESTAMP column, chosen by the SQL type fixed at construction, as a
 * java.util.Date, with null for SQL NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class SqlDateBinding extends SqlBindingBase  {

	private int type;


	public SqlDateBinding(int columnIndex, int type) {
		super(columnIndex, false);
		this.type = type;
	}

	@Override
	public Object get(ResultSet rs) throws SQLException {
		// getTimestamp is tried first; if it throws, getDate is tried, and if that also fails the
		// first exception is rethrown.
		if (type == Types.DATE) {
			Date date = null;
			try {
				date = rs.getTimestamp(columnIndex);
			} catch (RuntimeException e) {
				try {
					date = rs.getDate(columnIndex);
				} catch (Exception ex) {
					throw e;
				}
			} catch (SQLException e) {
				try {
					date = rs.getDate(columnIndex);
				} catch (Exception ex) {
					throw e;
				}
			}
			if (rs.wasNull() || date == null)
				return null;
			return date;
		} else if (type == Types.TIME) {
			Time time = rs.getTime(columnIndex);
			if (rs.wasNull() || time == null)
				return null;
			return new Date(time.getTime());
		} else if (type == Types.TIMESTAMP) {
			Timestamp date = rs.getTimestamp(columnIndex);
			if (rs.wasNull() || date == null)
				return null;
			// Returns a plain Date, keeping milliseconds but not the Timestamp's extra
			// nanoseconds.
			return new Date(date.getTime());
		} else {
			throw new IllegalStateException("unknown date type " + type);
		}
	}


}
