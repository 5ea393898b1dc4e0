/*
 * Collects records into batches of up to maxBatch and hands each full batch to an input endpoint.
 * flush sends a partial batch, and close flushes and then closes the endpoint. In addRecord and
 * flush the batch is copied out and cleared under the lock, and the possibly blocking putBatch
 * runs after the lock is released.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

import java.util.ArrayList;
import java.util.List;

public class QueueBatcher implements IRecordReceiver {

	private final IQueueInputEndpoint in;
	private final List<IRecord> currentBatch = new ArrayList<IRecord>();  
	private final int maxBatch;
	
	
	public QueueBatcher(IQueueInputEndpoint in, int maxBatch) {
		// The value read for queueBatcher.size, with the argument as default, is raised to at
		// least 1, so a result of 0 gives one-record batches.
		maxBatch = Math.max(1, RuntimeProperties.getIntProperty("queueBatcher.size", maxBatch));
		AssertUtil.assertNotNull(in, "null endpoint?");
		
		this.in = in;
		this.maxBatch = maxBatch;
	}
	
	public void addRecord(IRecord rec) throws InterruptedException {
		AssertUtil.assertNotNull(rec, "null record?");
		IRecord[] batch;
		
		synchronized (this) {
			currentBatch.add(rec);
			// For example, with maxBatch 3 the first two records only buffer and the third
			// triggers a put of all three.
			if (currentBatch.size() < maxBatch) {
				return;
			}
			
			batch = currentBatch.toArray(new IRecord[currentBatch.size()]);
			currentBatch.clear();
		}
		
		in.putBatch(batch);
	}
	
	public void flush() throws InterruptedException {
		IRecord[] batch;
		synchronized (this) {
			if (currentBatch.size() == 0) {
				return;
			}
			batch = currentBatch.toArray(new IRecord[currentBatch.size()]);
			currentBatch.clear();
		}
		
		in.putBatch(batch);
	}

	/**
	 * Buffered records are dropped without being sent.
	 */
	public synchronized void reset() {
		if (currentBatch.size() > 0) {
			currentBatch.clear();
		}
	}

	public synchronized void close() throws InterruptedException {
		flush();
		in.close();
	}
	
	// RECEIVER INTERFACE
	
	@Override
	public void submitRecord(IRecord record) throws InterruptedException {
		addRecord(record);
	}
	
	@Override
	public void finish() throws Exception {
		close();
	}
}
