package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * For performance execution, this object get the input set of data and find reference matches and than
 * process them to output.
 */
public class RefJoiner {
	private static final int DEFAULT_CHUNK_SIZE = 20;
	
	private final RefJoinRuntime runtime;
	private final IRecordReceiver out;
	private final boolean chunkFind;
	private final int parallel;
	private final int chunkSize;
	
	/**
	 * Creator.
	 * @param runtime the runtime environment
	 * @param out the output receiver (next step)
	 * @param ps the performance settings
	 */
	public RefJoiner(final RefJoinRuntime runtime, final IRecordReceiver out, final IPerformanceSettings ps) {
		this.runtime = runtime;
		this.out = out;
		final IRuntimeProperties rp = ps.getRuntimeProperties();
		this.chunkFind = rp.getBooleanProperty("refJoin.chunkFind", false);
		// The default parallelism is processors minus two, at least 1, so the multi-threaded
		// processor is chosen unless the property is set to 0 or less.
		this.parallel = rp.getIntProperty("refJoin.parallel", Math.max(1, Runtime.getRuntime().availableProcessors() - 2));
		if (this.parallel > 0) {
			this.chunkSize = Math.max(1, rp.getIntProperty("refJoin.chunkSize", DEFAULT_CHUNK_SIZE));
		} else {
			//without MT chunked only if parametrized by user
			this.chunkSize = this.chunkFind ? Math.max(1, rp.getIntProperty("refJoin.chunkSize", DEFAULT_CHUNK_SIZE)) : 0;
		}
	}

	/**
	 * Process the input data - store it into collector. At the end it must be disposed.
	 * @param finder the finder for the reference data
	 * @return the processor
	 * @throws Exception if there is a silent error
	 */
	public IProcessor createProcessor(final IRefStorage.IRefFinder finder) throws Exception {
		if (this.parallel > 0) return new MTProcessor(finder);
		if (this.chunkFind) return new STBatchProcessor(finder);
		return new STProcessor(finder);
	}
	
	private void findAndMatch(final MatchRecord[] mrs, final IRefStorage.IRefFinderInstance finder, final RefJoinRuntime.Instance instance) throws Exception {
		// Capacity assumes about four keys per input record to limit rehashing; duplicate keys
		// across the chunk collapse into one lookup.
		Set<StorageKey> keys = new HashSet<>(mrs.length << 2);
		for (MatchRecord mr : mrs) {
			Collections.addAll(keys, mr.getKeys());
		}
		Set<String> usedKeys = new HashSet<>(keys.size());
		RefRecord[] found = finder.find(keys.toArray(new StorageKey[keys.size()]), usedKeys);
		instance.processMatch(mrs, found, usedKeys, out);
	}
	
	private void findAndMatch(final MatchRecord mr, final IRefStorage.IRefFinderInstance finder, final RefJoinRuntime.Instance instance) throws Exception {
		// The per-record path ignores which keys were used, so a write-only collection stands in
		// and any iteration fails loudly.
		RefRecord[] found = finder.find(mr.getKeys(), FAKECOLL);
		instance.processMatch(mr, found, out);		
	}
	
	private static final Collection<String> FAKECOLL = new AbstractCollection<String>() {
		@Override
		public boolean add(final String o) {return true;}
		@Override
		public Iterator<String> iterator() {throw new IllegalStateException("do not call me");}
		@Override
		public int size() {return 0;}
	};
	/**
	 * Empty array used as an end-of-work marker; it is compared by identity, so a real empty chunk
	 * would not stop a worker.
	 */
	private static final MatchRecord[] EOW = new MatchRecord[0];
	
	/**
	 * Processor of data - normally one work.
	 *
	 */
	public interface IProcessor extends IDisposableHandler {
		/**
		 * Start of processing. 
		 * @throws Exception if there is a problem
		 */
		void start() throws Exception;
		/**
		 * Processing of one data record.
		 * @param mr the data
		 * @throws Exception in case of error
		 */
		void process(final MatchRecord mr) throws Exception;
		/**
		 * End of processing - must release all resources.
		 * @throws Exception in case of error
		 */
		void stop() throws Exception;
	}
	
	/**
	 * Single thread processor without batch.
	 *
	 */
	private class STProcessor implements IProcessor {
		private final IRefStorage.IRefFinderInstance finder;
		private final RefJoinRuntime.Instance instance;
		
		private STProcessor(final IRefStorage.IRefFinder finder) throws Exception {
			this.finder = finder.createInstances();
			this.instance = runtime.createInstance();
		}
		
		@Override
		public void start() throws Exception { }

		@Override
		public void process(MatchRecord mr) throws Exception {
			findAndMatch(mr, finder, instance);
		}

		@Override
		public void stop() throws Exception { }

		@Override
		public void dispose() throws Exception {
			finder.dispose();
		}
	}
	
