package com.garnolor.dqc.tasks.hadoop.io.hbase.write;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepConfig;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for filtering steps that access HBase. Contains all basic code that is needed.
 */
public abstract class HBaseFilterStepBase<T extends IHBaseFilterStepConfig> implements IFilterStep {
	protected final T cfg;
	protected final IProcessContext ctx;
	/**
	 * Every per-thread filter is kept, so that onFinish can reach all of them. The list is not
	 * synchronized, so concurrent calls to createPerThreadInstance are not guarded.
	 */
	private final List<IHBaseFilterStepFilter> filters = new ArrayList<>();

	public HBaseFilterStepBase(T cfg, IProcessContext ctx) {
		this.cfg = cfg;
		this.ctx = ctx;
	}

	@Override
	public IFilterStepFilter createPerThreadInstance() {
		IHBaseFilterStepFilter filter = createPerThreadFilter();
		filters.add(filter);
		return filter;
	}

	/**
	 * Creates a filter instance that is then assigned to a thread.
	 * @return the filter instance
	 */
	protected abstract IHBaseFilterStepFilter createPerThreadFilter();

	@Override
	public void onFinish() {
		// Each filter is notified in creation order; an exception from one filter stops the loop,
		// and later filters are not notified.
		for (IHBaseFilterStepFilter f : filters) {
			f.onFinish();
		}
	}
}
