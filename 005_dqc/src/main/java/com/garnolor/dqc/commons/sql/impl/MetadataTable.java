/*
 * Describes one table or view in two ways: the package-private constructor copies catalog, schema,
 * name, type and remarks from the current row of a table metadata result set, while the public
 * no-argument constructor and the two setters build one by hand. Fields are not final because the
 * setters change them after construction. toString joins the non-null catalog and schema with dots
 * before the name.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdTable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MetadataTable implements IDmdTable {

	private String type;
	private String catalog;
	private String schema;
	private String tableName;
	private String comment;


	/**
	 * Empty table description, filled through the setters.
	 */
	public MetadataTable() {
	}

	/**
	 * @param rs result set opened on DatabaseMetaData.getTables
	 */
	MetadataTable(ResultSet rs) throws SQLException {
		this.catalog = rs.getString(1);
		this.schema = rs.getString(2);
		this.tableName = rs.getString(3);
		// Column 4 is TABLE_TYPE, e.g. TABLE, VIEW or SYNONYM; column 5 is REMARKS.
		this.type = rs.getString(4);
		this.comment = rs.getString(5);
	}

	@Override
	public String getType() {
		return this.type;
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
	public String getComment() {
		return this.comment;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String toString() {
		// Example: catalog null, schema "HR", name "EMP" and type "TABLE" give "HR.EMP (TABLE)",
		// while a null name or type prints as the text null.
		return part(this.catalog) + part(this.schema) + this.tableName + " (" + this.type + ")";
	}

	private static String part(String val) {
		return (val == null) ? "" : val + ".";
	}
}
