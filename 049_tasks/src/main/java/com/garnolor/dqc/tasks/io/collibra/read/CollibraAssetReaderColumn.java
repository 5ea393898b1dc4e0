/*
 * Describes one output column of the Collibra asset reader: besides the inherited column settings
 * it carries a Collibra attribute type name, which CollibraAssetReaderProcessor resolves to an id
 * and whose Collibra data type must fit this column's type in checkType.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

@Compatible({"com.garnolor.dqc.tasks.common.column.ShadowColumnDef", "com.garnolor.dqc.tasks.common.column.ColumnDef",
		"com.garnolor.dqc.tasks.flow.AddedColumn", "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
		"com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn", "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
		"com.garnolor.dqc.webServices.steps.input.Column", "com.garnolor.dqc.webServices.steps.input.ShadowColumn"})
@DisplayExpression("${name}:${type}")
public class CollibraAssetReaderColumn extends ColumnDef{
	
	// Sent as the name filter of the attribute type request; a name that returns no records only
	// logs a warning and the column gets no attribute id.
	private String collibraAttributeType;

	@Required
	public String getCollibraAttributeType() {
		return collibraAttributeType;
	}

	public void setCollibraAttributeType(String collibraAttributeType) {
		this.collibraAttributeType = collibraAttributeType;
	}

}
