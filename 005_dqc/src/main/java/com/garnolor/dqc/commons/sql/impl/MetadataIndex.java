/*
 * Holds one row of index metadata, meaning one column of one index, read by position from a
 * DatabaseMetaData.getIndexInfo result and adjustable afterwards through setters.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdIndex;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MetadataIndex implements IDmdIndex {

	private String catalog;
	private String schema;
	private String tableName;
	private boolean unique;
	private String indexName;
	private int ord;
	private String columnName;
	private boolean descending;


	/**
	 * @param rs result set opened on DatabaseMetaData.getIndexInfo
	 */
	MetadataIndex(ResultSet rs) throws SQLException {
		this.catalog = rs.getString(1);
		this.schema = rs.getString(2);
		this.tableName = rs.getString(3);
		// Column 4 is NON_UNIQUE in the JDBC layout, so it is negated.
		this.unique = !rs.getBoolean(4);
		// Column 5 (index qualifier) and column 7 (index type) are skipped.
		this.indexName = rs.getString(6);
		// This is the column's position within the index; a composite index on (a, b) yields two
		// objects, with ord 1 and ord 2.
		this.ord = rs.getInt(8);
		this.columnName = rs.getString(9);
		String descString = rs.getString(10);
		// ASC_OR_DESC is "A", "D" or null; only "D" marks descending, so null (sort order not
		// supported) reads as ascending.
		this.descending = descString != null && descString.equals("D");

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
	public boolean isUnique() {
		return this.unique;
	}

	@Override
	public String getIndexName() {
		return this.indexName;
	}

	@Override
	public int getOrd() {
		return this.ord;
	}

	@Override
	public String getColumnName() {
		return this.columnName;
	}

	@Override
	public boolean isDescending() {
		return this.descending;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}
}
