package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.AbstractNamedBean;

/**
 * Result of profiling records having a <code>name</code> attribute.
 * @param <B> the result bean type
 * @see ProfilingResult
 */
public abstract class NamedProfilingResult<B extends AbstractNamedBean> extends ProfilingResult<B> {

	/** The name */
	private final String name;

	/**
	 * Creates a new instance.
	 * @param name the name
	 */
	public NamedProfilingResult(String name) {
		this.name = name;
	}
	
	/**
	 * Only the name is copied here; subclasses add their own fields after calling this.
	 */
	protected void fillBean(AbstractNamedBean bean) {
		bean.setName(name);
	}

}
