/*
 * Groups unify records by key and feeds each group, ordered by preferred center, to an
 * IClientGrouper. putGroupRecord writes each record to a GroupingEngine under its group key, with
 * an MsrRecord order key made of the incremental-status rank, the order-by vector and the pk.
 * unify() then replays every group through Worker callbacks. With an executor and a nonzero
 * matcher count, MTWorkers copy groups into pooled Work buffers that the WorkQueue passes to
 * per-thread client clones; otherwise one STWorker calls the main client directly. setClient and
 * setMOProcessor reach every clone, so they should run before unify, and reset clears all state
 * for another pass.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.WorkQueue;
import com.garnolor.dqc.io.data.grouping.GroupingEngine;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.override.IMOProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

public abstract class GroupingStrategy implements IProgresMonitorSupport
{
	/**
	 * Runtime property names read once in the constructor; the matcher count defaults to 0, which
	 * keeps the strategy single-threaded, while worker count and queue size fall back to
	 * DEF_WORKERS and DEF_QUEUE.
	 */
	private static final String PROP_MATCHERS = "unify.parallelMatchers";
	private static final String PROP_WORKES = "unify.parallelWorkers";
	private static final String PROP_QUEUE = "unify.parallelWorkQueue";
	private static final int DEF_WORKERS = 5;
	private static final int DEF_QUEUE = 10;

	/**
	 * Filter to decide which records are possible center candidates and which will be directly sent to matching.
	 */
	private final IExpression.IExpressionInstance condition;
	/**
	 * Vector descriptor for selecting the best center.
	 */
	private final OrderByRuntime msr;
	
	/**
	 * Grouping logic.
	 */
	protected final IClientGrouper clientStrategy;

	/**
	 * Grouping logic for parallel unification.
	 */
	protected final IClientGrouper[] clientStrategies;

	/**
	 * Serialization for unify records.
	 */
	protected final ISerializer<IUnifyRecord> serializer;

	/**
	 * Performance settings.
	 */
	protected final IPerformanceSettings ps;

	/**
	 * Temporary resources.
	 */
	protected final ITemporaryFileProvider tfp;

	private ILocLogger logger = NoLocLogger.INSTANCE;

	/**
	 * Grouping engine to split data into keys.
	 */
	private IGroupingEngine<String, MsrRecord, IUnifyRecord> keyGrouper;

	/**
	 * Null in single-threaded mode; otherwise it holds the Work buffers that MTWorkers take and
	 * put back.
	 */
	private final WorkQueue<Work> workQueue;
	/**
	 * Callbacks handed to keyGrouper.process; in single-threaded mode this holds exactly one
	 * STWorker.
	 */
	private final Worker[] workers;
	private final ProgressCounter unifyCounter = new ProgressCounter();

	public GroupingStrategy(IGroupingMethod config, ISerializer<IUnifyRecord> serializer, OrderByRuntime msr,
							IClientGrouper clientStrategy, ExecutorService es,
							IPerformanceSettings ps, IProcessContext ctx) {
		// The optional when-expression is compiled with Literal.TRUE passed as the fallback and
		// bound to the process context once, so isAcceptable only evaluates it.
		this.condition = ExpressionWrapper.safeCompile(config.getWhen(), Literal.TRUE).createInstance(ctx);
		this.msr = msr;
		this.clientStrategy = clientStrategy;
		this.serializer = serializer;
		this.ps = ps;
		this.tfp = ctx.getFileSystem().getTemporaryFileProvider();

		Comparator<String> gkc = ComparableComparator.INSTANCE;
		// Records inside a group are ordered by incremental-status rank, then by the order-by
		// vector, then by pk, so the grouping engine delivers the preferred center candidates
		// first.
		Comparator<MsrRecord> okc = new MsrRecord.ItemComparator(msr.getVectorComparator());

		ISerializer<String> gks = Serialize.STRING;
		ISerializer<MsrRecord> oks = new MsrRecord.ItemSerializer(msr.getVectorSerializer());

		this.keyGrouper = new GroupingEngine<>(gkc, okc, gks, oks, serializer, es, ps, this.tfp);

		IRuntimeProperties rp = ps.getRuntimeProperties();
		int parallel = rp.getIntProperty(PROP_MATCHERS, 0);
		// Parallel mode needs both an executor and a nonzero matcher count; if either is missing,
		// the else branch falls back to the sequential path.
		if(es != null && parallel != 0) {
			this.clientStrategies = new IClientGrouper[parallel];

			// Each processor gets its own per-thread clone of the client, so concurrent groups
			// never share one grouper instance.
			WorkQueueProcessor[] procs = new WorkQueueProcessor[clientStrategies.length];
			for(int i = 0; i < procs.length; i++) {
				this.clientStrategies[i] = clientStrategy.createPerThreadClone();
				procs[i] = new WorkQueueProcessor(this.clientStrategies[i]);
			}
			int qs = rp.getIntProperty(PROP_QUEUE, DEF_QUEUE);
			this.workQueue = new WorkQueue<>(qs, procs, es);
			// The queue is seeded with qs empty buffers, which bounds how many groups can be
			// buffered at once; e.g. the default of 10 gives ten reusable ObjectStores.
			for(int i = 0; i < qs; i++) {
				this.workQueue.add(new Work());
			}

			this.workers = new Worker[rp.getIntProperty(PROP_WORKES, DEF_WORKERS)];
			for(int i = 0; i < workers.length; i++) {
				workers[i] = new MTWorker();
			}
		} else {
			// An empty clone array lets setClient, setMOProcessor, unify and reset loop over
			// clientStrategies without null checks.
			this.clientStrategies = new IClientGrouper[0];
			this.workQueue = null;
			this.workers = new Worker[] {new STWorker()};
		}
	}

	public void setLogger(ILocLogger logger) {
		this.logger = logger;
	}

	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		unifyCounter.initProgressMonitoring(monitor, estimatedTotal);
		ProgressMonitorUtil.initProgressMonitoring(this.keyGrouper, monitor, estimatedTotal);
	}

	/**
	 * Queued Work buffers are drained and closed here because each one owns an ObjectStore backed
	 * by temporary files.
	 */
	public void dispose() throws Exception {
		keyGrouper.close();
		if(workQueue != null) {
			Work w;
			while((w = workQueue.poll()) != null) {
				w.dispose();
			}
		}
		for(Worker w : workers) {
			w.dispose();
		}
	}

	/**
	 * The same client goes to the main grouper and every per-thread clone, so every path reports
	 * to one place.
	 */
	public void setClient(IUnifyClient client) {
		clientStrategy.setClient(client);
		for(IClientGrouper cg : clientStrategies) {
			cg.setClient(client);
		}
	}

	public void setMOProcessor(IMOProcessor processor) {
		clientStrategy.setMOProcessor(processor);
		for(IClientGrouper cg : clientStrategies) {
			cg.setMOProcessor(processor);
		}
	}

	/**
	 * Constructing keys for unify record.
	 *
	 * @param record a phase-1 record
	 * @return keys, or null if the record has no key
	 */
	public abstract String[] constructKeys(IRecord record);

	/**
	 * Putting unify record to unify cache.
	 *
	 * @param rec unify record (might have several keys)
	 * @throws Exception in case of any error
	 */
	public abstract void putToUnify(IUnifyRecord rec) throws Exception;

	/**
	 * Unify all the records and send them to client.
	 *
	 * @throws Exception in case of any error
	 */
	public void unify() throws Exception {
		// The total record count in the grouping engine becomes the progress maximum; workers
		// advance it once per submitted record.
		long size = keyGrouper.size();
		log("grouping", size);
		unifyCounter.setMax(size);

		// In parallel mode this only fills and enqueues buffers, so workQueue.finish() is called
		// next, before the batches are finished.
		keyGrouper.process(workers);
		if(workQueue != null) {
			workQueue.finish();
		}

		// Each clone is finished separately because it holds its own pending output.
		clientStrategy.finishBatch();
		for(IClientGrouper cg : clientStrategies) {
			cg.finishBatch();
		}

		unifyCounter.end();

		log("finish");
	}

	/**
	 * Identifies given unify record
	 *
	 * @param keys          keys of 'rec'
	 * @param rec           unify record
	 * @param expandHandler helper for expansion of keys into list of unify records
	 * @throws Exception in case of any error
	 */
	public void identify(String[] keys, IUnifyRecord rec, IIdentExpander expandHandler) throws Exception {
		// Center candidates come from expandImpl, which subclasses may override; by default it
		// asks the expander with identification set to true.
		Collection<IUnifyRecord> centers = expandImpl(keys, expandHandler);
		IUnifyRecord[] carr = centers.toArray(new IUnifyRecord[centers.size()]);
		// A single candidate needs no sorting, and an empty result falls into the else branch,
		// sorts nothing, and leaves rec alone in the group.
		if(carr.length == 1) {
			clientStrategy.addToGroup(carr[0]);
		} else {
			// Each row pairs the candidate's order-by vector with the record so the vector is
			// computed once per candidate rather than once per comparison.
			Object[][] sort = new Object[carr.length][];
			for(int i = 0; i < carr.length; i++) {
				IUnifyRecord cr = carr[i];
				sort[i] = new Object[] {msr.getVectorValues(cr.getRecord()), cr};
			}
			final Comparator<Object[]> vc = msr.getVectorComparator();
			Arrays.sort(sort, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] o1, Object[] o2) {
					int c = vc.compare((Object[])o1[0], (Object[])o2[0]);
					if(c == 0) {
						// Ties on the vector are broken by pk, which keeps the order stable
						// between runs.
						c = ((IUnifyRecord)o1[1]).getPk().compareTo(((IUnifyRecord)o2[1]).getPk());
					}
					return c;
				}
			});
			for(Object[] item : sort) {
				clientStrategy.addToGroup((IUnifyRecord)item[1]);
			}
		}

		// The identified record is always added after every candidate, so candidates come first in
		// the group the client sees.
		clientStrategy.addToGroup(rec);
		clientStrategy.finishGroup();
	}

	protected Collection<IUnifyRecord> expandImpl(String[] keys, IIdentExpander expandHandler) throws Exception {
		return expandHandler.expand(keys, true);
	}

	/**
	 * Checks whether record can be eligible for unify or it goes directly to matching.
	 *
	 * @param record record
	 * @return result of condition check
	 */
	public boolean isAcceptable(IRecord record) {
		// A null or non-Boolean result counts as false, so the record is not eligible for unify.
		return Boolean.TRUE.equals(condition.evaluate(new IRecord[] {record}));
	}

	public void reset() throws Exception {
		keyGrouper.reset();
		clientStrategy.reset();
		for(IClientGrouper cg : clientStrategies) {
			cg.reset();
		}
		for(Worker w : workers) {
			w.reset();
		}
		unifyCounter.reset();
	}

	/**
	 * Constructs order-by vector for cluster record.
	 *
	 * @param ur unify record
	 * @return vector
	 */
	public OrderByRuntime.OrderByValue[] getCenterSelectVector(IUnifyRecord ur) {
		// The returned vector is the msr vector wrapped by two extra entries: first the status
		// rank, then the vector values, last the pk. A two-value vector therefore yields four
		// entries.
		OrderByRuntime.OrderByValue[] obvs = msr.getVector(ur.getRecord());
		OrderByRuntime.OrderByValue[] out = new OrderByRuntime.OrderByValue[obvs.length + 2];
		out[0] = new OrderByRuntime.OrderByValue(getIncrStatusSort(ur.getIncrStat()),false, false,
				ComparableComparator.INSTANCE);
		System.arraycopy(obvs, 0, out, 1, obvs.length);
		out[obvs.length + 1] = new OrderByRuntime.OrderByValue(ur.getPk(), false, false,
				ComparableComparator.INSTANCE);

		return out;
	}

	protected void putGroupRecord(String groupKey, IUnifyRecord ur) throws Exception {
		// The MsrRecord order key holds the same three parts in the same order as
		// getCenterSelectVector, so the stored group order matches the center-selection order.
		keyGrouper.write(groupKey, new MsrRecord(getIncrStatusSort(ur.getIncrStat()), msr.getVectorValues(ur.getRecord()), ur.getPk()), ur);
	}

	/**
	 * Converts incremental status to sort number.
	 * status 7 = 1;
	 * status 5 = -1;
	 * other = 0;
	 *
	 * @param incrStat incremental status
	 * @return number
	 */
	private static int getIncrStatusSort(int incrStat) {
		// The result is only ever -1, 0 or 1, which keeps the subtraction in ItemComparator free
		// of overflow. Status 5 records sort first and status 7 records sort last.
		if(incrStat == 7) return 1;
		else if(incrStat == 5) return -1;
		else return 0;
	}

	protected void log(String key, Object ... args) {
		logger.info("unify." + key, args);
	}


	//
	// INNER STRUCTURES
	//

	private abstract class Worker implements IGroupingEngine.IClient<String, MsrRecord, IUnifyRecord> {
		protected abstract void reset() throws Exception;
		protected abstract void dispose() throws Exception;

		protected void inc() {
			unifyCounter.inc();
		}
	}

	private class MTWorker extends Worker {
		private Work work = null;

		public void submitSingleItem(String groupKey, MsrRecord orderKey, IUnifyRecord data) throws Exception {
			// Several MTWorkers may deliver one-record groups at once, and these bypass the queue
			// to use the shared main client, so calls are serialized on it.
			synchronized(clientStrategy) {
				clientStrategy.singleRecordGroup(data);
			}
			inc();
		}

		public void startGroup(String groupKey) throws Exception {
			// A buffer is taken only once per group, and it stays held until finishGroup hands it
			// back.
			if(work == null) {
				work = workQueue.take();
			}
		}

		public void submitItem(MsrRecord orderKey, IUnifyRecord data) throws Exception {
			// Records go to the buffer's ObjectStore rather than to a client, so the worker thread
			// never blocks on matching.
			work.add(data);
			inc();
		}

		public void finishGroup() throws Exception {
			// The filled buffer goes back to the queue, where a WorkQueueProcessor replays it into
			// its own client clone; clearing the field forces the next group to take a fresh
			// buffer.
			workQueue.put(work);
			work = null;
		}

		public void finish() throws Exception {

		}

		@Override
		protected void reset() throws Exception {

		}

		@Override
		protected void dispose() throws Exception {

		}
	}

	private class Work {
		protected final IObjectStore<IUnifyRecord> groupCache;

		private Work() {
			// Each buffer keeps up to 10000 records in its ObjectStore, which uses temporary files
			// from tfp.
			this.groupCache = new ObjectStore<>(10000, serializer, tfp);
		}

		protected void add(IUnifyRecord ur) throws Exception {
			groupCache.write(ur);
		}

		protected void process(IClientGrouper cg) throws Exception {
			// The buffer is rewound before replay, and after replay it is reset rather than closed
			// so it can be used for the next group; closing happens only in dispose.
			groupCache.rewind();
			IUnifyRecord ur;
			while((ur = groupCache.read()) != null) {
				cg.addToGroup(ur);
			}
			groupCache.reset();

			// finishGroup is called after every record of the buffered group has been added.
			cg.finishGroup();
		}

		protected void dispose() throws IOException {
			groupCache.close();
		}
	}

	private static class WorkQueueProcessor implements WorkQueue.IProcessor<Work> {
		private final IClientGrouper cg;

		private WorkQueueProcessor(IClientGrouper cg) {
			this.cg = cg;
		}

		@Override
		public void process(Work batch) throws Exception {
			batch.process(cg);
		}
	}

	private class STWorker extends Worker {
		public void submitSingleItem(String groupKey, MsrRecord orderKey, IUnifyRecord data) throws Exception {
			clientStrategy.singleRecordGroup(data);
			inc();
		}

		public void startGroup(String groupKey) throws Exception {
			//do nothing
		}

		public void submitItem(MsrRecord orderKey, IUnifyRecord data) throws Exception {
			// Records go straight to the main client in engine order, so no buffering or locking
			// is needed.
			clientStrategy.addToGroup(data);
			inc();
		}

		public void finishGroup() throws Exception {
			clientStrategy.finishGroup();
		}

		public void finish() throws Exception {

		}

		@Override
		protected void reset() throws Exception {

		}

		@Override
		protected void dispose() throws Exception {

		}
	}

	//
	// INNER INTERFACES
	//

	public static interface IIdentExpander {
		//expands 'keys' to list of 'phase 2' records (center candidates)
		//no pair comparison itself has to be performed here
		Collection<IUnifyRecord> expand(String[] keys, boolean identification) throws Exception;
	}

	//
	// VECTOR UTILS
	//

	private static class MsrRecord {
		private final int sort;
		private final Object[] msrKeys;
		private final String pk;

		private MsrRecord(int sort, Object[] msrKeys, String pk) {
			this.sort = sort;
			this.msrKeys = msrKeys;
			this.pk = pk;
		}

		private static class ItemComparator implements Comparator<MsrRecord> {
			private final Comparator<Object[]> msrKeysComparator;

			private ItemComparator(Comparator<Object[]> msrKeysComparator) {
				this.msrKeysComparator = msrKeysComparator;
			}

			public int compare(MsrRecord r0, MsrRecord r1) {
				// Subtraction is safe here because sort comes from getIncrStatusSort and stays
				// within -1..1.
				int c = r0.sort - r1.sort;
				if(c != 0) return c;

				c = msrKeysComparator.compare(r0.msrKeys, r1.msrKeys);
				if(c != 0) return c;

				// Records with equal rank and equal vectors fall back to UnifyUtil.comparePk, so
				// each distinct pk has its own place in the order.
				return UnifyUtil.comparePk(r0.pk, r1.pk);
			}
		}

		private static class ItemSerializer implements ISerializer<MsrRecord> {
			private final ISerializer<Object[]> msKeysSerializer;

			private ItemSerializer(ISerializer<Object[]> msKeysSerializer) {
				this.msKeysSerializer = msKeysSerializer;
			}

			/**
			 * Fields are read in the same order serialize writes them: int rank, vector keys,
			 * prefixed pk string.
			 */
			public MsrRecord deserialize(InputStream input) throws IOException {
				int sort = Serialize.deserializeInt(input);
				Object[] msrKeys = msKeysSerializer.deserialize(input);
				String pk = Serialize.deserializePrefixString(input);
				return new MsrRecord(sort, msrKeys, pk);
			}

			public void serialize(MsrRecord rec, OutputStream output) throws IOException {
				Serialize.serializeInt(rec.sort, output);
				msKeysSerializer.serialize(rec.msrKeys, output);
				Serialize.serializePrefixString(rec.pk, output);
			}
		}
	}
}
