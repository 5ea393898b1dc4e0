/*
 * Reads a numeric column as BigDecimal, not Double, returning null for SQL NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlDoubleBinding extends SqlBindingBase {

	public SqlDoubleBinding(int columnIndex) {
		super(columnIndex, false);
	}

	public SqlDoubleBinding(int columnIndex, boolean acceptString) {
		super(columnIndex, acceptString);
	}




	@Override
	public Object get(ResultSet rs) throws SQLException {
		// Text mode: blank or unparsable text gives null instead of failing, e.g. ' 1.50 ' gives
		// 1.50 and 'n/a' gives null.
		if (acceptString) {
			try {
				String str = rs.getString(columnIndex);
				if (rs.wasNull() || StringUtil.trimToNull(str) == null)
					return null;
				return new BigDecimal(str.trim());
			} catch (NumberFormatException ex) {
				return null;
			}
		} else {
			BigDecimal bd = rs.getBigDecimal(columnIndex);
			return (rs.wasNull()) ? null : bd;
		}
	}




}
