/*
 * Wraps another record queue and caps the total number of records that its input endpoints may
 * put, while the output side and the other methods delegate unchanged. Each LimitedInputQueuepoint
 * sends its puts through the owning queue, which reserves part of the remaining limit under guard.
 * Once the cap is hit, the queue forwards only the granted head of the batch, closes that endpoint
 * and throws QueueException. One counter is shared by all input endpoints, and reset sets it back
 * to zero.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContext;

public class LimitedRecordQueue  implements IRecordQueue {

	private final IRecordQueue delegate;
	/**
	 * Zero turns the cap off.
	 */
	private final long limit;
	/**
	 * Running total of records granted across all input endpoints. It is updated under guard.
	 */
	private long counter;
	private final Object guard = new Object();
	
	
	public LimitedRecordQueue(IRecordQueue queue, long limit) {
		delegate = queue;
		counter = 0;
		this.limit = limit;
	}

	
	@Override
	public IQueueInputEndpoint createInputEndpoint() {
		return new LimitedInputQueuepoint(this, delegate.createInputEndpoint());
	}

	@Override
	public IQueueOutputEndpoint createOutputEndpoint() {
		return new LimitedOutputQueuepoint(delegate.createOutputEndpoint());
	}

	@Override
	public IRecordFormat getRecordFormat() {
		return delegate.getRecordFormat();
	}

	@Override
	public void reset() {
		delegate.reset();
		counter = 0;
	}

	/**
	 * Reserves up to <code>length</code> records from the remaining limit.
	 * @return number of records that can be received.<br>
	 * If <code> returnValue != length</code>, the limit has been reached.
	 **/
	private int requestInputLength(int length) {
		synchronized (guard) {
			if (limit == 0)
				return length;  // limit disabled
			
			long remains = limit - counter;
			
			int granted = 0;
			// For example, with limit 100, counter 95 and length 10, remains is 5, so 5 are
			// granted and counter reaches 100, and every later call is granted 0. The cast fits an
			// int because remains is smaller than length here.
			if (remains - length < 0) { // it's feasible, but it hits the limit
				granted = (int)remains;
			} else {
				granted = length;
			}
			
			counter += granted;
			return granted;		
		}
	}
	
	private void putBatch(IQueueInputEndpoint qin, IRecord[] records) throws InterruptedException {
		int granted = requestInputLength(records.length);
		// A batch that exactly uses up the remaining limit passes whole without an exception, and
		// only the next batch fails.
		if (granted == records.length) {
			qin.putBatch(records);
		} else {
			// Even with granted 0 an empty batch is put before the endpoint is closed, so
			// consumers of the delegate still see the close.
			IRecord[] part = new IRecord[granted];
			System.arraycopy(records, 0, part, 0, granted);
			qin.putBatch(part);
			qin.close();
			
			throw new QueueException("Number of records limited by your license has been exceeded. Job terminated.");
		}
	}


	
	public static class LimitedInputQueuepoint implements IQueueInputEndpoint {
		private final LimitedRecordQueue queue;
		private final IQueueInputEndpoint qin;
		
		public LimitedInputQueuepoint(LimitedRecordQueue queue, IQueueInputEndpoint qin) {
			this.queue = queue;
			this.qin = qin;
		}
		
		@Override
		public void close() {
			qin.close();
		}

		@Override
		public boolean isClosed() {
			return qin.isClosed();
		}

		@Override
		public void putBatch(IRecord[] records) throws InterruptedException {
			AssertUtil.assertNotNull(records, "CODE: null batch?");
			queue.putBatch(qin, records);
		}
		
	}
	
	public static class LimitedOutputQueuepoint implements IQueueOutputEndpoint {
		private final IQueueOutputEndpoint qout;
		
		public LimitedOutputQueuepoint(IQueueOutputEndpoint qout) {
			this.qout = qout;
		}
		
		@Override
		public void close() {
			qout.close();
		}

		@Override
		public IRecord[] getBatch() throws InterruptedException {
			return qout.getBatch();
		}

		@Override
		public boolean isClosed() {
			return qout.isClosed();
		}
		
	}

	@Override
	public IRecordQueueContext getContext() {
		return delegate.getContext();
	}

	@Override
	public String[] getIds() {
		return delegate.getIds();
	}

	@Override
	public void close() {
		delegate.close();
	}
}
