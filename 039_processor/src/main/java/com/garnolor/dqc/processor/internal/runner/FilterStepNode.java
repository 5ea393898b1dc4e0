package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.CreateStepException;

/**
 * Node for filter step.
 *
 */
public class FilterStepNode extends Node implements IRunnableNode {
	/**
	 * Step runner.
	 */
	private final GroupFilterStepRunner runner;
	/**
	 * Chained filters.
	 */
	private final GroupFilterStepRunner.GroupFilterStepFilter filter;
	/**
	 * ThreadLocal object.
	 */
	private volatile AtcThreadLocal.AtcThreadLocalMap atlm;

	/**
	 * Creates node from multiple filter wrappers.
	 * @param stepWrappers backing wrappers
	 * @param container model container
	 * @throws CreateStepException thrown on problem on filter step creation 
	 */
	public FilterStepNode(FilterStepWrapperForNode[] stepWrappers, RuntimeModelContainer container) throws CreateStepException {
		// The group node monitors all wrapped steps and reports errors to a composite of their
		// error supports.
		super(GroupFilterStepRunner.getNodeStepWrappers(stepWrappers), container,GroupFilterStepRunner.getRuntimeErrorSupport(stepWrappers));
		this.runner = new GroupFilterStepRunner(stepWrappers, container);
		this.filter = runner.createFilter();
	}

	/**
	 * Creates node from single filter wrapper
	 * @param stepWrapper backing wrapper
	 * @param container model container
	 * @throws CreateStepException thrown on problem on filter step creation 
	 */
	public FilterStepNode(FilterStepWrapperForNode stepWrapper, RuntimeModelContainer container) throws CreateStepException {
		super(stepWrapper.getStepRef(), stepWrapper.getStep(), stepWrapper.getMonitoring(), container, stepWrapper.getRuntimeReporting());
		try {
			// Creating the runner and the per-thread filter can fail inside the step; such
			// failures surface as CreateStepException for this step.
			this.runner = new GroupFilterStepRunner(new FilterStepWrapperForNode[] { stepWrapper }, container);
			this.filter = runner.createFilter();
		} catch (Exception e) {
			throw new CreateStepException(stepWrapper.getStepRef().getStep(), e);
		}
	}

	@Override
	public void runNode() throws Exception {
		// The outer finally closes the queues even if onFinish or releasing the thread-local map
		// throws.
		try {
			try {
				AtcThreadLocal.setMap(atlm);
				// Errors from the batch loop are reported, not propagated, so nodeFinished and
				// onFinish still run.
				runSteps();
			} catch (Throwable e) {
				reportRuntimeError(e);
			} finally {
				nodeFinished();
				runner.onFinish();
				atlm = AtcThreadLocal.releaseMap();
			}
		} finally {
			runner.closeQueues();
		}
	}

	/**
	 * Runs step.
	 * 
	 * @throws InterruptedException on inner thread synchronization problem
	 */
	private void runSteps() throws InterruptedException {
		IRecord[] data;
		// A null batch marks the end of input; each batch is filtered and pushed on before the
		// next is read.
		while ((data = runner.getIn().getBatch()) != null) {
			runner.getOut().putBatch(filter.filterBatch(data));
		}

	}

	@Override
	protected void registerInExecutor(RunnablesSetAsyncExecutor executor) {
		executor.registerTask(new RunnableNode(this.runtimeModel, this), getName());
	}
}
