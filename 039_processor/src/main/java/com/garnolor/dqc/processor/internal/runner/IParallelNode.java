package com.garnolor.dqc.processor.internal.runner;

/**
 * Node backed by thread pool.
 */
public interface IParallelNode {
	/**
	 * Sets new parallelism level to pool.
	 * 
	 * @param stepId id of step
	 * @param parallelismLevel new parallelism level
	 * @return true if parallelism level was set to size of pool
	 */
	boolean setParallelismLevel(String stepId, int parallelismLevel);
	
	/**
	 * Returns current thread count.
	 * 
	 * @return current thread count
	 */
	int getCurrentThreadCount(); 
}
