package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdColumn;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One column of a table as reported by DatabaseMetaData.getColumns, or built through the setters.
 * Values are read by position, so the indexes must follow the fixed column order of getColumns.
 */
public class MetadataColumn implements IDmdColumn {

	private String catalog;
	private String schema;
	private String tableName;
	private String columnName;
	private int type;
	private String typeName;
	private int size;
	private int decimals;
	private boolean nullable;
	private String comment;
	private int ord;


	/**
	 * Empty column description, filled through the setters.
	 */
	public MetadataColumn() {
	}

	/**
	 * @param rs result set opened on DatabaseMetaData.getColumns
	 */
	MetadataColumn(ResultSet rs) throws SQLException {
		// Catalog and schema may be null when the database does not support them.
		this.catalog = rs.getString(1);
		this.schema = rs.getString(2);
		this.tableName = rs.getString(3);
		this.columnName = rs.getString(4);
		// Column 5 is DATA_TYPE (java.sql.Types), 7 COLUMN_SIZE and 9 DECIMAL_DIGITS; columns 8
		// and 10 are not read.
		this.type = rs.getInt(5);
		this.typeName = rs.getString(6);
		// getInt yields 0 for SQL NULL, so a missing size or scale reads as 0, not as a negative
		// value.
		this.size = rs.getInt(7);
		this.decimals = rs.getInt(9);
		// Column 11 is NULLABLE; only columnNullable counts, an unknown nullability does not.
		this.nullable = rs.getInt(11) == DatabaseMetaData.columnNullable;
		// Column 12 is REMARKS and may be null.
		this.comment = rs.getString(12);
		// Column 17 is ORDINAL_POSITION of the column within the table, starting at 1.
		this.ord = rs.getInt(17);
	}

	/**
	 * Corrects values that drivers report for result set columns whose type has no fixed precision: a numeric
	 * column with a negative scale (e.g. -127 for an Oracle NUMBER without precision) holds floating point values and
	 * becomes {@link Types#DOUBLE} without decimals, and a negative size (unknown length) becomes 0.
	 */
	public void correctDataTypeNature() {
		// Only the type and scale change here; the size is kept unless it is negative. Example:
		// NUMERIC, size 0, decimals -127 becomes DOUBLE, size 0, decimals 0.
		if ((this.type == Types.NUMERIC || this.type == Types.DECIMAL) && this.decimals < 0) {
			this.type = Types.DOUBLE;
			this.decimals = 0;
		}
		if (this.size < 0) {
			this.size = 0;
		}
	}

	@Override
	public String getCatalog() {
		return this.catalog;
	}

	@Override
	public String getSchema() {
		return this.schema;
	}

	@Override
	public String getTableName() {
		return this.tableName;
	}

	@Override
	public String getColumnName() {
		return this.columnName;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public String getTypeName() {
		return this.typeName;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public int getDecimals() {
		return this.decimals;
	}

	@Override
	public boolean isNullable() {
		return this.nullable;
	}

	@Override
	public String getComment() {
		return this.comment;
	}

	@Override
	public int getOrd() {
		return this.ord;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
