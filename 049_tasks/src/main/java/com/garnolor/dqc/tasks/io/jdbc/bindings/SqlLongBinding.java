/*
 * Reads a whole-number column as a BigInteger, so values beyond long range survive; null for SQL
 * NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlLongBinding extends SqlBindingBase {

	public SqlLongBinding(int columnIndex) {
		super(columnIndex, false);
	}

	public SqlLongBinding(int columnIndex, boolean acceptString) {
		super(columnIndex, acceptString);
	}




	@Override
	public Object get(ResultSet rs) throws SQLException {
		// Text mode: '12.5' or blank gives null, since BigInteger accepts only integer text.
		if (acceptString) {
			try {
				String str = rs.getString(columnIndex);
				if (rs.wasNull() || StringUtil.trimToNull(str) == null)
					return null;
				return new BigInteger(str.trim());
			} catch (NumberFormatException ex) {
				return null;
			}
		} else {
			// Typed mode truncates toward zero, e.g. 12.9 gives 12 and -12.9 gives -12.
			BigDecimal bd = rs.getBigDecimal(columnIndex);
			return (rs.wasNull() || bd == null) ? null : bd.toBigInteger();
		}
	}



}
