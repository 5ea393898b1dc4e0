package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdImportedKey;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a foreign key. A key over several columns yields one instance per column, told
 * apart by ord (KEY_SEQ, starting at 1). All fields are final, so an instance does not change
 * after construction.
 */
public class MetadataImportedKey implements IDmdImportedKey {

	private final String pkCatalog;
	private final String pkSchema;
	private final String pkTableName;
	private final String pkColumnName;
	private final String fkCatalog;
	private final String fkSchema;
	private final String fkTableName;
	private final String fkColumnName;
	private final int ord;
	private final String fkName;
	private final String pkName;


	/**
	 * @param rs result set opened on DatabaseMetaData.getImportedKeys
	 */
	MetadataImportedKey(ResultSet rs) throws SQLException {
		// Columns 1-4 describe the referenced (primary key) column, 5-8 the referencing (foreign
		// key) column.
		this.pkCatalog = rs.getString(1);
		// Catalogs and schemas may be null when the database does not support them.
		this.pkSchema = rs.getString(2);
		this.pkTableName = rs.getString(3);
		this.pkColumnName = rs.getString(4);
		this.fkCatalog = rs.getString(5);
		this.fkSchema = rs.getString(6);
		this.fkTableName = rs.getString(7);
		this.fkColumnName = rs.getString(8);
		// Column 9 is KEY_SEQ; the update and delete rules in columns 10 and 11 are not read.
		// Column 12 is FK_NAME and 13 PK_NAME, both may be null.
		this.ord = rs.getInt(9);
		this.fkName = rs.getString(12);
		this.pkName = rs.getString(13);
	}

	@Override
	public String getPkCatalog() {
		return this.pkCatalog;
	}

	@Override
	public String getPkSchema() {
		return this.pkSchema;
	}

	@Override
	public String getPkTableName() {
		return this.pkTableName;
	}

	@Override
	public String getPkName() {
		return this.pkName;
	}

	@Override
	public String getPkColumnName() {
		return this.pkColumnName;
	}

	@Override
	public String getFkCatalog() {
		return this.fkCatalog;
	}

	@Override
	public String getFkSchema() {
		return this.fkSchema;
	}

	@Override
	public String getFkTableName() {
		return this.fkTableName;
	}

	@Override
	public String getFkName() {
		return this.fkName;
	}

	@Override
	public String getFkColumnName() {
		return this.fkColumnName;
	}

	@Override
	public int getOrd() {
		return this.ord;
	}
}
