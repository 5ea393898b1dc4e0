package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * A column on a non-mappable output endpoint, described only by its name and type category.
 */
public interface INonMappableOutputEndPointColumn {
	/** 
	 * This method returns a name of the column.
	 * */
	public String getName();
	/**
	 * This method returns a type for the column.
	 * */
	public IColumnTypeEnum getType();
}
