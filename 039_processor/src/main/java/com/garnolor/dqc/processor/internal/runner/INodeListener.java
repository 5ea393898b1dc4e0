package com.garnolor.dqc.processor.internal.runner;

/**
 * Node listener.
 */
public interface INodeListener {

	/**
	 * Method called when node finishes its work.
	 */
	void finish();
}
