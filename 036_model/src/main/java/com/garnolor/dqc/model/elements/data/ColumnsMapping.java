/*
 * Holds one column mapping: a target column name with its column type, an optional source column
 * name and a deleted flag. toString lists only the names that are set, for example "to:'A'
 * from:'B' ".
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Column;

public class ColumnsMapping {

	private String to;
	private String from;

	private ColumnType toType;

	private boolean deleted = false;

	public ColumnsMapping() {

	}

	/**
	 * Constructors that take a RuntimeDataType convert it with ColumnType.from. The target type
	 * has no setter, so it is fixed at construction, and the no-argument constructor leaves it
	 * null.
	 */
	public ColumnsMapping(String to, RuntimeDataType toType) {
		this.to = to;
		this.toType = ColumnType.from(toType);
	}

	public ColumnsMapping(String to, RuntimeDataType toType, String from) {
		this.to = to;
		this.toType = ColumnType.from(toType);
		this.from = from;
	}

	public ColumnsMapping(String to, ColumnType toType) {
		this.to = to;
		this.toType = toType;
	}

	public ColumnsMapping(String to, ColumnType toType, String from) {
		this.to = to;
		this.toType = toType;
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	@Column
	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (to != null) {
			sb.append("to:'").append(to).append("' ");
		}
		if (from != null) {
			sb.append("from:'").append(from).append("' ");
		}
		return sb.toString();
	}

	public ColumnType getToType() {
		return toType;
	}

	@Invisible
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

}
