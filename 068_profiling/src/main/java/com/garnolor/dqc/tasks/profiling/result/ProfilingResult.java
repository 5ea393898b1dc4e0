package com.garnolor.dqc.tasks.profiling.result;

/**
 * The profiling result.
 * @param <B> the result bean type
 */
public abstract class ProfilingResult<B> {

	/**
	 * Returns result bean.
	 * @return the result bean
	 */
	public abstract B getBean();
	
}
