package com.garnolor.dqc.processor.internal.runner;

/**
 * Listeners for runtime model container.
 */
public interface IRuntimeModelContainerListener {

	/**
	 * Method called when all nodes of container finished.
	 */
	void finish();
}