	/**
	 * Single thread batch processor.
	 *
	 */
	private class STBatchProcessor implements IProcessor {
		private final Collection<MatchRecord> batch;
		private final IRefStorage.IRefFinderInstance finder;
		private final RefJoinRuntime.Instance instance;

		
		private STBatchProcessor(final IRefStorage.IRefFinder finder) throws Exception {
			this.batch = new ArrayList<>(chunkSize);
			this.finder = finder.createInstances();
			this.instance = runtime.createInstance();
		}
		
		@Override
		public void start() throws Exception {
			batch.clear();
		}

		@Override
		public void process(final MatchRecord mr) throws Exception {
			batch.add(mr);
			if (batch.size() >= chunkSize) {
				submitWork();
			}
		}

		@Override
		public void stop() throws Exception {
			// Flushes the final partial chunk; an empty batch submits nothing.
			submitWork();
		}

		@Override
		public void dispose() throws Exception {
			finder.dispose();
		}
		
		private void submitWork() throws Exception {
			if (batch.size() == 0) return;
			MatchRecord[] mrs = batch.toArray(new MatchRecord[batch.size()]);
			batch.clear();
			findAndMatch(mrs, finder, instance);
		}
	}
	
	/**
	 * Multi-thread processor.
	 *
	 */
	private class MTProcessor implements IProcessor {
		private final Collection<MatchRecord> batch;
		private final BlockingQueue<MatchRecord[]> queue;
		private final ExecutorService service;
		private final ThreadProcess[] processors;
		private final Semaphore semRunning;
		private volatile Exception error = null;
		
		private MTProcessor(final IRefStorage.IRefFinder finder) throws Exception {
			this.batch = new ArrayList<>(chunkSize);
			// Queue capacity equals the thread count, so the producer blocks in submitWork when
			// workers fall behind.
			this.queue = new ArrayBlockingQueue<>(parallel);
			this.service = Executors.newCachedThreadPool();
			this.processors = new ThreadProcess[parallel];
			this.semRunning = new Semaphore(parallel);
			for (int i = 0;i<processors.length;i++) {
				// Each thread gets its own finder and runtime instance, so no finder or
				// output-column state is shared between threads.
				this.processors[i] = new ThreadProcess(finder.createInstances());
			}
		}
		
		@Override
		public void start() throws Exception {
			batch.clear();
			error = null;
			queue.clear();
			// The permits are taken here on behalf of the workers, so stop waits for them even
			// if they have not started yet.
			semRunning.acquire(processors.length);
			for (int i = 0;i<processors.length;i++) {
				service.execute(processors[i]);
			}
		}

		@Override
		public void process(final MatchRecord mr) throws Exception {
			batch.add(mr);
			if (batch.size() >= chunkSize) {
				submitWork();
			}
		}

		@Override
		public void stop() throws Exception {
			submitWork();
			//end of work
			for (int i = 0;i<processors.length;i++) {
				// One marker per worker, so each thread consumes exactly one and exits its loop.
				queue.put(EOW);
			}
			// Acquiring all permits waits until every worker has released its permit, i.e.
			// finished; a worker error is then rethrown to the caller.
			semRunning.acquire(processors.length);
			semRunning.release(processors.length);
			if (error != null) throw error;
		}

		@Override
		public void dispose() throws Exception {
			// Workers still waiting for work, e.g. when a failure skipped stop, get their end marker here.
			queue.clear();
			for (int i = 0;i<processors.length;i++) {
				queue.offer(EOW);
			}
			for (int i = 0;i<processors.length;i++) {
				processors[i].dispose();
			}			
		}
		
		private void submitWork() throws Exception {
			// A failure in a worker stops the producer at the next chunk instead of queueing more
			// work.
			if (error != null) throw error;
			if (batch.size() == 0) return;
			MatchRecord[] mrs = batch.toArray(new MatchRecord[batch.size()]);
			batch.clear();
			queue.put(mrs);		
		}
		
		/**
		 * Processor of one thread.
		 *
		 */
		private class ThreadProcess implements Runnable {
			private final IRefStorage.IRefFinderInstance finder;
			private final RefJoinRuntime.Instance instance;
			
			private ThreadProcess(final IRefStorage.IRefFinderInstance finder) {
				this.finder = finder;
				this.instance = runtime.createInstance();
			}

			@Override
			public void run() {
				try {
					MatchRecord[] work;
					while ((work = queue.take()) != EOW) {
						if (chunkFind) {
							findAndMatch(work, finder, instance);
						} else {
							for (MatchRecord mr : work) {
								findAndMatch(mr, finder, instance);
							}
						}
					}
				} catch (Exception e) {
					// Only the last error from any thread is kept; after a failure this thread
					// only drains the queue up to its end marker while others may still run.
					error = e;
					try {
						while (queue.take() != EOW) {
							// discard remaining work
						}
					} catch (InterruptedException ie) {
						// interrupted while draining
					}
				} finally {
					//ok, normal end of work
					semRunning.release();
				}
				
			}
			
			public void dispose() throws Exception {
				finder.dispose();
			}
		}
	}
	
	
}
