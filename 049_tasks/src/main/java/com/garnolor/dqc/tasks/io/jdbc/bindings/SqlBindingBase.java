/*
 * Static factories inspect a column's JDBC metadata and build the binding that reads it as a given
 * Java type. Boolean, integer, long, double and string bindings learn whether the column holds
 * character data, so they can parse text. Date and day bindings receive the raw SQL type, after a
 * check that rejects columns that cannot yield a date. The same 1-based index serves the metadata
 * lookup and later reads.
 */
package com.garnolor.dqc.tasks.io.jdbc.bindings;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public abstract class SqlBindingBase implements ISqlBinding {

	protected final int columnIndex;

	/**
	 * Set from isStringType by the factories; the numeric and boolean subclasses then read text
	 * and parse it.
	 */
	protected final boolean acceptString;

	public SqlBindingBase(int columnIndex, boolean acceptString) {
		super();
		this.columnIndex = columnIndex;
		this.acceptString = acceptString;
	}


	/**
	 * True only for CHAR, VARCHAR, LONGVARCHAR, NCHAR, NVARCHAR and LONGNVARCHAR; CLOB and all
	 * other types count as non-string.
	 */
	private static boolean isStringType(ResultSetMetaData metaData, int index) throws SQLException {
		int sqlType = metaData.getColumnType(index);
		if (sqlType != Types.CHAR && sqlType != Types.VARCHAR &&
			sqlType != Types.LONGNVARCHAR && sqlType != Types.LONGVARCHAR &&
			sqlType != Types.NVARCHAR && sqlType != Types.NCHAR) {
			return false;
		} else {
			return true;
		}
	}

	public static SqlBooleanBinding createBooleanBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		return new SqlBooleanBinding(columnIndex, isStringType(metaData, columnIndex));
	}


	/**
	 * DATE, TIME and TIMESTAMP pass directly; any other type passes only if the driver's column
	 * class name loads as a subclass of java.util.Date, e.g. java.sql.Timestamp reported for a
	 * vendor-specific type. A null class name or a class that fails to load counts as not
	 * convertible, and the SQLException names the column and its type name.
	 */
	private static void checkDateTypevalidity(int type, int columnIndex, ResultSetMetaData metaData) throws SQLException {
		if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
		} else {
			boolean ok = false;
			String sqlType = metaData.getColumnClassName(columnIndex);
			if (sqlType != null) {
				try {
					Class<?> c = ReflectionUtil.loadClass(sqlType);
					ok =  Date.class.isAssignableFrom(c);
				} catch (Throwable e) {
					// class not loadable: treated as not convertible
				}
			}
			if (!ok) {
				throw new SQLException("The type of column " + metaData.getColumnName(columnIndex) + " (" + metaData.getColumnTypeName(columnIndex) + ") does not seem to be convertible to date");
			}
		}
	}

	public static SqlDateBinding createDateBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		int type = metaData.getColumnType(columnIndex);
		checkDateTypevalidity(type, columnIndex, metaData);
		return new SqlDateBinding(columnIndex, type);
	}

	public static SqlDayBinding createDayBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		int type = metaData.getColumnType(columnIndex);
		checkDateTypevalidity(type, columnIndex, metaData);
		return new SqlDayBinding(columnIndex, type);
	}


	public static SqlIntegerBinding createIntegerBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		return new SqlIntegerBinding(columnIndex, isStringType(metaData, columnIndex));
	}


	public static SqlStringBinding createStringBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		return new SqlStringBinding(columnIndex, isStringType(metaData, columnIndex));
	}

	public static SqlLongBinding createLongBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		return new SqlLongBinding(columnIndex, isStringType(metaData, columnIndex));
	}

	public static SqlDoubleBinding createDoubleBinding(int columnIndex, ResultSetMetaData metaData) throws SQLException {
		return new SqlDoubleBinding(columnIndex, isStringType(metaData, columnIndex));
	}


}
