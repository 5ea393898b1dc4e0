/*
 * Implements a flow step that, for each configured aggregation, groups records by key columns,
 * computes aggregate expressions per group and writes the results into the assigned columns of
 * every record in that group, so no records are merged or dropped. The native path (TheInstance)
 * stores all records, builds per-key partial states in each TheAggregationRuntime, joins record
 * ordinals with the final state of their key, sorts by ordinal and replays the records while
 * filling in results. The Spark path (TheSparkDriver) does the same with unique record ids, a
 * reduceByKey over partial states and two cogroups. Accumulator state moves between stages as byte
 * arrays produced by TheAccumulator.getBytes and read back by loadBytes. The index of an
 * aggregation in the configured array serves as its rank in every SparkKeyVector.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.io.data.store.KeyFullSortingObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.IAggregatingExpressionCompiler;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkKeyVector;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

/**
 * An aggregating step in the flow, which groups by columns and computes aggregate functions.
 */
@Algorithm
(
	smallIcon    = "icons/GroupAggregator.small.png",
	largeIcon    = "icons/GroupAggregator.large.png",
	category     = @AlgorithmCategory("category.analyze")
)
public class AggregatingColumnAssigner extends CommonComplexStepConfigBase implements ISparkStep {
	// Stores serialized accumulator states as raw byte arrays in the joiner, grouper and sorter
	// stores.
	private static final ISerializer<byte[]> BSER = new ISerializer<byte[]>() {
		@Override
		public void serialize(byte[] object, OutputStream output) throws IOException {
			Serialize.serializeBin(object, output);
		}

		@Override
		public byte[] deserialize(InputStream input) throws IOException {
			return Serialize.deserializeBin(input);
		}
	};

	// Each entry is processed independently; its array index becomes the rank that tags its keys
	// and states in both execution paths.
	private Aggregation[] aggregations;

	// Created on first request and then reused for every later assignment-expression lookup.
	private IAggregatingExpressionCompiler aggregCompiler;

	/**
	 * Creates a new instance of this step.
	 */
	public AggregatingColumnAssigner() {
		super(null);
		aggregations = new Aggregation[0];
	}

