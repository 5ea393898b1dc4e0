/*
 * Turns the column descriptions of a JDBC ResultSetMetaData into column metadata objects, one per
 * result column, in order.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdColumn;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Resultset from dbMetadata (with columns we need)
 */
public class DbMetadataResultSet {

	private ResultSetMetaData metaData;

	public DbMetadataResultSet(ResultSetMetaData metaData) {
		this.metaData = metaData;
	}

	protected MetadataColumn createMetadataColumn(int index) throws SQLException {
		MetadataColumn mc = new MetadataColumn();
		mc.setColumnName(metaData.getColumnName(index));
		mc.setType(metaData.getColumnType(index));
		mc.setTypeName(metaData.getColumnTypeName(index));
		mc.setSize(metaData.getPrecision(index));
		mc.setDecimals(metaData.getScale(index));
		// Only ResultSetMetaData.columnNullable (1) counts as nullable; columnNoNulls and
		// columnNullableUnknown both give false.
		mc.setNullable(metaData.isNullable(index) == 1);
		// Ord keeps the 1-based JDBC index, so the first column has ord 1.
		mc.setOrd(index);

		mc.correctDataTypeNature();
		return mc;
	}

	public IDmdColumn[] read() throws SQLException {
		// With no metadata the result is an empty array.
		if (this.metaData == null) {
			return new IDmdColumn[0];
		}

		int cSize = this.metaData.getColumnCount();
		IDmdColumn[] cols = new IDmdColumn[cSize];
		for (int i = 1; i <= cSize; i++) {
			cols[i - 1] = createMetadataColumn(i);
		}
		return cols;
	}
}
