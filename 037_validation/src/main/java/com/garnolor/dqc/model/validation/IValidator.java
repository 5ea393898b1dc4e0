package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;

import java.lang.annotation.Annotation;

/**
 * Validates model elements against annotations.
 */
public interface IValidator {

	/**
	 * Validates value.
	 * 
	 * @param anInst  annotation instance
	 * @param value  value to be validated
	 * @param pd property descriptor
	 * @param ctx  validation context
	 * @param path  path from the root of validated structure
	 */
	void validate(Annotation anInst, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path);
}
