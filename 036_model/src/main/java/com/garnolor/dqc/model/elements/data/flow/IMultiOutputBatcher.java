package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Passes records to an output queue, optionally registering groups of records
 * under a single id in the record descriptor.
 */

public interface IMultiOutputBatcher {

	/**
	 * Called once before any records are passed.
	 */
	public void start();
	
	/**
	 * Begin a group of records whose ids in row descriptor will match.
	 */
	public void newGroup(int groupSize);
	
	/**
	 * Insert single record into previously started group (must have group size compatible)
	 * @param rec
	 * @throws InterruptedException
	 */
	public void addRecord(IRecord rec)throws InterruptedException;
	
	/**
	 * Send single standalone record (not connected with any group).
	 * 
	 * @param rec
	 * @throws InterruptedException
	 */
	public void sendRecord(IRecord rec) throws InterruptedException;
	
	/**
	 * Send all records that has been added by addRecord&lt;s&gt; to underlying queue.
	 * @throws InterruptedException
	 */
	public void flush() throws InterruptedException;
	
	/**
	 * Send all records still remaining and close the underlying queue.
	 * @throws InterruptedException
	 */
	public void finish() throws InterruptedException;
}
