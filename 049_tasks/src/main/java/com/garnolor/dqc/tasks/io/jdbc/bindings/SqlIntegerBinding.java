/*
 * Reads a column as Integer, with null for SQL NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlIntegerBinding extends SqlBindingBase {

	public SqlIntegerBinding(int columnIndex) {
		this(columnIndex, false);
	}

	public SqlIntegerBinding(int columnIndex, boolean acceptString) {
		super(columnIndex, acceptString);
	}


	@Override
	public Object get(ResultSet rs) throws SQLException {
		// Text mode: blank text, decimals such as '1.0', and values beyond int range such as
		// '2147483648' all give null.
		if (acceptString) {
			try {
				String str = rs.getString(columnIndex);
				if (rs.wasNull() || StringUtil.trimToNull(str) == null)
					return null;
				return new Integer(str.trim());
			} catch (NumberFormatException ex) {
				return null;
			}
		} else {
			// getInt yields 0 for NULL, so wasNull tells a real 0 apart.
			int i = rs.getInt(columnIndex);
			return (rs.wasNull()) ? null : new Integer(i);
		}
	}

}