	// Expressions under an aggregation's assignments get the aggregating compiler, so aggregate
	// functions may appear there; any other property path falls back to the base class compiler.
	@Override
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		if (propertyPathMatches("/aggregations/assignments/expression", propertyPath)) {
			if (aggregCompiler == null)
				aggregCompiler = new AggregatingExpressionCompiler(getDSP(), getDSP());
			return aggregCompiler;
		}
		return super.getCompilerFor(propertyPath);
	}

	// Reads from the queue bound to `in` and writes to the queue bound to `out`; the record format
	// of `in` is used both for storing records and for the column bindings.
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext ic) {
		IQueueOutputEndpoint qIn = findOutQueue(in, epm);
		IQueueInputEndpoint qOut = findInQueue(out, epm, true);
		return new TheInstance(this, in.getRecordFormat(), qIn, qOut, ic);
	}

	// Only the number of aggregations is needed to choose between pass-through, the
	// single-aggregation path and the rank-tagged path.
	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return new TheSparkDriver(aggregations.length);
	}

	// Builds one TheAggregationRuntime per aggregation against the input record format; the Spark
	// functions below receive a TheRuntime and use its aggregationRuntimes.
	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) {
		return new TheRuntime(this, in.getRecordFormat(), ac);
	}

	/**
	 * Returns contained aggregations.
	 * @return the aggregations
	 */
	@Required
	@Expanded
	public Aggregation[] getAggregations() {
		return aggregations;
	}

	/**
	 * Sets new aggregations.
	 * @param aggregations the aggregations to set
	 */
	public void setAggregations(Aggregation[] aggregations) {
		this.aggregations = aggregations;
	}

	/**
	 * Represents aggregation and one group.
	 */
	public static class Aggregation {
		/**
		 * An empty array, not null, when unset or when the setter receives null.
		 */
		private KeyComponent[] groupBy;
		private ColumnAssign[] assignments;

		public Aggregation() {
			groupBy = new KeyComponent[0];
			assignments = ColumnAssign.EMPTY;
		}

		/**
		 * Returns columns that are used in 'group by' instruction.
		 * @return the groupBy
		 */
		@Required
		@Expanded
		public KeyComponent[] getGroupBy() {
			return groupBy;
		}

		/**
		 * Sets columns that are used in 'group by' instruction.
		 * @param groupBy the groupBy to set
		 */
		public void setGroupBy(KeyComponent[] groupBy) {
			this.groupBy = groupBy != null ? groupBy : new KeyComponent[0];
		}

		/**
		 * Returns contained assignments.
		 * @return the assignments
		 */
		@Required
		@Expanded
		public ColumnAssign[] getAssignments() {
			return assignments;
		}

		/**
		 * Sets new assignments.
		 * @param assignments the assignments to set
		 */
		public void setAssignments(ColumnAssign[] assignments) {
			this.assignments = assignments != null ? assignments : ColumnAssign.EMPTY;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Native implementation
	private static class TheInstance extends ComplexStepBase implements IDisposableHandler {
		/**
		 * Orders keys first by aggregation rank, then by the string key held in slot 0. Every
		 * vector built in TheInstance carries exactly one String there.
		 */
		private static final Comparator<SparkKeyVector> KCOMP = new Comparator<SparkKeyVector>() {

			@Override
			public int compare(SparkKeyVector o1, SparkKeyVector o2) {
				// Ranks are small non-negative array indices, so this subtraction cannot overflow.
				int c = o1.getRank() - o2.getRank();
				if (c != 0)
					return c;
				return ((String)o1.get(0)).compareTo((String)o2.get(0));
			}
		};

		private final IQueueOutputEndpoint qIn;
		private final QueueBatcher bOut;
		private final IRecordFormat fmt;
		private final IPerformanceSettings ps;
		private final ITemporaryFileProvider tfp;
		private final TheRuntime runtime;
		private final TheAggregationRuntime[] aggregationRuntimes;
		private final IProgressMonitor monitor;

		/**
		 * Creates a new TheInstance object.
		 *
		 * @param cfg Step's configuration.
		 * @param fmt Format of the records.
		 * @param qIn Input queue.
		 * @param qOut Output queue of the results.
		 * @param context Creation context.
		 */
		private TheInstance(AggregatingColumnAssigner cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
			this.qIn = qIn;
			// Output records are collected here and pushed to the output queue in batches.
			this.bOut = new QueueBatcher(qOut,50);
			this.fmt = fmt;
			this.ps = context.getPerformanceSettings();
			IProcessContext pc = context.getProcessContext();
			this.tfp = pc.getFileSystem().getTemporaryFileProvider();
			this.runtime = new TheRuntime(cfg, fmt, context);
			this.aggregationRuntimes = runtime.aggregationRuntimes;
			this.monitor = ProgressMonitorUtil.createStdMonitor(context.getMonitoringSupport());

			// Lets the process context call dispose, which closes the groupers of all
			// aggregations.
			pc.addDisposableHandler(this);
		}

		/**
		 * Only the groupers are closed here; the record store, joiner and sorter are closed at the
		 * end of run.
		 */
		@Override
		public void dispose() throws IOException {
			for (TheAggregationRuntime ags : aggregationRuntimes) {
				ags.dispose();
			}
		}

		/**
		 * Runs in four passes: read and accumulate, emit final per-key states, join ordinals with
		 * states and sort by ordinal, then replay the records with their results. Records come out
		 * in their input order.
		 */
		@Override
		public void run() throws Exception {
			ProgressCounter counter = new ProgressCounter();

			// Keeps every input record, in arrival order, so the final pass can replay them after
			// all groups are complete.
			ObjectStore<IRecord> records = new ObjectStore<>(10000, fmt.serializer(), tfp);

			// Side 0 of the joiner holds record ordinals (LONG), side 1 holds one serialized state
			// per key (BSER). The serializer array is indexed by that side number.
			KeyJoiner<SparkKeyVector,Object> joiner = new KeyJoiner<>(KCOMP, getVectorSerializer(Serialize.STRING), new ISerializer[] {Serialize.LONG, BSER}, ps, tfp);

			String key;
			long ord = 0;
			IRecord[] batch;
			// `ord` is the 0-based position of the current record in the store and matches the
			// ordinal written to the joiner.
			while ((batch = qIn.getBatch()) != null) {
				for (IRecord rec : batch) {
					for (int i=0; i<aggregationRuntimes.length; i++) {
						// A null key means the record does not take part in aggregation i, so no
						// ordinal is written for it and its columns keep their values.
						if ((key = aggregationRuntimes[i].processRec(rec)) != null)
							joiner.write(0, new SparkKeyVector(i, new Object[] {key}), ord);
					}
					records.write(rec);
					ord++;
				}
			}
			// All batches have been consumed, so the input is no longer needed.
			qIn.close();

			// Progress of the output pass is measured against the total number of records read.
			counter.initProgressMonitoring(monitor, ord);
			for (TheAggregationRuntime ags : aggregationRuntimes) {
				ProgressMonitorUtil.initProgressMonitoring(ags, monitor, 0);
			}

			records.rewind();
			// For each aggregation, every key's final state goes to joiner side 1 under the same
			// (rank, key) vector used for the ordinals.
			for (int i=0; i<aggregationRuntimes.length; i++) {
				Iterator<Pair<String, byte[]>> it = aggregationRuntimes[i].iterator();
				while (it.hasNext()) {
					Pair<String, byte[]> pair = it.next();
					joiner.write(1, new SparkKeyVector(i, new Object[] {pair._1()}), pair._2());
				}
				// Called only after the iterator is fully drained, because the on-disk iterator
				// still reads from this grouper.
				aggregationRuntimes[i].reset();
			}

			// Each group holds all ordinals of one (rank, key) plus its single state. For example,
			// if records 0 and 2 have key "A" in aggregation 0, the sorter receives (0, state) and
			// (2, state), both with rank 0.
			ProgressMonitorUtil.initProgressMonitoring(joiner, monitor, 0);
			joiner.rewind();
			// Keyed by record ordinal, so reading it back yields results in record order. Each
			// value is the rank plus the state bytes.
			KeyFullSortingObjectStore sorter = new KeyFullSortingObjectStore(10000, 16, ComparableComparator.INSTANCE, Serialize.LONG, getVectorSerializer(BSER), ps, tfp);
			KeyJoiner.Group<Object>[] joined;
			SparkKeyVector[] keyA = new SparkKeyVector[1];
			while ((joined = joiner.nextGroup(keyA)) != null) {
				KeyJoiner.Group<Object> indexes = joined[0];
				// Side 1 has exactly one entry per key, because phase two writes each key once.
				SparkKeyVector agd = new SparkKeyVector(keyA[0].getRank(), new Object[] {(byte[]) joined[1].next()});
				while (indexes.hasNext()) {
					sorter.write(indexes.next(), agd);
				}
			}
			joiner.close();

			ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, 0);

			// One reusable accumulator per rank; setResultAndReset leaves it empty for the next
			// load.
			TheAccumulator[] accums = runtime.createAccumulators();
			Object[] keyA2 = new Object[1];
			// -1 means no record has been loaded yet. Entries for the same ordinal arrive
			// together, so a record is emitted only after all of its aggregations are applied.
			ord = -1;
			IRecord rec = null;
			sorter.rewind();
			IRecord[] recA = new IRecord[1];
			SparkKeyVector data;
			while ((data = (SparkKeyVector) sorter.read(keyA2)) != null) {
				long idx = (Long) keyA2[0];
				// Advances the store to ordinal idx and emits every earlier record. With entries
				// 0, 0, 2: the first loads record 0, the second applies to it again, and the third
				// emits record 0, reads and emits record 1, then loads record 2.
				while (ord < idx) {
					if (rec != null) {
						bOut.addRecord(rec);
						counter.inc();
					}
					rec = records.read();
					ord++;
				}

				recA[0] = rec;
				int rank = data.getRank();
				TheAccumulator acc = accums[rank];
				// The saved state is loaded into the accumulator. The next call computes and
				// writes the results into rec, then resets the accumulator.
				acc.loadBytes((byte[]) data.get(0));
				aggregationRuntimes[rank].setResultAndReset(rec, acc);
			}

			sorter.close();

			// no record has been read yet when nothing was aggregated
			if (ord < 0)
				rec = records.read();
			// Emits the last record that received results, which the loop above loaded but never
			// emitted, then every remaining record without results.
			while (rec != null) {
				bOut.addRecord(rec);
				counter.inc();
				rec = records.read();
			}
			// The records store is closed before the batcher is closed, which pushes out any
			// partly filled batch.
			records.close();

			bOut.close();
		}

		/**
		 * Writes the rank as an int followed by slot 0 only; this matches the one-element vectors
		 * built in this class.
		 */
		private static <T> ISerializer<SparkKeyVector> getVectorSerializer(final ISerializer<T> ser) {
			return new ISerializer<SparkKeyVector>() {

				@Override
				public void serialize(SparkKeyVector object, OutputStream output) throws IOException {
					Serialize.serializeInt(object.getRank(), output);
					ser.serialize((T) object.get(0), output);
				}

				@Override
				public SparkKeyVector deserialize(InputStream input) throws IOException {
					int rank = Serialize.deserializeInt(input);
					T val = ser.deserialize(input);
					return new SparkKeyVector(rank, new Object[] {val});
				}
			};
		}
	}

	// Holds one TheAggregationRuntime per configured aggregation, in configuration order.
	// TheInstance shares this array directly.
	protected static class TheRuntime implements ISparkRuntime {
		protected final TheAggregationRuntime[] aggregationRuntimes;

		private TheRuntime(AggregatingColumnAssigner cfg, IRecordFormat fmt, IAlgorithmContext context) {
			Aggregation[] ags = cfg.getAggregations();
			this.aggregationRuntimes = new TheAggregationRuntime[ags.length];
			for (int i=0; i<ags.length; i++) {
				aggregationRuntimes[i] = new TheAggregationRuntime(ags[i], fmt, context);
			}
		}

		/**
		 * Indexed by rank, so accums[rank] matches aggregationRuntimes[rank].
		 */
		protected TheAccumulator[] createAccumulators() {
			TheAccumulator[] out = new TheAccumulator[aggregationRuntimes.length];
			for (int i=0; i<out.length; i++)
				out[i] = aggregationRuntimes[i].createAccumulator();
			return out;
		}
	}

	// Collects per-key accumulators in a map. When the map reaches MAX_MAP distinct keys, all
	// entries are spilled into the grouper and the map starts empty again.
	protected static class TheAggregationRuntime implements IProgresMonitorSupport {
		/**
		 * Number of distinct keys held in accumMap before a spill.
		 */
		private static final int MAX_MAP = 10000;

		private final IProcessContext pc;
		private final IPerformanceSettings ps;
		private final KeyRuntime keyRuntime;
		private final Binding[] bindings;
		private final IAggregateExpression[] expressions;
		/**
		 * Holds one accumulator per distinct key since the last spill.
		 */
		private final Map<String, TheAccumulator> accumMap = new HashMap<>();
		private final IKeyGrouper<String, Long, byte[]> grouper;
		/**
		 * Counts spills. It is also used as the grouper's secondary key, and 0 means every state
		 * is still in accumMap.
		 */
		private long flushNum = 0;

		private TheAggregationRuntime(Aggregation cfg, IRecordFormat fmt, IAlgorithmContext context) {
			this.pc = context.getProcessContext();
			this.ps = context.getPerformanceSettings();
			this.keyRuntime = new KeyRuntime(cfg.getGroupBy(), "", pc);
			ColumnAssign[] ass = cfg.getAssignments();
			bindings = new Binding[ass.length];
			expressions = new IAggregateExpression[ass.length];
			// Each assignment writes into an existing column of the input format. The column's
			// type drives compilation, and the binding index matches the accumulator instance
			// index.
			for (int i = 0; i < ass.length; i++) {
				ColumnInfo ci = fmt.getColumnByName(ass[i].getName());
				bindings[i] = fmt.createBinding(ci.getName(), AccessMode.WRITE);
				IExpression exp = ass[i].getExpression().compile(ci.getType().toEnum());
				// Non-aggregate expressions are wrapped so every assignment runs through the same
				// accumulate, compute, evaluate and reset cycle.
				if (exp instanceof IAggregateExpression)
					expressions[i] = (IAggregateExpression) exp;
				else
					expressions[i] = new DqcAggregateExpression(new GeneralNotAggregatingRoot(exp.getGeneralExpression()));
			}

			// String group keys with LONG spill numbers as the secondary key and serialized states
			// as values, spilled through the process's temporary file provider.
			this.grouper = KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, ComparableComparator.INSTANCE, Serialize.STRING, Serialize.LONG, BSER, ps, pc.getFileSystem().getTemporaryFileProvider());
		}

		/**
		 * Reports the progress of the grouper; the estimated total passed in is not used.
		 */
		@Override
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, 0);
		}

		/**
		 * Clears both the in-memory and the spilled states, so the runtime can aggregate a fresh
		 * input.
		 */
		protected void reset() throws IOException {
			accumMap.clear();
			grouper.reset();
			flushNum = 0;
		}

		public void dispose() throws IOException {
			accumMap.clear();
			grouper.close();
		}

		/**
		 * A null result means the record is left out of this aggregation.
		 */
		protected String getKey(IRecord rec) {
			return keyRuntime.constructKey(rec, null);
		}

		/**
		 * Adds rec to its key's accumulator and returns the key, or null when the key is null. A
		 * new key arriving while the map already holds MAX_MAP keys first spills all existing
		 * entries; a known key never triggers a spill.
		 */
		protected String processRec(IRecord rec) throws IOException {
			String key = getKey(rec);
			if (key == null) return null;

			TheAccumulator accum = accumMap.get(key);
			if (accum == null) {
				if (accumMap.size() >= MAX_MAP)
					flushMap();
				accumMap.put(key, accum = createAccumulator());
			}

			accum.accumulate(rec);
			return key;
		}

		protected TheAccumulator createAccumulator() {
			return new TheAccumulator(expressions, pc);
		}

		protected void setResultAndReset(IRecord rec, TheAccumulator acc) {
			acc.setResultAndReset(rec, bindings);
		}

		/**
		 * Yields exactly one (key, state) pair per distinct key since the last reset. After any
		 * spill, the remaining map entries are spilled too, so the grouper holds every partial
		 * state. TheGrouperIterator then merges those states, relying on equal keys being read one
		 * after another.
		 */
		protected Iterator<Pair<String, byte[]>> iterator() throws IOException {
			if (flushNum > 0) {
				// on-disk version
				flushMap();
				grouper.rewind();
				TheAccumulator accum = createAccumulator();
				return new TheGrouperIterator(grouper, accum);
			} else {
				// in-memory version
				return new FunctionIterator<Map.Entry<String, TheAccumulator>, Pair<String, byte[]>>(accumMap.entrySet().iterator(), e -> new Pair<>(e.getKey(), e.getValue().getBytes()));
			}
		}

		private void flushMap() throws IOException {
			// All entries of this spill share one number, and the counter moves on so the next
			// spill gets a new one.
			Long flush = flushNum++;
			for (Map.Entry<String, TheAccumulator> me : accumMap.entrySet()) {
				grouper.write(me.getKey(), flush, me.getValue().getBytes());
			}
			accumMap.clear();
		}
	}

	// Merges consecutive grouper entries with the same key into one accumulator and yields one
	// pair per key, keeping one pair ready in advance.
	protected static class TheGrouperIterator implements Iterator<Pair<String, byte[]>> {
		private final String[] keyA = new String[1];
		private final Long[] ordA = new Long[1];
		private final IKeyGrouper<String, Long, byte[]> grouper;
		private final TheAccumulator accum;

		/**
		 * `key` is the key currently being merged. `current` is the pair the next call to next
		 * returns, and null once everything has been returned.
		 */
		private String key;
		private Pair<String, byte[]> current;
		private boolean eof;

		protected TheGrouperIterator(IKeyGrouper<String, Long, byte[]> grouper, TheAccumulator accum) {
			this.grouper = grouper;
			this.accum = accum;
			// Loads the first pair here so that hasNext is correct before the first call to next.
			load();
		}

		@Override
		public boolean hasNext() {
			return current != null;
		}

		@Override
		public Pair<String, byte[]> next() {
			Pair<String, byte[]> out = current;
			current = null;
			if (!eof)
				load();
			return out;
		}

		/**
		 * Reads entries until the key changes. For entries (A,0,s1), (A,1,s2), (B,0,s3), it loads
		 * s1 and s2, sets current to (A, merged), then resets and loads s3. The following call
		 * reaches the end, returns (B, s3 state) and sets eof.
		 */
		private void load() {
			try {
				byte[] data;
				while ((data = grouper.read(keyA, ordA)) != null) {
					if (key == null) {
						key = keyA[0];
					}
					if (key.equals(keyA[0])) {
						accum.loadBytes(data);
					} else {
						// getBytes returns a new array, so resetting the accumulator afterwards
						// does not change the state held in current.
						current = new Pair<>(key, accum.getBytes());
						key = keyA[0];
						accum.reset();
						accum.loadBytes(data);
						return;
					}
				}
				current = new Pair<>(key, accum.getBytes());
				eof = true;
			}
			catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
		}
	}

	// Holds the running state of one group's assignments, one aggregate instance per assignment,
	// in assignment order.
	protected static class TheAccumulator {
		/**
		 * Index i matches bindings[i] in the owning TheAggregationRuntime, since both arrays are
		 * built from the same assignments.
		 */
		private final IAggregateExpression.IAggregateExpressionInstance[] instances;

		protected TheAccumulator(IAggregateExpression[] expressions, IProcessContext pc) {
			this.instances = new IAggregateExpression.IAggregateExpressionInstance[expressions.length];
			for (int i=0; i<expressions.length; i++) {
				instances[i] = expressions[i].createAggregateInstance(pc);
			}
		}

		/**
		 * Each instance sees the record wrapped in a one-element array.
		 */
		protected void accumulate(IRecord rec) {
			IRecord[] recA = new IRecord[] {rec};
			for (IAggregateExpression.IAggregateExpressionInstance inst : instances) {
				inst.accumulate(recA);
			}
		}

		protected void reset() {
			for (IAggregateExpression.IAggregateExpressionInstance inst : instances) {
				inst.reset();
			}
		}

		protected void setResultAndReset(IRecord rec, Binding[] bindings) {
			IRecord[] recA = new IRecord[] {rec};
			for (int i=0; i<instances.length; i++) {
				IAggregateExpression.IAggregateExpressionInstance inst = instances[i];
				inst.compute();
				// The result is evaluated against the target record and written into its assigned
				// column. Resetting afterwards lets the same accumulator serve the next record or
				// key.
				bindings[i].set(rec, inst.evaluate(recA));
				inst.reset();
			}
		}

		/**
		 * The states of all instances are concatenated in instance order, so loadBytes must read
		 * them back in the same order.
		 */
		protected byte[] getBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				for (IAggregateExpression.IAggregateExpressionInstance inst : instances) {
					inst.save(baos);
				}
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
			return baos.toByteArray();
		}

		/**
		 * Callers reset the accumulator first and then load one or more saved states into it to
		 * combine partial results for a key.
		 */
		protected void loadBytes(byte[] data) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			try {
				for (IAggregateExpression.IAggregateExpressionInstance inst : instances) {
					inst.load(bais);
				}
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Spark implementation
	private static class TheSparkDriver extends SimpleSparkDriver {
		/**
		 * The number of configured aggregations, which decides the execution path in apply.
		 */
		private final int numAggregations;

		protected TheSparkDriver(int numAggregations) {
			this.numAggregations = numAggregations;
		}

		@Override
		protected IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
			// With no aggregations the records pass through untouched. A single aggregation uses
			// plain string keys; more than one uses keys tagged with the rank.
			if (numAggregations == 0)
				return rdd;
			if (numAggregations == 1)
				return SparkUtil.applyToStream(rdd, (IRddB<SparkRecord> r) -> applySingle(ctx, r));
			return SparkUtil.applyToStream(rdd, (IRddB<SparkRecord> r) -> apply(ctx, r, numAggregations));
		}

		private static IRddB<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRddB<SparkRecord> rdd, final int numAggregations) {
			 // Gives every record a unique Long id and makes that id the pair key, so results can
			 // later be matched back to their record.
			 IPairRdd<Long, SparkRecord> indexedRdd = rdd.zipWithUniqueId().swap();

			 // Cached because this RDD is read three times: for the key-to-id map, for the partial
			 // states and in the final cogroup.
			 indexedRdd = indexedRdd.toRdd().repartTo(0, true).cache();

			 // Emits ((rank, key), record id) for each aggregation whose key for the record is not
			 // null.
			 IPairRdd<SparkKeyVector,Long> key2idxRdd =
					 indexedRdd.mapToRdd().<SparkKeyVector,Long>flatMapToPair(
							 new FunctionCtxWrap<IPair<Long, SparkRecord>,Iterator<IPair<SparkKeyVector,Long>>,TheRuntime>(ctx) {
						@Override
						protected Iterator<IPair<SparkKeyVector, Long>> call(IPair<Long, SparkRecord> arg, TheRuntime rtm) {
							TheAggregationRuntime[] rtms = rtm.aggregationRuntimes;
							String key;
							Long idx = arg._1();
							Collection<IPair<SparkKeyVector, Long>> out = new ArrayList<>(rtms.length);
							for (int i=0; i<rtms.length; i++) {
								if ((key = rtms[i].getKey(arg._2())) != null)
									out.add(new Pair<>(new SparkKeyVector(i, new Object[] {key}), idx));
							}
							return out.iterator();
						}
					});

			// Per partition, every record is fed to every aggregation runtime, then each runtime's
			// per-key partial states are emitted as ((rank, key), [state]).
			IPairRdd<SparkKeyVector, byte[]> key2aggRdd =
					indexedRdd.mapToRdd().<SparkKeyVector,byte[][]>mapPartitionsToPair(
							new FunctionCtxWrap<Iterator<IPair<Long, SparkRecord>>, Iterator<IPair<SparkKeyVector, byte[][]>>, TheRuntime>(ctx) {
								@Override
								protected Iterator<IPair<SparkKeyVector, byte[][]>> call(Iterator<IPair<Long, SparkRecord>> arg, TheRuntime rtm) throws IOException {
									final TheAggregationRuntime[] ags = rtm.aggregationRuntimes;
									while (arg.hasNext()) {
										IPair<Long, SparkRecord> pair = arg.next();
										SparkRecord rec = pair._2();
										for (TheAggregationRuntime ag : ags)
											ag.processRec(rec);
									}
									// One mapped iterator per aggregation, each tagging its keys
									// with that aggregation's rank.
									final Iterator<IPair<SparkKeyVector, byte[][]>>[] iterators = new Iterator[ags.length];
									for (int i = 0; i < iterators.length; i++) {
										final int rank = i;
										iterators[i] = new FunctionIterator<Pair<String, byte[]>, IPair<SparkKeyVector, byte[][]>>(ags[i].iterator(), new Function<Pair<String, byte[]>, IPair<SparkKeyVector, byte[][]>>() {
											@Override
											public IPair<SparkKeyVector, byte[][]> apply(Pair<String, byte[]> p) {
												return new Pair<>(new SparkKeyVector(rank, new Object[]{p._1()}), new byte[][]{p._2()});
											}
										});
									}
									return new CompositeIterator<IPair<SparkKeyVector, byte[][]>>(iterators);
								}
							})
							.<byte[][]>reduceByKey(
									new IRddFunction2<byte[][], byte[][], byte[][]>() {
										@Override
										public byte[][] call(byte[][] v1, byte[][] v2) {
											// Only concatenates the lists of partial states, for
											// example [s1] and [s2, s3] become [s1, s2, s3];
											// merging happens in the next stage.
											byte[][] out = new byte[v1.length+v2.length][];
											System.arraycopy(v1, 0, out, 0, v1.length);
											System.arraycopy(v2, 0, out, v1.length, v2.length);
											return out;
										}
									})
							.mapToRdd().<SparkKeyVector,byte[]>mapPartitionsToPair(
							new FunctionCtxWrap<Iterator<IPair<SparkKeyVector, byte[][]>>, Iterator<IPair<SparkKeyVector, byte[]>>, TheRuntime>(ctx) {
								@Override
								protected Iterator<IPair<SparkKeyVector, byte[]>> call(Iterator<IPair<SparkKeyVector, byte[][]>> arg, TheRuntime rtm) {
									final TheAggregationRuntime[] ags = rtm.aggregationRuntimes;
									final TheAccumulator[] accums = rtm.createAccumulators();
									return new FunctionIterator<IPair<SparkKeyVector, byte[][]>, IPair<SparkKeyVector, byte[]>>(arg, new Function<IPair<SparkKeyVector, byte[][]>, IPair<SparkKeyVector, byte[]>>() {
										@Override
										public IPair<SparkKeyVector, byte[]> apply(IPair<SparkKeyVector, byte[][]> p) {
											SparkKeyVector skv = p._1();
											TheAccumulator accum = accums[skv.getRank()];
											// Reset before loading, because this accumulator is
											// reused for every key of the partition and the loaded
											// states accumulate.
											accum.reset();
											byte[][] data = p._2();
											for (int i = 0; i < data.length; i++) {
												accum.loadBytes(data[i]);
											}
											return new Pair<SparkKeyVector, byte[]>(skv, accum.getBytes());
										}
									});
								}
							});

			IPairRdd<Long,SparkKeyVector> idx2aggRdd =
					key2idxRdd.cogroup(key2aggRdd).flatMapToPair(
							new IRddFunction2<SparkKeyVector, IPair<Iterable<Long>,Iterable<byte[]>>, Iterator<IPair<Long,SparkKeyVector>>>() {
						@Override
						public Iterator<IPair<Long, SparkKeyVector>> call(SparkKeyVector v1, IPair<Iterable<Long>, Iterable<byte[]>> v2) {
							// Each key here also appears in the merged states, because both sides
							// derive keys with the same getKey, so its state iterator has an
							// element. The merged state is then paired with every record id of
							// that key.
							final SparkKeyVector skv = new SparkKeyVector(v1.getRank(), new Object[] {v2._2().iterator().next()});
							return new FunctionIterator<Long, IPair<Long,SparkKeyVector>>(v2._1().iterator(), new Function<Long, IPair<Long, SparkKeyVector>>() {
								@Override
								public IPair<Long, SparkKeyVector> apply(Long t) {
									return new Pair<Long, SparkKeyVector>(t, skv);
								}
							});
						}
					});

			return indexedRdd.cogroup(idx2aggRdd).map(
					new IRddFunction2<Long, IPair<Iterable<SparkRecord>,Iterable<SparkKeyVector>>, IPair<SparkRecord, SparkKeyVector[]>>() {
						@Override
						public IPair<SparkRecord, SparkKeyVector[]> call(Long v1, IPair<Iterable<SparkRecord>,Iterable<SparkKeyVector>> v2) {
							// Slot rank holds that aggregation's state for this record; it stays
							// null where the record's key was null.
							SparkKeyVector[] skvs = new SparkKeyVector[numAggregations];
							for (SparkKeyVector skv : v2._2()) {
								skvs[skv.getRank()] = skv;
							}
							// Ids are unique, so each id has exactly one record. A record with no
							// results still comes through with all slots null.
							return new Pair<>(v2._1().iterator().next(), skvs);
						}
					}).mapPartitions(
							new FunctionCtxWrap<Iterator<IPair<SparkRecord,SparkKeyVector[]>>, Iterator<SparkRecord>, TheRuntime>(ctx) {
						@Override
						protected Iterator<SparkRecord> call(Iterator<IPair<SparkRecord, SparkKeyVector[]>> arg, TheRuntime rtm) {
							final TheAggregationRuntime[] ags = rtm.aggregationRuntimes;
							final TheAccumulator[] accums = rtm.createAccumulators();
							return new FunctionIterator<IPair<SparkRecord, SparkKeyVector[]>, SparkRecord>(arg, new Function<IPair<SparkRecord, SparkKeyVector[]>, SparkRecord>() {
								@Override
								public SparkRecord apply(IPair<SparkRecord, SparkKeyVector[]> t) {
									SparkRecord rec = t._1();
									// Applies each available state to the record, leaving the
									// columns of the other aggregations unchanged.
									for (SparkKeyVector skv : t._2()) {
										if (skv != null) {
											int rank = skv.getRank();
											TheAggregationRuntime ag = ags[rank];
											TheAccumulator accum = accums[rank];
											accum.loadBytes((byte[]) skv.get(0));
											ag.setResultAndReset(rec, accum);
										}
									}
									return rec;
								}
							});
						}
					}).toRdd();
		}

		/**
		 * Same pipeline as apply, but for the only aggregation: keys are plain strings and no rank
		 * is needed.
		 */
		private static IRddB<SparkRecord> applySingle(ISparkStepRuntimeContext ctx, IRddB<SparkRecord> rdd) {
			IPairRdd<Long, SparkRecord> indexedRdd = rdd.zipWithUniqueId().swap();

			 // Cached because this RDD is read three times in this method.
			 indexedRdd = indexedRdd.toRdd().repartTo(0, true).cache();

			 IPairRdd<String,Long> key2idxRdd =
				indexedRdd.mapToRdd().<String,Long>flatMapToPair(new FunctionCtxWrap<IPair<Long, SparkRecord>, Iterator<IPair<String,Long>>, TheRuntime>(ctx) {
					@Override
					protected Iterator<IPair<String, Long>> call(IPair<Long, SparkRecord> arg, TheRuntime rtm) {
						TheAggregationRuntime ag = rtm.aggregationRuntimes[0];
						Long idx = arg._1();
						String key = ag.getKey(arg._2());
						if (key == null)
							return Collections.emptyIterator();
						return Collections.<IPair<String, Long>>singleton(new Pair<>(key, idx)).iterator();
					}
				});

			IPairRdd<String, byte[]> key2aggRdd =
				indexedRdd.mapToRdd().<String,byte[][]>mapPartitionsToPair(new FunctionCtxWrap<Iterator<IPair<Long,SparkRecord>>, Iterator<IPair<String, byte[][]>>, TheRuntime>(ctx) {
					@Override
					protected Iterator<IPair<String, byte[][]>> call(Iterator<IPair<Long, SparkRecord>> arg, TheRuntime rtm) throws IOException {
						final TheAggregationRuntime ag = rtm.aggregationRuntimes[0];
						while (arg.hasNext()) {
							IPair<Long, SparkRecord> pair = arg.next();
							ag.processRec(pair._2());
						}
						return new FunctionIterator<Pair<String, byte[]>, IPair<String, byte[][]>>(ag.iterator(), new Function<Pair<String, byte[]>, IPair<String, byte[][]>>() {
							@Override
							public IPair<String, byte[][]> apply(Pair<String, byte[]> p) {
								return new Pair<>(p._1(), new byte[][]{ p._2() });
							}
						});
					}
				}).<byte[][]>reduceByKey(new IRddFunction2<byte[][], byte[][], byte[][]>() {
						@Override
						public byte[][] call(byte[][] v1, byte[][] v2) {
							// Only concatenates the lists of partial states; they are merged into
							// one state in the next stage.
							byte[][] out = new byte[v1.length+v2.length][];
							System.arraycopy(v1, 0, out, 0, v1.length);
							System.arraycopy(v2, 0, out, v1.length, v2.length);
							return out;
						}
					}).mapToRdd().<String,byte[]>mapPartitionsToPair(
					new FunctionCtxWrap<Iterator<IPair<String, byte[][]>>, Iterator<IPair<String, byte[]>>, TheRuntime>(ctx) {
						@Override
						protected Iterator<IPair<String, byte[]>> call(Iterator<IPair<String, byte[][]>> arg, final TheRuntime rtm) {
							final TheAggregationRuntime ag = rtm.aggregationRuntimes[0];
							final TheAccumulator accum = ag.createAccumulator();
							return new FunctionIterator<IPair<String, byte[][]>, IPair<String, byte[]>>(arg, new Function<IPair<String, byte[][]>, IPair<String, byte[]>>() {
								@Override
								public IPair<String, byte[]> apply(IPair<String, byte[][]> p) {
									// Clears the previous key's state before loading this key's
									// partial states.
									accum.reset();
									byte[][] data = p._2();
									for (int i = 0; i < data.length; i++) {
										accum.loadBytes(data[i]);
									}
									return new Pair<>(p._1(), accum.getBytes());
								}
							});
						}
					});

			IPairRdd<Long,byte[]> idx2aggRdd =
					key2idxRdd.cogroup(key2aggRdd).flatMapToPair(new IRddFunction2<String, IPair<Iterable<Long>, Iterable<byte[]>>, Iterator<IPair<Long, byte[]>>>() {
						@Override
						public Iterator<IPair<Long, byte[]>> call(String v1, IPair<Iterable<Long>, Iterable<byte[]>> v2) {
							// Every key has exactly one merged state, which is attached to each of
							// its record ids.
							final byte[] bytes = v2._2().iterator().next();
							return new FunctionIterator<Long, IPair<Long, byte[]>>(v2._1().iterator(), new Function<Long, IPair<Long, byte[]>>() {
								@Override
								public IPair<Long, byte[]> apply(Long t) {
									return new Pair<>(t, bytes);
								}
							});
						}
					});

			return indexedRdd.cogroup(idx2aggRdd).map(
					new IRddFunction2<Long, IPair<Iterable<SparkRecord>,Iterable<byte[]>>, IPair<SparkRecord, byte[]>>() {
						@Override
						public IPair<SparkRecord, byte[]> call(Long v1, IPair<Iterable<SparkRecord>,Iterable<byte[]>> v2) {
							Iterator<byte[]> it = v2._2().iterator();
							// A record whose key was null has no state, so it gets null and is
							// returned unchanged below.
							return new Pair<>(v2._1().iterator().next(), it.hasNext() ? it.next() : null);
						}
					}).mapPartitions(
							new FunctionCtxWrap<Iterator<IPair<SparkRecord,byte[]>>, Iterator<SparkRecord>, TheRuntime>(ctx) {
						@Override
						protected Iterator<SparkRecord> call(Iterator<IPair<SparkRecord, byte[]>> arg, TheRuntime rtm) {
							final TheAggregationRuntime ag = rtm.aggregationRuntimes[0];
							final TheAccumulator accum = ag.createAccumulator();
							return new FunctionIterator<IPair<SparkRecord, byte[]>, SparkRecord>(arg, new Function<IPair<SparkRecord, byte[]>, SparkRecord>() {
								@Override
								public SparkRecord apply(IPair<SparkRecord, byte[]> t) {
									SparkRecord rec = t._1();
									byte[] bytes = t._2();
									// Loads the state, writes the results into rec and leaves the
									// accumulator reset for the next record.
									if (bytes != null) {
										accum.loadBytes(bytes);
										ag.setResultAndReset(rec, accum);
									}
									return rec;
								}
							});
						}
					}).toRdd();
		}
	}
}
