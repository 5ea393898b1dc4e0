package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a table's primary key. A key over two columns yields two instances with ord 1 and
 * 2. All fields are final.
 */
public class MetadataPrimaryKey implements IDmdPrimaryKey {

	private final String catalog;
	private final String schema;
	private final String tableName;
	private final String columnName;
	private final int ord;
	private final String pkName;


	/**
	 * @param rs result set opened on DatabaseMetaData.getPrimaryKeys
	 */
	MetadataPrimaryKey(ResultSet rs) throws SQLException {
		// Indexes follow the fixed column order of getPrimaryKeys.
		this.catalog = rs.getString(1);
		this.schema = rs.getString(2);
		this.tableName = rs.getString(3);
		this.columnName = rs.getString(4);
		// Column 5 is KEY_SEQ, the position of the column within the key starting at 1; column 6
		// is PK_NAME, which may be null.
		this.ord = rs.getInt(5);
		this.pkName = rs.getString(6);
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
	public String getPkName() {
		return this.pkName;
	}

	@Override
	public String getColumnName() {
		return this.columnName;
	}

	@Override
	public int getOrd() {
		return this.ord;
	}
}
