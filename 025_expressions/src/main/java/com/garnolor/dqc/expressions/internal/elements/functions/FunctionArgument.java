package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;

/**
 * Function argument description class
 */
public class FunctionArgument implements IFunctionArgumentInfo {
	/**
	 * Both fields are set only in the constructor, so one instance can be shared between
	 * signatures.
	 */
	private final String name;
	private final DataTypeEnum type;

	/**
	 * constructor
	 * 
	 * @param name
	 *            argument name
	 * @param type
	 *            argument type
	 */
	public FunctionArgument(String name, DataTypeEnum type) {
		super();
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DataTypeEnum getType() {
		return type;
	}

}
