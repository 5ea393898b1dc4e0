/*
 * Immutable record of one generated column: its position in the mapper's list, its generated
 * column name, the name it was added under, its data type and its role code.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.type.DataTypeEnum;

/**
 * Column description in columnTable with aggregation values
 *
 */
public class TableFormatColumn {

	private final int pos;
	
	private final String column;
	
	private final String name;
	
	private final DataTypeEnum type;
	
	/**
	 * One of the role codes of TableFormatMapper: 0 for source, 1 for extra, 2 for indicator or
	 * hidden.
	 */
	private final int role;
	
	public TableFormatColumn(int pos, String column, String name, DataTypeEnum type, int role) {
		this.pos = pos;
		this.column = column;
		this.name = name;
		this.type = type;
		this.role = role;
	}

	public int getPos() {
		return pos;
	}

	public String getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

	public DataTypeEnum getType() {
		return type;
	}

	public int getRole() {
		return role;
	}  
}
