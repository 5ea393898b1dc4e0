package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContext;

/**
 * A record queue hands out any number of input and output endpoints, all sharing one stream of
 * batches.
 */
public interface IRecordQueue {
	
	public IRecordFormat getRecordFormat();
	public IQueueInputEndpoint createInputEndpoint();
	public IQueueOutputEndpoint createOutputEndpoint();
	/**
	 * Resets the queue for reuse.
	 */
	public void reset();
	public String[] getIds();

	/**
	 * Getter for underlying context containing reference to monitoring etc.
	 *
	 * @return context of this queue
	 */
	public IRecordQueueContext getContext();
	
	/**
	 * Closes the whole queue regardless of how many endpoints are still open.
	 */
	public void close();
	
	
}
