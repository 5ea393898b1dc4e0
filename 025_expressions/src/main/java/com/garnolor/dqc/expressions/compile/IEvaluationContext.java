package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.data.IObject;

/**
 * Provides additional context for expression evaluation. Main goal is to allow
 * context-aware functions, mainly for previous/next values.
 * <p>
 * Implementation of this method must be <b>thread safe</b>.
 */
public interface IEvaluationContext {
	/**
	 * Returns records on which the evaluation is done.
	 */
	IObject[] getRecords();
}
