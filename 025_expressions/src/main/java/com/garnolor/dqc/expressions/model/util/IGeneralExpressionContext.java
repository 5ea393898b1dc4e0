package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.expressions.model.data.IObjectSource;

/**
 * Interface of expression evaluation/compile context. It can provide alternative info about supported functions needed
 * in a particular context, e.g. different functions for joined rule, different functions for duplicate analysis, ...
 * <p>
 * Null elements of this interface represent NULL result (no element of the category will be supported).
 * 
 */
public interface IGeneralExpressionContext {

	/** Empty array to avoid complex null code. */
	public static IFunctionInfo[] NFI = new IFunctionInfo[0];

	/** Empty array to avoid complex null code. */
	public static IObjectSource[] NOS = new IObjectSource[0];

	/** Context identification. It can be used for cache identification. */
	public String getId();

	/** Flag whether aggregated functions can be used or not. */
	public boolean isAggregated();

	/** All supported functions or null. */
	public IFunctionInfo[] getFunctions();

	/** All supported aggregate functions or null. */
	public IFunctionInfo[] getAggregateFunctions();

	/** All supported functor functions or null. */
	public IFunctionInfo[] getFunctors();

	/** Key words. */
	public String[] getKeyWords();

	/** Record sources. */
	public IObjectSource[] getInputSources();

}
