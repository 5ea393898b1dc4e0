/*
 * Holds one catalog and schema pair read from a DatabaseMetaData.getSchemas row, with blank values
 * trimmed to null.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * (Catalog, Schema) pair
 */
public class MetadataSchema implements IDmdSchema {


	private String catalog;
	private String schema;


	/**
	 * @param rs result set opened on DatabaseMetaData.getSchemas(catalog, schema)
	 */
	public MetadataSchema(ResultSet rs) throws SQLException {
		String catName = null;
		try {
			// Column 2 is TABLE_CATALOG; if reading it throws, the catalog stays null and the
			// schema is still read.
			catName = rs.getString(2);
		} catch (Throwable e) {
			// squash it
		}
		this.catalog = StringUtil.trimToNull(catName);
		this.schema = StringUtil.trimToNull(rs.getString(1));
	}


	@Override
	public String getCatalog() {
		return this.catalog;
	}

	@Override
	public String getSchema() {
		return this.schema;
	}
}
