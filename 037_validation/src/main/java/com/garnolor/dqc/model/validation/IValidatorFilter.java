package com.garnolor.dqc.model.validation;

import java.lang.annotation.Annotation;

/**
 * Filters which validators are called during validation.
 */
public interface IValidatorFilter {

	/**
	 * Can be given validator activated.
	 * 
	 * @param anInst annotation instance that identifies the validator to be executed
	 * @return can be the validator activated
	 */
	boolean accepts(Annotation anInst);
}
