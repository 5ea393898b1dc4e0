package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.cast.CastUtil;

/**
 * Generic interface of function variant.
 * 
 */
public interface IGeneralFunctionVariant extends IFunctionVariantInfo {

	/** Gets actual arg types to execute this function. */
	public DataTypeEnum[] getArgTypes(RuntimeDataType[] types);

	/** Evaluates the function. */
	public Object evaluate(Object[] args);

	/**
	 * Evaluates that arguments of the given types are usable by this function variant.
	 * 
	 * @param types
	 *            types of the new arguments
	 * @return true if variant is usable
	 */
	public default boolean supportsInput(RuntimeDataType[] types) {
		// The variant may require a different number of arguments than supplied, for example with
		// an ellipsis, so a length mismatch rejects it.
		DataTypeEnum[] expTypes = getArgTypes(types);
		if (expTypes.length != types.length) {
			return false;
		}
		for (int i = 0; i < expTypes.length; i++) {
			// Each supplied type must be convertible to the expected one; exact equality is not
			// required.
			if (!CastUtil.isConvertable(types[i], expTypes[i])) {
				return false;
			}
		}
		return true;
	}
}
