package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.processor.internal.runner.components.IProcessorHook;

/**
 * Dynamic processor manipulating data flow model.
 *
 */
public interface IProcessor {

	/**
	 * Adds processor hook
	 *
	 * @param hook processor hook
	 */
	void addHook(IProcessorHook hook);

	/**
	 * Return runtime model for processing data flow model.
	 *
	 * @return model.
	 */
	RuntimeModel getRuntimeModel();

	/**
	 * Returns data flow model processed by this processor.
	 *
	 * @return model.
	 */
	IModel getModel();

	/**
	 * Stops execution of data flow model.
	 */
	void stopExecution();

}
