package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Represents result of evaluation.
 */
public class EvaluationResult implements IEvaluationResult {

	/** Exception prodced during evaluation. */
	private final Throwable exception;

	/** Result of evaluation. */
	private final Object value;
	
	/** Is result static (i.e. doesn't depend on variables). */
	private final boolean isStatic;

	/**
	 * Creates error evaluation result.
	 * 
	 * @param exception
	 *            exception produced during evaluation
	 * @param isStatic is result static (i.e. doesn't depend on variables)
	 */
	public EvaluationResult(Throwable exception, boolean isStatic) {

		// Error results must carry a non-null exception, since isError() is derived solely from
		// exception being non-null.
		AssertUtil.assertNotNull(exception, "No exception for error evaluation result.");
		this.exception = exception;
		this.isStatic = isStatic;
		this.value = null;
	}

	/**
	 * Creates sucessful evaluation result.
	 * 
	 * @param value
	 *            result of evaluation
	 * @param isStatic is result static (i.e. doesn't depend on variables)
	 */
	public EvaluationResult(Object value, boolean isStatic) {

		// A null value is a legal successful result; it stays distinct from an error because
		// exception is null here.
		this.value = value;
		this.isStatic = isStatic;
		this.exception = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IEvaluationResult#getException()
	 */
	public Throwable getException() {
		return exception;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IEvaluationResult#getValue()
	 */
	public Object getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IEvaluationResult#isError()
	 */
	public boolean isError() {
		// The error flag is not stored separately, so it is true exactly when the first
		// constructor was used.
		return exception != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garnolor.dqc.model.validation.IEvaluationResult#isStatic()
	 */
	public boolean isStatic() {
		return isStatic;
	}
}
