/*
 * Reads a column as Boolean, returning null for SQL NULL.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlBooleanBinding extends SqlBindingBase {


	public SqlBooleanBinding(int columnIndex, boolean acceptString) {
		super(columnIndex, acceptString);
	}

	@Override
	public Object get(ResultSet rs) throws SQLException {
		// Text mode: blank gives null; otherwise Boolean.valueOf, so ' TRUE ' gives TRUE but 'yes'
		// or '1' gives FALSE.
		if (acceptString) {
			String value = rs.getString(columnIndex);
			if (rs.wasNull())
				return null;
			if (StringUtil.trimToNull(value) == null)
				return null;
			return Boolean.valueOf(value.trim());
		} else {
			// wasNull is needed since getBoolean yields false for NULL.
			boolean b = rs.getBoolean(columnIndex);
			if (rs.wasNull())
				return null;
			return b ? Boolean.TRUE : Boolean.FALSE;
		}
	}


}
