/*
 * Pairs an alias entry with the table it points to. Every descriptive getter answers from the
 * alias entry itself; only getTarget and the second half of toString show the target.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableAlias;

/**
 * Alias for table.
 */
public class MetadataTableAlias implements IDmdTableAlias {

	private final IDmdTable source;
	private final IDmdTable target;

	public MetadataTableAlias(IDmdTable source, IDmdTable target) {
		super();
		this.source = source;
		this.target = target;
	}

	@Override
	public String getCatalog() {
		return this.source.getCatalog();
	}

	@Override
	public String getSchema() {
		return this.source.getSchema();
	}

	@Override
	public String getTableName() {
		return this.source.getTableName();
	}

	@Override
	public String getType() {
		return this.source.getType();
	}

	@Override
	public String getComment() {
		return this.source.getComment();
	}

	@Override
	public IDmdTable getTarget() {
		return this.target;
	}

	@Override
	public String toString() {
		// Prints as "source -> target", using each table's own toString.
		return this.source.toString() + " -> " + this.target.toString();
	}

}
