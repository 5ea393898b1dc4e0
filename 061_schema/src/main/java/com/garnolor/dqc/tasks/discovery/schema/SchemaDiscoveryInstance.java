/*
 * Runs schema discovery over several input queues. Every column of every input gets a global
 * index, built from a per-input offset, and all values are fed into a KeyJoiner so that each
 * distinct value comes back once, with one group per column holding its occurrences. run reads the
 * inputs through a threaded processor, then proposes candidate pairs. Each pair is a dependent
 * column that might be a foreign key and a unique column in another input it might reference. A
 * single pass over the joined values drops pairs whose dependent values are missing from the
 * referenced column. The pairs that are left are written to the output queue.
 */
package com.garnolor.dqc.tasks.discovery.schema;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.discovery.schema.core.KeyConstraintChecker;
import com.garnolor.dqc.tasks.discovery.schema.core.ReusableAllAndMarkedItemsIterator;
import com.garnolor.dqc.tasks.discovery.schema.core.Statistics;
import com.garnolor.dqc.tasks.discovery.schema.core.SynchronizedKeyJoinerBatcher;
import com.garnolor.dqc.tasks.discovery.schema.core.ThreadedQueuesProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SchemaDiscoveryInstance extends ComplexStepBase implements IDisposableHandler {

	/**
	 * Every value the joiner reads back is this one object, because the columns only have to show
	 * that a key occurs, not carry data.
	 */
	private final static Object PLACEHOLDER = new Object();

	/**
	 * Writes nothing and always reads back PLACEHOLDER, so the joiner stores keys and occurrence
	 * counts per column, not column values.
	 */
	private final static ISerializer<Object> NULL_SERIALIZER = new ISerializer<Object>() {

		@Override
		public void serialize(Object object, OutputStream output) throws IOException {
			// NOOP - does not serialize anything
		}

		@Override
		public Object deserialize(InputStream input) throws IOException {
			return PLACEHOLDER;
		}
	};

	private static final int BATCH_SIZE = 25;

	private final IRecordFormat[] inputRecordFormats;
	private final String[] inputNames;
	/**
	 * inputOffsets[i] is the global index of the first column of input i; inputs with 3 and 2
	 * columns give offsets [0, 3] and 5 columns in total.
	 */
	private final int[] inputOffsets;
	private final IRecordFormat outputRecordFormat;
	private final QueueBatcher outputBatcher;
	private final KeyJoiner<String, Object> keyJoiner;
	private final Statistics stats;
	private final ThreadedQueuesProcessor queuesProcessor;
	private final IProgressMonitor monitor;
	private final float inclusionLeeway;

	public SchemaDiscoveryInstance(SchemaDiscovery config, IAlgorithmContext algContext, IQueueOutputEndpoint[] inputQs, IRecordFormat[] inputRecordFormats, String[] inputNames,
			IQueueInputEndpoint outputQ, IRecordFormat outputRecordFormat) {

		IProcessContext pc = algContext.getProcessContext();
		// Registering here lets the process context call dispose, which stops the queue processor
		// and closes the joiner when the process ends.
		pc.addDisposableHandler(this);

		this.inputRecordFormats = inputRecordFormats;
		this.inputNames = inputNames;
		this.inputOffsets = new int[inputNames.length];
		this.outputRecordFormat = outputRecordFormat;
		this.outputBatcher = new QueueBatcher(outputQ, BATCH_SIZE);
		monitor = ProgressMonitorUtil.createStdMonitor(algContext.getMonitoringSupport());
		inclusionLeeway = config.getDefaultInclusionLeeway();
		// count how many columns we have
		int columnCount = 0;
		for (int i = 0; i < inputRecordFormats.length; i++) {
			inputOffsets[i] = columnCount;
			columnCount += inputRecordFormats[i].getColumns().length;
		}

		// prepare Key Joiner
		stats = new Statistics(columnCount);
		ISerializer<Object>[] serializers = new ISerializer[columnCount];
		Arrays.fill(serializers, NULL_SERIALIZER);
		keyJoiner = new KeyJoiner<String, Object>(ComparableComparator.INSTANCE, Serialize.STRING, serializers, algContext.getPerformanceSettings(), pc.getFileSystem()
				.getTemporaryFileProvider());
		keyJoiner.initProgressMonitoring(monitor, 0L);
		// The queue processor feeds the joiner through this wrapper, which it shares across its
		// threads.
		SynchronizedKeyJoinerBatcher<String, Object> synKeyJoinerBatcher = new SynchronizedKeyJoinerBatcher<String, Object>(keyJoiner);

		KeyConstraintChecker keyChecker = new KeyConstraintChecker(config.getMaxKeyLength());

		// processor reading all input queues
		queuesProcessor = new ThreadedQueuesProcessor(inputQs, inputRecordFormats, inputOffsets, stats, synKeyJoinerBatcher, keyChecker);
	}

	@Override
	public void run() throws Exception {
		// The order matters: the joiner must be filled and the statistics counted before the
		// candidates are derived and the joined values are scanned.
		queuesProcessor.run();
		updateStatsPostInputRead();
		List<INDPair> inds = findInclusions();
		List<INDPair> pkFkPairs = findPkFkPairs(inds);
		flushPkFkPairs(pkFkPairs);
	}

	/**
	 * A column with no values cannot serve as a key or as a reference, so both flags are cleared
	 * before candidates are chosen.
	 */
	private void updateStatsPostInputRead() {
		for (int i = 0; i < stats.columnsCount; i++) {
			if (stats.counts[i] <= 0) {
				stats.unique[i] = false;
				stats.key[i] = false;
			}
		}
	}

	@Override
	public void dispose() throws Exception {
		queuesProcessor.dispose();
		keyJoiner.close();
	}

	/**
	 * Walks the joined values once, each value with one group per column. First pass: every column
	 * still in play that holds the value gains one distinct count, loses its unique flag if the
	 * value repeats, and is marked. currentUniqueCols records which columns hold the value and are
	 * still unique. Second pass: for each marked column, references that lack this value are
	 * counted as misses or dropped. A column with no references left that is not unique is dropped
	 * from play.
	 */
	private List<INDPair> findInclusions() throws Exception {
		keyJoiner.rewind();
		ReusableAllAndMarkedItemsIterator<DepCand> colsInPlayIterator = new ReusableAllAndMarkedItemsIterator<DepCand>(deviseIndCandidates());

		String[] keyRef = new String[1];
		KeyJoiner.Group<Object>[] groups;
		boolean[] currentUniqueCols = new boolean[stats.columnsCount];
		while ((groups = keyJoiner.nextGroup(keyRef)) != null) {

			colsInPlayIterator.iterateAll();
			while (colsInPlayIterator.hasNext()) {
				DepCand depCand = colsInPlayIterator.next();

				// This column's entry is reset before each value, so a true here always means
				// "holds the current value and is still unique".
				currentUniqueCols[depCand.idx] = false;
				if (groups[depCand.idx].size() > 0) {

					buildStats(depCand.idx, groups[depCand.idx]);
					colsInPlayIterator.mark();

					if (stats.unique[depCand.idx]) {
						currentUniqueCols[depCand.idx] = true;
					}
				}
			}

			colsInPlayIterator.iterateMarked();
			while (colsInPlayIterator.hasNext()) {
				DepCand depCand = colsInPlayIterator.next();
				updateCandidates(depCand, currentUniqueCols);
				if (depCand.refCands.isEmpty() && !stats.unique[depCand.idx])
					colsInPlayIterator.remove();
			}
		}

		return flattenAndVerifyInds(colsInPlayIterator.getList());

	}

	/**
	 * A unique column whose row count exceeds its distinct count has a repeated value. A pair is
	 * kept only if the referenced column is still unique and, when the leeway is positive, its
	 * misses are within the leeway of the dependent column's distinct count. Example: 3 misses
	 * over 200 distinct values gives 1.5%, which passes a leeway of 2.
	 */
	private List<INDPair> flattenAndVerifyInds(List<DepCand> colsIndCandidates) {
		for (int i = 0; i < stats.columnsCount; i++) {
			if (stats.unique[i] && stats.counts[i] - stats.distinctCounts[i] > 0)
				stats.unique[i] = false; // column has duplicate values

		}

		final List<INDPair> inds = new LinkedList<INDPair>();
		for (DepCand depCand : colsIndCandidates) {
			int depInputIdx = getInputIdxByOffset(depCand.idx);
			Column subset = new Column(inputNames[depInputIdx], getInputColumnName(depInputIdx, depCand.idx));
			for (RefCand refCand : depCand.refCands) {
				if (stats.unique[refCand.idx] && (!(inclusionLeeway > 0f) || areMissesWithinLeeway(refCand.misses, stats.distinctCounts[depCand.idx]))) {
					int refInputIdx = getInputIdxByOffset(refCand.idx);
					Column superset = new Column(inputNames[refInputIdx], getInputColumnName(refInputIdx, refCand.idx));
					double missPercentage = computeLeeway(refCand.misses, stats.distinctCounts[depCand.idx]);
					inds.add(new INDPair(subset, superset, missPercentage));
				}
			}
		}

		return inds;
	}

	/**
	 * When the offset starts an input, the exact match gives that input. Otherwise binarySearch
	 * returns minus the insertion point minus one: with offsets [0, 3], offset 4 yields -3, and
	 * -(-3) - 2 = 1, which is the second input. A result of -1 would mean an offset before 0.
	 */
	private int getInputIdxByOffset(int offset) {
		int idx = Arrays.binarySearch(inputOffsets, offset);

		if (idx < -1)
			return -idx - 2;
		else if (idx > -1)
			return idx;
		else
			throw new IllegalStateException("Column index is negative.");
	}

	private String getInputColumnName(int inputIdx, int allColIdx) {
		int colIdxInInput = allColIdx - inputOffsets[inputIdx];
		return inputRecordFormats[inputIdx].getColumns()[colIdxInInput].getName();
	}

	/**
	 * Called once per distinct value in the column. A group with more than one entry means the
	 * value occurs more than once, so the column is not unique.
	 */
	private void buildStats(int idx, KeyJoiner.Group<?> group) {
		stats.distinctCounts[idx]++;
		if (group.size() > 1) {
			stats.unique[idx] = false;
		}
	}

	/**
	 * Without leeway, a reference that lacks the dependent value is removed at once. With leeway,
	 * each such value counts as a miss, and the reference goes only when misses exceed the leeway
	 * as a percentage of the dependent column's total row count. The final check in
	 * flattenAndVerifyInds uses its distinct count instead.
	 */
	private void updateCandidates(DepCand depCand, boolean[] isInCurrentCols) {
		if (inclusionLeeway > 0f) {
			Iterator<RefCand> it = depCand.refCands.iterator();
			while (it.hasNext()) {
				RefCand refCand = it.next();
				if (!isInCurrentCols[refCand.idx] && !areMissesWithinLeeway(++(refCand.misses), stats.counts[depCand.idx])) {
					// remove for good
					it.remove();
				}
			}
		} else {
			Iterator<RefCand> it = depCand.refCands.iterator();
			while (it.hasNext()) {
				if (!isInCurrentCols[it.next().idx]) {
					it.remove();
				}
			}
		}
	}

	private boolean areMissesWithinLeeway(long misses, long size) {
		return computeLeeway(misses, size) <= inclusionLeeway;
	}

	/**
	 * Returns misses as a percentage of size, for example 1 miss in 50 gives 2.0.
	 */
	private double computeLeeway(long misses, long size) {
		return 100.0 * misses / size;
	}

	/**
	 * Only unique columns can be references. A key column's candidates are the unique columns of
	 * every other input: the forward pass adds those of earlier inputs, and the backward pass adds
	 * those of later inputs. A column is never paired with a column of its own input. Columns in
	 * play are every unique column plus every key column that has at least one candidate.
	 */
	private DepCand[] deviseIndCandidates() {
		List<Integer>[] indCandidates = new List[stats.columnsCount];
		Set<Integer> dynamicCands = new HashSet<Integer>();

		List<Integer>[] allInputsPKs = new List[inputOffsets.length]; // store it for second scan
		Set<Integer> colsInPlaySet = new HashSet<Integer>();

		// go through forward - create PKs
		for (int inputIdx = 0; inputIdx < inputOffsets.length; inputIdx++) {
			int startOffset = inputOffsets[inputIdx];
			int nextOffset = nextOffset(inputIdx);
			// go through all columns of the input
			List<Integer> inputPKs = new LinkedList<Integer>();
			allInputsPKs[inputIdx] = inputPKs;
			for (int columnIdx = startOffset; columnIdx < nextOffset; columnIdx++) {
				if (stats.unique[columnIdx]) {
					inputPKs.add(columnIdx);
					colsInPlaySet.add(columnIdx);
				}
				if (stats.key[columnIdx]) {
					indCandidates[columnIdx] = new LinkedList<Integer>(dynamicCands);
				}
			}
			// append candidates
			dynamicCands.addAll(inputPKs);
		}

		// go through backwards - add the PKs of the following inputs as
		// candidates
		dynamicCands.clear();
		for (int inputIdx = inputOffsets.length - 1; inputIdx >= 0; inputIdx--) {

			int nextOffset = nextOffset(inputIdx);
			int startOffset = inputOffsets[inputIdx];
			for (int columnIdx = startOffset; columnIdx < nextOffset; columnIdx++) {
				if (stats.key[columnIdx]) {
					indCandidates[columnIdx].addAll(dynamicCands);
					if (!indCandidates[columnIdx].isEmpty())
						colsInPlaySet.add(columnIdx);
				}
			}
			dynamicCands.addAll(allInputsPKs[inputIdx]);

		}
		// translate lists to an array of dependent candidates
		DepCand[] depCandidates = new DepCand[colsInPlaySet.size()];
		int idx = 0;
		for (int i : colsInPlaySet) {

			DepCand depCand = new DepCand(i);
			depCandidates[idx++] = depCand;

			for (int refIdx : indCandidates[i]) {
				depCand.refCands.add(new RefCand(refIdx));
			}
		}

		return depCandidates;
	}

	private List<INDPair> findPkFkPairs(List<INDPair> inds) {
		return inds;
	}

	/**
	 * Returns the index just past the last column of the input, using the total column count for
	 * the last input.
	 */
	private int nextOffset(int inputIdx) {
		return (inputIdx + 1 < inputOffsets.length) ? inputOffsets[inputIdx + 1] : stats.columnsCount;
	}

	/**
	 * The referenced column is written as the primary key and the dependent column as the foreign
	 * key. The batcher is closed even when the list is empty, which ends the output.
	 */
	private void flushPkFkPairs(List<INDPair> pkFkPairs) throws Exception {
		StringBinding pkInputBinding = outputRecordFormat.createStringBinding(SchemaDiscovery.PK_INPUT, AccessMode.WRITE);
		StringBinding pkColumnBinding = outputRecordFormat.createStringBinding(SchemaDiscovery.PK_COLUMN, AccessMode.WRITE);
		StringBinding fkInputBinding = outputRecordFormat.createStringBinding(SchemaDiscovery.FK_INPUT, AccessMode.WRITE);
		StringBinding fkColumnBinding = outputRecordFormat.createStringBinding(SchemaDiscovery.FK_COLUMN, AccessMode.WRITE);
		DoubleBinding missPercentage = outputRecordFormat.createDoubleBinding(SchemaDiscovery.PAIR_INCLUSION_MISS_PERCENTAGE, AccessMode.WRITE);

		for (INDPair indPair : pkFkPairs) {
			IRecord record = outputRecordFormat.createNewRecord();
			pkInputBinding.setString(record, indPair.superset.input);
			pkColumnBinding.setString(record, indPair.superset.name);
			fkInputBinding.setString(record, indPair.subset.input);
			fkColumnBinding.setString(record, indPair.subset.name);
			missPercentage.setDouble(record, BigDecimal.valueOf(indPair.missPercentage));
			outputBatcher.addRecord(record);
		}
		outputBatcher.close();
	}

	/**
	 * A dependent column, which could be a foreign key, with the referenced columns it may still
	 * be contained in.
	 */
	private static class DepCand {
		final int idx;
		final List<RefCand> refCands = new LinkedList<RefCand>();

		DepCand(int idx) {
			this.idx = idx;
		}
	}

	private static class RefCand {
		final int idx;
		/**
		 * Counts the dependent values missing from this referenced column; it is only incremented
		 * when the leeway is positive.
		 */
		long misses = 0;

		RefCand(int idx) {
			this.idx = idx;
		}
	}

	private static class Column {
		final String input;
		final String name;

		public Column(String input, String name) {
			this.name = name;
			this.input = input;
		}
	}

	private static class INDPair {
		final Column subset;
		final Column superset;
		final double missPercentage;

		public INDPair(Column subset, Column superset, double missPercentage) {
			this.subset = subset;
			this.superset = superset;
			this.missPercentage = missPercentage;
		}

	}

}
