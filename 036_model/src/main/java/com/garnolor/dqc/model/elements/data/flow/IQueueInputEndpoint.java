/*
 * Write side of a record queue, where producers put record batches, mark the end with close and
 * query isClosed. NULL_ENDPOINT discards batches and never reports closed.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecord;

public interface IQueueInputEndpoint {
	
	IQueueInputEndpoint NULL_ENDPOINT = new NullInputEndpoint();
	
	public void putBatch(IRecord[] records) throws InterruptedException;
	public void close();
	public boolean isClosed();
	
	public static class NullInputEndpoint implements IQueueInputEndpoint {

		@Override
		public void close()    				{}
		@Override
		public boolean isClosed() 			{ return false; }
		@Override
		public void putBatch(IRecord[] records) throws InterruptedException { }
		
		
	}
}
