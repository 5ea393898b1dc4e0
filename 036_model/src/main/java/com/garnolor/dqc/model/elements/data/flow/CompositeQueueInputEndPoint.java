/*
 * Fans each batch out to every child endpoint that is still open, giving each child its own copy
 * of every record through createCopy so children never share record objects. The composite counts
 * as closed only once every child is closed, and close closes each open child. A put fails with
 * IllegalStateException when no child is open. With an empty children array, isClosed is always
 * true and every putBatch throws.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;

public class CompositeQueueInputEndPoint implements IQueueInputEndpoint {

	private final IQueueInputEndpoint[] children;


	/**
	 * The array is kept as given, not copied, and each element must be non-null.
	 */
	public CompositeQueueInputEndPoint(IQueueInputEndpoint[] children) {
		super();
		AssertUtil.assertNotNull(children, "children can't be null!");

		for (int i = 0; i < children.length; i++) {
			AssertUtil.assertNotNull(children[i], "at least on of the children is null!");
		}
		
		this.children = children;
	}

	
	/**
	 * A child that closes between its isClosed check and its putBatch still receives the batch.
	 * The put flag only records whether at least one child was offered the batch.
	 */
	public void putBatch(IRecord[] records) throws InterruptedException {
		boolean put = false;
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isClosed()) {
				children[i].putBatch(newBatch(records));
				put = true;
			}
		}
		if (!put) {
			throw new IllegalStateException("the queue is closed, you can't put any more!");
		}
	}

	public void close() {
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isClosed()) {
				children[i].close();
			}
		}
	}

	public boolean isClosed() {
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isClosed()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This runs once per open child, so n open children cause n full copies. A null batch or
	 * record is rejected only when at least one child is open.
	 */
	private IRecord[] newBatch(IRecord[] records) {
		AssertUtil.assertNotNull(records, "no records!");
		IRecord[] newRecs = new IRecord[records.length];
		for (int i = 0; i < newRecs.length; i++) {
			AssertUtil.assertNotNull(records[i], "null record?");
			newRecs[i] = records[i].createCopy();
		}
		
		return newRecs;
	}

}
