package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.model.elements.steps.IFilterStep;

/**
 * An interface for filter that hooks to the stop of the filter step and can pass the info.
 */
public interface IHBaseFilterStepFilter extends IFilterStep.IFilterStepFilter {
	/**
	 * Notification that the filter step is finished (in a normal mode). Usually, this initiates cleaning of the per-thread filter resources.
	 */
	void onFinish();

	/**
	 * Stops the processing of this filter and starts closing the resources its processor opened.
	 */
	void stop();
}
