package com.garnolor.dqc.model.validation;

/**
 * Filter which elements are processed during validation.
 */
public interface IValidationElementFilter {

	/**
	 * Can given element be validated.
	 * 
	 * @param element element to be tested
	 * @return can be the element validated
	 */
	boolean accepts(Object element);
}
