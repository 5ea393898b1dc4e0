/*
 * Describes a lookup: the data type of its key, and the name and data type of each column.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.type.DataTypeEnum;

public interface LookupMeta {

	public DataTypeEnum getKeyType();

	public LookupColumnMeta[] getColumns();

	public interface LookupColumnMeta {

		public String getName();

		public DataTypeEnum getType();
	}
}
