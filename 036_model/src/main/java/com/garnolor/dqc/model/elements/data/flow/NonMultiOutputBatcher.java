package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Batcher that doesn't alter IRecords in any way whatsoever, it merely
 * delegates methods of IMultiOutputBatcher interface to wrapped QueueBatcher.
 */
public class NonMultiOutputBatcher implements IMultiOutputBatcher {

	private final QueueBatcher qb;
	
	public NonMultiOutputBatcher(QueueBatcher qb) {
		this.qb = qb;
	}

	@Override
	public void start() {
		
	}
	
	public void newGroup(int groupSize) {
		
	}
	
	
	public void addRecord(IRecord rec) throws InterruptedException {
		qb.addRecord(rec);
	}
	
	public void sendRecord(IRecord rec) throws InterruptedException {
		qb.addRecord(rec);
	}
	
	public void flush() throws InterruptedException {
		qb.flush();
	}
	
	public void finish() throws InterruptedException {
		qb.close();
	}
}
