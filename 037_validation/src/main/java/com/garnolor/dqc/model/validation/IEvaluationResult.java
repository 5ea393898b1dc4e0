package com.garnolor.dqc.model.validation;

/**
 * Represents result of evaluation.
 */
public interface IEvaluationResult {

	/**
	 * Exception prodced during evaluation.
	 * 
	 * @return exception or <code>null</code> if no exception arised during
	 *         evaluation
	 */
	Throwable getException();

	/**
	 * Result of evaluation.
	 * 
	 * @return resulting value (can be <code>null</code>)
	 */
	Object getValue();

	/**
	 * Was there error during evaluation.
	 * 
	 * @return error
	 */
	boolean isError();
	
	/**
	 * Is result static (i.e. doesn't depend on variables).
	 * 
	 * @return static evaluation result (or resulting in error)
	 */
	boolean isStatic();
}
