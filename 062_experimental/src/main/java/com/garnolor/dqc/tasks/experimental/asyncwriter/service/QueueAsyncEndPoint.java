/*
 * Decouples record producers from an async writer target by running the target on its own consumer
 * thread, fed through a bounded blocking queue. Callers push records through submitRecord, which
 * blocks while the queue is full. The consumer thread waits for the first record, then lets
 * runtime.run() pull batches of up to 25 records from the adapter handed to the target in the
 * constructor. A batch ends once the queue stays empty past a deadline set when its first record
 * arrived. start must run before any submission, and stop enqueues a null-record marker and joins
 * the thread.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.experimental.asyncwriter.IAsyncEndPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueueAsyncEndPoint implements IAsyncEndPoint, IRecordReceiver {

	/**
	 * Fixed origin for nowNano; the code only uses differences between readings, so the base just
	 * keeps the values small.
	 */
	private static final long TIME_BASE = System.nanoTime();
	private final IAsyncWriterTarget.ITargetRuntime runtime;
	private final QueueAdapter queueAdapter;
	private final ILogger logger;
	
	private Thread consumerThread = null;
	
	/**
	 * Written by the consumer thread when the target throws and read by producer threads in
	 * consumerAlive, hence volatile.
	 */
	private volatile boolean consumerFailed = false;
	
	public QueueAsyncEndPoint(IAsyncWriterTarget.ITargetRuntime runtime, int queueSize, int latencyTime, ILogger logger) {
		this.runtime = runtime;
		IQueueFetchStrategy fs = new MaxLatencyStrategy(latencyTime);
		this.queueAdapter = new QueueAdapter(queueSize, fs);
		this.logger = logger;
		
		// The adapter becomes the endpoint the target reads its batches from.
		runtime.connect(queueAdapter);
	}
	
	@Override
	public IRecordFormat getRecordFormat() {
		return runtime.getRecordFormat();
	}

	@Override
	public IRecordReceiver getReceiver() {
		return this;
	}

	@Override
	public void submitRecord(IRecord record) throws Exception {
		// Before start or after a consumer failure, records are refused instead of queued where
		// nothing would drain them.
		if (consumerAlive()) {
			queueAdapter.addRecord(record);
		} else {
			throw new IllegalStateException("Queue consumer not active");
		}
	}

	@Override
	public void finish() throws Exception {
		// intentionally empty
	}

	public void start() {
		if (consumerAlive()) {
			return;
		}
		// Both flags are reset before the thread starts, and Thread.start makes these writes
		// visible to the new thread even though stopped is not volatile.
		consumerFailed = false;
		queueAdapter.stopped = false;
		consumerThread = new Thread(new QueueRunnable());
		consumerThread.start();
	}

	public void stop() throws Exception {
		if (!consumerAlive()) {
			return;
		}
		// The null marker queues behind any records already waiting, so the consumer drains them
		// before it exits; join then also waits for runtime.stop().
		queueAdapter.stop();
		consumerThread.join();
		consumerThread = null;
	}
	
	private boolean consumerAlive() {
		// A thread that has ended and a flagged failure both count as not alive, which lets start
		// launch a new thread and makes submitRecord refuse.
		return consumerThread != null && consumerThread.isAlive() && !consumerFailed;
	}
	
	private class QueueRunnable implements Runnable {

		@Override
		public void run() {
			try {
				runtime.start();
				try {
					// Returns true once the stop marker has been seen, either here or while a
					// batch was being read.
					while (!queueAdapter.waitForRecord()) {
						runtime.run();
					}
				} finally {
					runtime.stop();
				}
			} catch (Exception e) {
				consumerFailed = true;
				// Clearing the queue wakes producers blocked in put, and their later submissions
				// fail because consumerFailed is now set.
				queueAdapter.queue.clear();
				logger.fatal("Async writer fatal error", e);
			}
		}
		
	}
	
	private static class RecordWrap {

		private final IRecord record;
		
		private RecordWrap(IRecord record) {
			this.record = record;
		}
		
	}
	
	/**
	 * take blocks for the record that opens a batch; poll fetches the following records and
	 * returns null when the batch should end.
	 */
	private interface IQueueFetchStrategy {
	
		RecordWrap take(BlockingQueue<RecordWrap> queue) throws InterruptedException;
		
		RecordWrap poll(BlockingQueue<RecordWrap> queue) throws InterruptedException;
		
	}
	
	private static class MaxLatencyStrategy implements IQueueFetchStrategy {

		private final long waitTime;
		
		private long waitLimit;
		
		private MaxLatencyStrategy(int latencyTime) {
			// latencyTime is in seconds, so 2 becomes 2,000,000,000 ns.
			this.waitTime = TimeUnit.NANOSECONDS.convert(latencyTime, TimeUnit.SECONDS);
		}
		
		@Override
		public RecordWrap take(BlockingQueue<RecordWrap> queue) throws InterruptedException {
			RecordWrap out = queue.take();
			// The deadline is fixed when the first record of a batch arrives.
			this.waitLimit = nowNano() + this.waitTime;
			return out;
		}
		
		@Override
		public RecordWrap poll(BlockingQueue<RecordWrap> queue) throws InterruptedException {
			// Waits only for the time left before that deadline: with 2 s latency, a poll 0.5 s
			// after take waits at most 1.5 s. Once the deadline has passed the timeout is
			// non-positive, so only a record already in the queue is returned.
			return queue.poll(this.waitLimit - nowNano(), TimeUnit.NANOSECONDS);
		}

	}
	
	private static class ExpireStrategy implements IQueueFetchStrategy {

		private final long waitTime;
		
		private ExpireStrategy(int latencyTime) {
			this.waitTime = TimeUnit.NANOSECONDS.convert(latencyTime, TimeUnit.SECONDS);
		}
		
		@Override
		public RecordWrap take(BlockingQueue<RecordWrap> queue) throws InterruptedException {
			return queue.take();
		}
		
		@Override
		public RecordWrap poll(BlockingQueue<RecordWrap> queue) throws InterruptedException {
			// Each poll gets the full wait, so the wait restarts for every record instead of
			// counting down from the first.
			return queue.poll(this.waitTime, TimeUnit.NANOSECONDS);
		}
		
	}
	
	private class QueueAdapter implements IQueueOutputEndpoint {

		private static final int BATCH_SIZE = 25;
		private final BlockingQueue<RecordWrap> queue;
		private final IQueueFetchStrategy fetchStrategy;
		
		private RecordWrap first = null;
		/**
		 * True until waitForRecord receives a record and again after close(), so getBatch returns
		 * null between batches.
		 */
		private boolean closed = true;
		/**
		 * Set when the null marker is read; waitForRecord then returns true without blocking
		 * again.
		 */
		private boolean stopped = false;
		
		private QueueAdapter(int queueSize, IQueueFetchStrategy fetchStrategy) {
			this.queue = new ArrayBlockingQueue<>(queueSize);
			this.fetchStrategy = fetchStrategy;
		}
		
		private void addRecord(IRecord record) throws InterruptedException {
			this.queue.put(new RecordWrap(record));
		}
		
		private void stop() throws InterruptedException {
			this.queue.put(new RecordWrap(null));
		}
		
		private boolean waitForRecord() throws InterruptedException {
			if (stopped) {
				return true;
			}
			this.first = fetchStrategy.take(queue);
			// A null record is the marker queued by stop().
			if (this.first.record == null) {
				this.stopped = true;
				return true;
			} else {
				this.closed = false;
				return false;
			}
		}
		
		@Override
		public IRecord[] getBatch() throws InterruptedException {
			if (closed) {
				return null;
			}
			Collection<IRecord> out = new ArrayList<>(BATCH_SIZE);
			IRecord rec;
			// The loop ends at 25 records, when a poll times out, or when the stop marker arrives;
			// an empty batch is returned as null.
			while ((rec = nextRecord()) != null) {
				out.add(rec);
				if (out.size() >= BATCH_SIZE) {
					break;
				}
			}
			if (out.size() > 0) {
				return out.toArray(new IRecord[out.size()]);
			} else {
				return null;
			}
		}

		private IRecord nextRecord() throws InterruptedException {
			RecordWrap out;
			// The record taken in waitForRecord is handed out first, and the rest are polled
			// against the latency deadline.
			if (this.first != null) {
				out = this.first;
				this.first = null;
			} else {
				out = fetchStrategy.poll(queue);
				if (out == null) {
					return null;
				}
				if (out.record == null) {
					this.stopped = true;
					return null;
				}
			}
			return out.record;
		}
		
		public boolean isClosed() {
			return closed;
		}

		@Override
		public void close() {
			this.closed = true;
		}

	}
	
	private static long nowNano() {
		return System.nanoTime() - TIME_BASE;
	}
	
}
