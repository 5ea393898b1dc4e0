package com.garnolor.dqc.processor.internal.runner;

/**
 * Node with executable logic (step or steps group)
 */
interface IRunnableNode {

	/**
	 * Method run by node.
	 * 
	 * @throws Exception any exception thrown from method, is reported as exception of node
	 */
	void runNode() throws Exception;

	/**
	 * Method for reporting error to runtime errors manager.
	 * 
	 * @param e Throwable cause of reported error
	 */
	void reportRuntimeError(Throwable e);
}
