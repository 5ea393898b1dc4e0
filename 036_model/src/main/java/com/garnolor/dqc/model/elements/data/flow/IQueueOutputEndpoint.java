/*
 * Read side of a record queue, from which consumers take batches and then close.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecord;

public interface IQueueOutputEndpoint {
	
	public IRecord[] getBatch() throws InterruptedException;
	public void close();
	public boolean isClosed();
	
}
