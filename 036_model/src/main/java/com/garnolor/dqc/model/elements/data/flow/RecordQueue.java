/*
 * A single-slot hand-off between any number of producer and consumer endpoints. semEmpty starts at
 * 1 and guards the free slot, and semAvailable starts at 0 and signals a filled one, so each
 * putBatch blocks until the previous batch has been taken. The queue closes once all inputs or all
 * outputs have closed, or on close(). After that getBatch returns null, and puts abort through the
 * process error support. reset advances a generation so that the same endpoints can close again in
 * the next run.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContext;
import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContextInternal;
import com.garnolor.dqc.model.environment.AbortedExecutionException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;

import java.util.HashMap;
import java.util.Map;

public class RecordQueue implements IRecordQueue {

	/**
	 * Compared with each endpoint's closeGeneration, so that one endpoint's close counts only once
	 * per reset cycle.
	 */
	private int generation = 0;
	
	private boolean closed = false;
	
	/**
	 * The single slot. Null means it is empty.
	 */
	private IRecord[] lastBatch;
	private int numInputs = 0;
	private int numOutputs = 0;
	private int numClosedInputs = 0;
	private int numClosedOutputs = 0;
	
	private final IRecordFormat rFormat;
	private Semaphore semEmpty = new Semaphore(1);
	private Semaphore semAvailable = new Semaphore(0);
	
	private final IProcessContext processContext;
	
	private final String[] ids;
	
	/**
	 * Objects are keyed by key, a NUL character and the connection id, so the pair ab and c cannot
	 * collide with a and bc. Monitoring is keyed by connection id alone.
	 */
	private final IRecordQueueContext context = new IRecordQueueContextInternal() {
		
		private Map<String, Object> objects = new HashMap<String, Object>();
		private Map<String, CounterGroup> monitorings = new HashMap<String, CounterGroup>();
		
		@Override
		public Object getObject(String key, String connectionId) {
			return objects.get(key + '\0' + connectionId);
		}

		@Override
		public void setObject(String key, String connectionId, Object o) {
			objects.put(key + '\0' + connectionId, o);
		}

		@Override
		public void setMonitoring(CounterGroup monitoring, String connectionId) {
			monitorings.put(connectionId, monitoring);
		}

		@Override
		public CounterGroup getMonitoring(String connectionId) {
			return monitorings.get(connectionId);
		}

		@Override
		public IProcessContext getProcessContext() {
			return processContext;
		}
	};

	public RecordQueue(IRecordFormat rFormat, String[] ids, IProcessContext processContext) {
		this.ids = ids;
		
		AssertUtil.assertNotNull(rFormat, "no format?");
		this.rFormat = rFormat;
		
		AssertUtil.assertNotNull(processContext, "no process context?");
		this.processContext = processContext;
	
	}
	

	@Override
	public IRecordFormat getRecordFormat() {
		return rFormat;
	}

	/**
	 * The totals feed close(boolean), so every endpoint must exist before closing starts. With one
	 * input created and closed, the queue closes even if a second input is created later.
	 */
	@Override
	public synchronized IQueueInputEndpoint createInputEndpoint() {
		numInputs++;
		return new InputEndpoint();
	}

	@Override
	public synchronized IQueueOutputEndpoint createOutputEndpoint() {
		numOutputs++;
		return new OutputEndpoint();
	}

	/**
	 * numInputs and numOutputs are kept, so the existing endpoints serve the next run, and the
	 * generation bump lets each of them close once more.
	 */
	@Override
	public synchronized void reset() {
		generation++;
		lastBatch = null;
		closed = false;
		numClosedInputs = 0;
		numClosedOutputs = 0;
		semEmpty.setValue(1);
		semAvailable.setValue(0);
	}
	
	private synchronized boolean isClosed() {
		return closed;
	}

	@Override
	public synchronized void close() {
		// reset empties the slot and leaves semEmpty at 1. Raising semAvailable then wakes a
		// blocked consumer, which finds no batch and returns null, while a producer gets past P()
		// and fails on the closed check.
		reset();
		semAvailable.setValue(1);
		closed = true;
	}
	
	private synchronized void close(boolean closingInput) {
		if (closed) return;
		
		if (closingInput) {
			numClosedInputs++;
		} else {
			numClosedOutputs++;
		}
		
		// For example, with 2 inputs and 1 output, closing one input keeps the queue open, while
		// closing the second input or the output closes it.
		if (numInputs > numClosedInputs && numOutputs > numClosedOutputs) {
			// still some edges open
			return;
		}
		
		closed = true;
		// Releasing both semaphores wakes producers and consumers that are blocked in P() so they
		// see the closed flag.
		semEmpty.V();
		semAvailable.V();
	}
	
	private void putBatch(IRecord[] batch) throws InterruptedException {
		AssertUtil.assertNotNull(batch, "null batch?");
		for (int i = 0; i < batch.length; i++) {
			AssertUtil.assertNotNull(batch[i], "null record?");
			// The check compares by identity, so every record must carry this queue's exact format
			// instance.
			AssertUtil.assertTrue(rFormat == batch[i].getRecordFormat(), "invalid record format");
		}
	
		
		// get semaphore.
		semEmpty.P();
		// On a closed queue the permit is handed back at once, so that other waiting producers
		// also reach this check.
		if (isClosed()) {
			semEmpty.V();
			
			IRuntimeErrorProcessingSupport errorProcessingSupport = context.getProcessContext().getErrorProcessingSupport();
			// While the process is already exiting, only an abort is thrown. Otherwise the closed
			// queue is reported as an internal error before the exception is thrown.
			if (errorProcessingSupport.isExiting()) {
				throw new AbortedExecutionException();
			}
			
			QueueException e = new QueueException("queue is closed.");
			errorProcessingSupport.abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, "runtime.internal_error.queue_closed", e);
			throw e;
		}
		
		// we know that lastBatch = null now
		synchronized (this) {
			// semEmpty normally guarantees an empty slot. While exiting, a leftover batch is
			// replaced by the new one.
			if (lastBatch != null) {
				IRuntimeErrorProcessingSupport errorProcessingSupport = context.getProcessContext().getErrorProcessingSupport();
				if (!errorProcessingSupport.isExiting()) {
					IllegalStateException e = new IllegalStateException("P() suceeded, but non-empty batch found!");
					errorProcessingSupport.abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, "runtime.internal_error.non_empty_batch_found", e);
					throw e;
				}
			}
			lastBatch = batch;
			semAvailable.V();
		}
	}
	
	private IRecord[] getBatch() throws InterruptedException {
		
		// get semaphore
		semAvailable.P();
		synchronized (this) {
			// Taking the batch frees the slot, and V() on semEmpty lets the next producer in.
			if (lastBatch != null) {
				IRecord[] batch = lastBatch;
				lastBatch = null;
				semEmpty.V();
				return batch;
			}
			
		}
		// A permit without a batch is expected only after closing, which releases semAvailable
		// without storing data.
		if (!isClosed()) {
			// uh oh
			throw new IllegalStateException("P() succeeded, but no data found!");
		}
		
		// if closed, we are going to return null
		// but first, we have to V() the semaphore so that
		// other incoming threads from the closed side
		// have their chance...
		semAvailable.V();
		
		return null;
	}
	
	public class InputEndpoint implements IQueueInputEndpoint {
		/**
		 * A value of -1 matches no generation, since generations start at 0, so the first close
		 * always counts.
		 */
		private int closeGeneration = -1;
		
		public void putBatch(IRecord[] records) throws InterruptedException {
			RecordQueue.this.putBatch(records);
		}
		public void close() {
			// close only once per generation
			if (closeGeneration == generation) return;
			closeGeneration = generation;
			
			RecordQueue.this.close(true);
		}
		public boolean isClosed() {
			return RecordQueue.this.isClosed();
		}
	}
	
	public class OutputEndpoint implements IQueueOutputEndpoint {
		private int closeGeneration = -1;
		
		public IRecord[] getBatch() throws InterruptedException {
			return RecordQueue.this.getBatch();
		}
		public void close() {
			// close only once per generation
			if (closeGeneration == generation) return;
			closeGeneration = generation;
			
			RecordQueue.this.close(false);
		}
		public boolean isClosed() {
			return RecordQueue.this.isClosed();
		}
	}


	@Override
	public IRecordQueueContext getContext() {
		return context;
	}


	@Override
	public String[] getIds() {
		return ids;
	}
}
