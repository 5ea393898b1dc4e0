/*
 * Connects one filter step to the queues that feed it and take its output. The constructor finds
 * the step's single source and target endpoint references, then searches the mappings for them to
 * get the queue to read from and the queue to write to. It throws IllegalStateException if either
 * endpoint or either queue cannot be found. The wrapper also creates per-thread filter instances,
 * holds a parallelism level and forwards onFinish to the step.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Class containing filter step and its connections in model container.
 * 
 */
public class FilterStepWrapperForNode extends StepWrapperForNode {

	private IQueueInputEndpoint qIn;
	
	private IQueueOutputEndpoint qOut;
	
	private IFilterStep step;
	
	private int parallelismLevel;

	public FilterStepWrapperForNode(String stepId, int parallelismLevel, IFilterStep step, IStepReference stepRef,
			CounterGroup monitoring, IRuntimeErrorProcessingSupport runtimeReporting, EndPointReferenceMapping[] mappings) {
		super(stepId, step, stepRef, monitoring, runtimeReporting, mappings);
		this.step = step;
		// Both lookups can return null when endpoint naming is ambiguous, and that case is
		// rejected just below.
		IEndPointReference _in = findSourceEndpoint(stepRef.getEndpoints());
		IEndPointReference _out = findTargetEndpoint(stepRef.getEndpoints());
		if (_in == null || _out == null) {
			throw new IllegalStateException("Step not correctly connected as a filter");
		} else {
			for (int i = 0; i < mappings.length; i++) {
				// The names cross over: the mapping for the step's input endpoint supplies the
				// queue's output side, which is read from and kept in qOut. The mapping for the
				// step's output endpoint supplies the queue's input side, which is written to and
				// kept in qIn. Mappings are compared by reference, and when several match, the
				// last one wins.
				if (mappings[i].getEndPoint() == _in) {
					qOut = mappings[i].getQueueOutputEndpoint();
				} else if (mappings[i].getEndPoint() == _out) {
					qIn = mappings[i].getQueueInputEndpoint();
				}
			}
			if (qIn == null || qOut == null) {
				throw new IllegalStateException("missing at least one of required endpoints - in or out");
			}
		}
		setParallelismLevel(parallelismLevel);
	}

	public IQueueInputEndpoint getQIn() {
		return qIn;
	}

	public IQueueOutputEndpoint getQOut() {
		return qOut;
	}

	/**
	 * Returns the first input endpoint named "in"; if there is none, returns the only input
	 * endpoint when exactly one exists, otherwise null. For example, inputs {a, in} give "in", {a}
	 * gives "a", and {a, b} or none give null.
	 */
	private IEndPointReference findSourceEndpoint(IEndPointReference[] endpoints) {
		int countIns = 0;
		IEndPointReference lastIn = null;
		for (int i = 0; i < endpoints.length; i++) {
			IEndPointReference ep = endpoints[i];
			if (ep.isInputEndPoint()) {
				countIns++;
				lastIn = ep;
				if ("in".equals(ep.getName())) {
					return ep;
				}
			}
		}
		if (countIns == 1) {
			return lastIn;
		} else {
			return null;
		}
	}

	/**
	 * Works like findSourceEndpoint for non-input endpoints, matching the name "out" first; for
	 * example, outputs {x, y} give null, while {x} gives "x".
	 */
	private IEndPointReference findTargetEndpoint(IEndPointReference[] endpoints) {
		int countOuts = 0;
		IEndPointReference lastOut = null;
		for (int i = 0; i < endpoints.length; i++) {
			IEndPointReference ep = endpoints[i];
			if (!ep.isInputEndPoint()) {
				countOuts++;
				lastOut = ep;
				if ("out".equals(ep.getName())) {
					return ep;
				}
			}
		}
		if (countOuts == 1) {
			return lastOut;
		} else {
			return null;
		}
	}

	/**
	 * Creates step instance to be run in node.
	 * 
	 * @return created object
	 */
	public IFilterStep.IFilterStepFilter createPerThreadInstance() {
		// A new filter is made on each call, so each caller gets its own instance; a null result
		// fails the assertion instead of being returned.
		IFilterStep.IFilterStepFilter filter = step.createPerThreadInstance();
		AssertUtil.assertNotNull(filter, "Step must create not null filter instance.");
		return filter;
	}

	@Override
	public IFilterStep getStep() {
		return step;
	}

	public void setParallelismLevel(int parallelismLevel) {
		this.parallelismLevel = parallelismLevel;
	}

	public int getParallelismLevel() {
		return parallelismLevel;
	}

	/**
	 * Forwards the end-of-processing notice to the step.
	 */
	public void onFinish() {
		step.onFinish();
	}

}
