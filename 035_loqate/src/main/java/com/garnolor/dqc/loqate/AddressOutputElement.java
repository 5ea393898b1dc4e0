/*
 * Describes one address output element: a required element name, picked from a dynamic value list,
 * is bound to a required string column; the name value itself comes from the base class.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression("${elementName}")
public class AddressOutputElement extends AddressElementBase{
	private String column;

	/**
	 * Overridden so the required and dynamic-list annotations can be attached; it returns the base
	 * class value unchanged.
	 */
	@Override
	@Required
	@DynamicValueList(source = "com.garnolor.dqc.loqate.AddressElementNameProvider")
	public String getElementName() {
		return super.getElementName();
	}

	@Required
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}
}
