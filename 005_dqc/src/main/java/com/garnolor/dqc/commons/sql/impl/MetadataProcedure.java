/*
 * Captures one stored procedure's catalog, schema and name by reading columns 1 to 3 of the
 * current row of a procedure metadata result set, so the caller must position the cursor before
 * constructing.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdProcedure;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MetadataProcedure implements IDmdProcedure {

	private final String catalog;
	private final String schema;
	private final String name;


	/**
	 * @param rs result set opened on DatabaseMetaData.getProcedures
	 */
	MetadataProcedure(ResultSet rs) throws SQLException {
		this.catalog = rs.getString(1);
		this.schema = rs.getString(2);
		this.name = rs.getString(3);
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
	public String getName() {
		return this.name;
	}
}
