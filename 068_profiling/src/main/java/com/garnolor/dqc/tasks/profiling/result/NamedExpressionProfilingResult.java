package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.AbstractColumnBean;

/**
 * Result of profiling records having a <code>name</code> and <code>expression</code> attributes.
 * @param <B> the result bean type
 * @see ProfilingResult
 */
public abstract class NamedExpressionProfilingResult<B extends AbstractColumnBean> extends NamedProfilingResult<B> {

	/** The expression */
	private final String expression;

	/**
	 * Creates a new instance.
	 * @param name the name
	 * @param expression the expression
	 */
	public NamedExpressionProfilingResult(String name, String expression) {
		// The name may be null; PdResult passes null here and keeps only the expression.
		super(name);
		this.expression = expression;
	}

	/**
	 * Runs the name step first, then adds the expression, so every bean carries both.
	 */
	protected void fillBean(AbstractColumnBean bean) {
		super.fillBean(bean);
		bean.setExpression(expression);
	}

}
