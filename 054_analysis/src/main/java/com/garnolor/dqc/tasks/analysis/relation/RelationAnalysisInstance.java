/*
 * Counts how keys relate between two record inputs and can also annotate each input record with
 * its key's counts on both sides. Two EntityRuntime threads drain their input queues at the same
 * time; each tallies key frequencies and writes them into one shared KeyJoiner. run then walks
 * that joiner in key order, sums the per-side counts for each key and classifies the key as 0, 1
 * or many on each side. The classified totals become summary rows on the main output, while
 * per-key counts go back to each side's own index joiner. After the summary is finished, each side
 * replays its stored records in input order with both counts filled in.
 */
package com.garnolor.dqc.tasks.analysis.relation;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

class RelationAnalysisInstance extends ComplexStepBase implements IDisposableHandler {
	private final CounterGroup monitoring;
	/**
	 * Comparator of the left key runtime. It decides key equality for entries from both sides
	 * while run groups the joiner's output.
	 */
	private final Comparator keyComparator;
	private final EntityRuntime left;
	private final EntityRuntime right;

	/**
	 * Shared by both reading threads. Each entry holds the side id (0 left, 1 right), a key and
	 * that side's occurrence count as a Long. Threads write to it only through writeToJoiner,
	 * which synchronizes on this object.
	 */
	private final KeyJoiner joiner;
	
	private final IRecordFormat outFmt;
	private final IRecordReceiver out;
	
	private final IProgressMonitor monitor;
	
	RelationAnalysisInstance(RelationAnalysis cfg, RelationKeyRuntime[] keyRuntimes, IRecordFormat[] fmts, IQueueOutputEndpoint[] qIns, IQueueInputEndpoint qOuts[], IQueueInputEndpoint out, IRecordFormat outFmt, IAlgorithmContext context) {
		IProcessContext pc = context.getProcessContext();
		ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
		
		this.keyComparator = keyRuntimes[0];
		this.outFmt = outFmt;
		// Summary rows are batched 25 at a time before submission to the output queue; finish in
		// run flushes the rest.
		this.out = new QueueBatcher(out, 25);

		this.monitoring = context.getMonitoringSupport();
		
		this.left = new EntityRuntime(0, monitoring.createIncNumCounter("input_left", BaseCounter.Unit.RECORD), cfg.getLeft(), fmts[0], keyRuntimes[0], qIns[0], qOuts[0], context);
		this.right = new EntityRuntime(1, monitoring.createIncNumCounter("input_right", BaseCounter.Unit.RECORD), cfg.getRight(), fmts[1], keyRuntimes[1], qIns[1], qOuts[1], context);
		this.joiner = new KeyJoiner(keyComparator, keyRuntimes[0], new ISerializer[] { Serialize.LONG, Serialize.LONG }, context.getPerformanceSettings(), tfp);

		monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
		
		// Marks every column of the summary format as written by this step.
		setRecordAccess(outFmt);
		// Registers dispose so the temporary stores are closed when the process context disposes
		// its handlers.
		pc.addDisposableHandler(this);
	}
	
	public void run() throws Exception {
		// Clears anything left by an earlier run that threw, since the closing reset is skipped
		// when an exception escapes.
		reset();
		read();
		
		// Progress totals are set only after read, because each side's estimate uses its record
		// store size and key count, which read fills in.
		joiner.initProgressMonitoring(monitor, 0);
		left.initProgressMonitoring(monitor, 0);
		right.initProgressMonitoring(monitor, 0);
		
		joiner.rewind();
		Object lastKey = null;
		
		int[] sideCounts = new int[2];
		int[][][] counters = createCounters();

		int[] idOut = new int[1];
		Object[] keyOut = new Object[1];
		Long val;
		// Entries come out grouped by key; for each entry idOut holds the side and keyOut the key.
		// A change of key closes the previous group.
		while ((val = (Long)joiner.read(idOut, keyOut)) != null) {
			// lastKey is null only before the first entry, so the first pass calls finishKey with
			// null, which does nothing.
			if (lastKey == null || keyComparator.compare(lastKey, keyOut[0]) != 0) {
				finishKey(lastKey, sideCounts, counters);
				lastKey = keyOut[0];
			}
			// Example: if left reports 2 occurrences and right 3 for the same key, sideCounts is
			// {2, 3} when the key changes.
			sideCounts[idOut[0]] += val.intValue();
		}
		// Flushes the last key group; with no entries at all, lastKey is still null and this does
		// nothing.
		finishKey(lastKey, sideCounts, counters);
		
		joiner.reset();
		writeCounters(counters);
		
		// The summary output is finished before either side starts replaying its annotated
		// records.
		out.finish();
		
		// Each side joins its stored record positions with the counts that finishKey sent it, then
		// re-emits its records.
		left.finishBatch();
		right.finishBatch();
		
		reset();
	}

	@Override
	public void dispose() throws Exception {
		joiner.close();
		left.dispose();
		right.dispose();
	}

	/**
	 * Closes one key group. It buckets both counts and adds one key plus the record totals to the
	 * matching cell. It sends the counts to each side with that side's own count first, then
	 * zeroes sideCounts for the next key. Example: l=1, r=3 gives cell [1][2] (type 1:M), so keys
	 * rises by 1, left_records by 1 and right_records by 3.
	 */
	private void finishKey(Object key, int[] sideCounts, int counters[][][]) throws IOException {
		if (key == null)
			return;
		
		int l = sideCounts[0];
		int r = sideCounts[1];

		int li = index(l);
		int ri = index(r);

		counters[li][ri][0] ++;
		counters[li][ri][1] += l;
		counters[li][ri][2] += r;

		left.writeCounts(key, l, r);
		right.writeCounts(key, r, l);

		sideCounts[0] = 0;
		sideCounts[1] = 0;
	}
	
	/**
	 * Maps zero or less to 0, exactly one to 1 and more than one to 2. These index the first two
	 * dimensions of the counters array.
	 */
	private static int index(int fr) {
		return fr > 1 ? 2 : (fr > 0 ? 1 : 0);
	}
	
	/**
	 * Both sides read at the same time on separate threads. join makes the error, nulls and keys
	 * fields written by each thread visible here.
	 */
	private void read() throws Exception {
		Thread thrLeft = new Thread(left, "RA-left");
		Thread thrRight = new Thread(right, "RA-right");

		thrLeft.start();
		thrRight.start();

		thrLeft.join();
		thrRight.join();
		
		// A failure on either thread is rethrown only after both have ended; if both failed,
		// left's error is the one thrown.
		if (left.error != null)
			throw new RuntimeException(left.error);
		if (right.error != null)
			throw new RuntimeException(right.error);
	}
	
	/**
	 * Swallows any IOException. If one reset fails, the resets after it in this sequence are
	 * skipped.
	 */
	private void reset() {
		try {
			joiner.reset();
			left.reset();
			right.reset();
		} catch (IOException e) {/* ups. we tried. */}
	}
	
	/**
	 * Reads one input side. run fills the key Frequency and, when count columns are set, the
	 * record store and index joiner. finishBatch later replays the stored records with their
	 * counts.
	 */
	private class EntityRuntime implements Runnable, IProgresMonitorSupport {
		private final int id;
		
		private final IncrementalNumCounter input;
		
		private final IQueueOutputEndpoint qIn;
		
		private final IRecordReceiver output;
		private final IntBinding bLocCount;
		private final IntBinding bRelCount;
		
		private final RelationKeyRuntime keyRuntime;

		private final IFrequency frequency;
		/**
		 * When an output queue exists, exactly one of directOutput and storeOutput holds. Records
		 * are stored when a count column was named and passed straight through otherwise. With no
		 * queue, both flags are false.
		 */
		private final boolean directOutput;
		
		private final boolean storeOutput;
		
		private final IObjectStore recordStore;
		private final KeyJoiner indexJoiner;
		private final IObjectStore indexSorter;
		
		private final ProgressCounter progressCounter = new ProgressCounter();
		
		/**
		 * Records whose key is null; reported in the summary's null row.
		 */
		private int nulls;
		/**
		 * Distinct keys this side saw, used for the progress estimate.
		 */
		private int keys;
		
		/**
		 * Set by run on failure and rethrown by read on the main thread.
		 */
		private Throwable error;
		
		private EntityRuntime(int id, IncrementalNumCounter input, EntityInput cfg, IRecordFormat fmt, RelationKeyRuntime keyRuntime, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
			IProcessContext pc = context.getProcessContext();
			ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();

			this.id = id;
			this.input = input;
			
			// Becomes true if either count column name is non-blank, which switches the side to
			// stored output.
			final boolean[] bound = new boolean[1];
			this.bLocCount = createBinding(fmt, cfg.getLocalCountColumn(), bound);
			this.bRelCount = createBinding(fmt, cfg.getRelationCountColumn(), bound);
			
			this.qIn = qIn;
			
			this.keyRuntime = keyRuntime;
			this.frequency = new Frequency(200, keyRuntime, keyRuntime, context.getPerformanceSettings(), tfp);
			
			if (qOut == null) {
				output = null;
				directOutput = false;
				storeOutput = false;
			} else {
				output = new QueueBatcher(qOut, 25);
				storeOutput = bound[0];
				directOutput = !storeOutput;
			}
			
			if (storeOutput) {
				recordStore = new ObjectStore(1000, fmt.serializer(), tfp);

				// Side 0 holds the per-key counts {own, related} from finishKey. Side 1 holds the
				// position of each stored record with that key.
				indexJoiner = new KeyJoiner(keyRuntime, keyRuntime, new ISerializer[] { new IntArrSerializer(2), new IntArrSerializer(1)}, context.getPerformanceSettings(), tfp);
				
				// Sorts {record position, own count, related count} triples by position so they
				// line up with the record store's order.
				indexSorter = new SortingObjectStore(10000, 16, IntArrComparator.INSTANCE, new IntArrSerializer(3), context.getPerformanceSettings(), tfp);
			} else {
				recordStore = null;
				indexJoiner = null;
				indexSorter = null;
			}
		}
		
		/**
		 * estimatedTotal is ignored. progressCounter expects two ticks per stored record: one when
		 * its position moves to the sorter and one when the record is emitted.
		 */
		public void initProgressMonitoring (IProgressMonitor monitor, long estimatedTotal) {
			if (storeOutput) {
				long recs = recordStore.size();
				indexJoiner.initProgressMonitoring(monitor, recs + keys);
				ProgressMonitorUtil.initProgressMonitoring(indexSorter, monitor, recs);
				this.progressCounter.initProgressMonitoring(monitor, recs + recs);
			}
		}
		
		@Override
		public void run() {
			error = null;
			try {
				input.setValue(0);
				final IRecord[] recOut = new IRecord[1];
				
				// Position of the next record in recordStore. Only stored records advance it, so
				// null-key records don't shift the positions.
				int count = 0;
				
				this.nulls = 0;
				IRecord[] batch;
				while ((batch = qIn.getBatch()) != null) {
					for (int i = 0; i < batch.length; i++) {
						IRecord rec = recOut[0] = batch[i];
						RelationKeyRuntime.Key key = keyRuntime.getKey(recOut);
						
						// Records without a full key are left out of the frequency. With any
						// output queue they are emitted at once with zero counts, in stored mode
						// too.
						if (key == null) {
							nulls ++;
							if (output != null) {
								outputRecord(rec, 0, 0);
							}
						} else {
							frequency.write(key);
							
							if (directOutput) {
								outputRecord(rec, 0, 0);
							} else if (storeOutput) {
								recordStore.write(rec);
								indexJoiner.write(1, key, new int[] { count ++ });
							}
						}
					} // for
					input.inc(batch.length);
				}
				
				if (directOutput) {
					output.finish();
				}
				
				// Publishes one entry per distinct key, with its occurrence count, into the shared
				// joiner.
				frequency.rewind();
				keys = 0;
				IFrequency.IItem item;
				while ((item = frequency.read()) != null) {
					writeToJoiner(id, item.getValue(), item.getCount());
					keys ++;
				}
				frequency.reset();
			} catch (Throwable e) {
				error = e;
			} finally {
				qIn.close();
			}
		}
		
		/**
		 * Called by finishKey on the main thread; only stored output keeps the counts.
		 */
		private void writeCounts(Object key, int locCount, int relCount) throws IOException {
			if (storeOutput) {
				indexJoiner.write(0, key, new int[] { locCount, relCount });
			}
		}
		
		private void finishBatch() throws Exception {
			if (storeOutput) {
				indexJoiner.rewind();
				
				int locCount = 0;
				int relCount = 0;
				int[] idOut = new int[1];
				Object[] keyOut = new Object[1];
				int[] val;
				// Entries come grouped by key. Each id 1 entry takes its counts from the most
				// recent id 0 entry read.
				while ((val = (int[])indexJoiner.read(idOut, keyOut)) != null) {
					if (idOut[0] == 0) {
						locCount = val[0];
						relCount = val[1];
					} else {
						indexSorter.write(new int[] { val[0], locCount, relCount });
						progressCounter.inc();
					}
				}
				
				indexSorter.rewind();
				recordStore.rewind();
				
				IRecord record;
				// Records are read back in write order, and the sorter yields positions in
				// ascending order, so the nth record gets the nth triple's counts.
				while ((record = (IRecord)recordStore.read()) != null) {
					int[] arr = (int[])indexSorter.read();
					
					outputRecord(record, arr[1], arr[2]);
					progressCounter.inc();
				}
				progressCounter.end();
				
				output.finish();
			}
		}
		
		private void reset() throws IOException {
			frequency.reset();
			
			if (storeOutput) {
				recordStore.reset();
				indexJoiner.reset();
				indexSorter.reset();
			}
		}
		
		private void dispose() throws IOException {
			frequency.close();
			
			if (storeOutput) {
				recordStore.close();
				indexJoiner.close();
				indexSorter.close();
			}
		}
		
		private void outputRecord(IRecord record, int locCount, int relCount) throws Exception {
			bLocCount.setInt(record, locCount);
			bRelCount.setInt(record, relCount);
			output.submitRecord(record);
		}
	}
	
	/**
	 * Both reading threads call this; the lock keeps their writes to the shared joiner from
	 * interleaving.
	 */
	private void writeToJoiner(int id, Object key, long freq) throws IOException {
		synchronized (joiner) {
			joiner.write(id, key, freq);
		}
	}
	
	/**
	 * Indexed [left bucket][right bucket][measure], where measure 0 is keys, 1 is left records and
	 * 2 is right records.
	 */
	private static int[][][] createCounters() {
		return new int[3][3][3];
	}

	/**
	 * Emits one null row with each side's null-key record count, then one row for every bucket
	 * pair except 0:0.
	 */
	private void writeCounters(int[][][] counters) throws Exception {
		StringBinding bType = outFmt.createStringBinding("type", AccessMode.WRITE);
		IntBinding bKeyCount = outFmt.createIntBinding("keys", AccessMode.WRITE);
		IntBinding bLRecCount = outFmt.createIntBinding("left_records", AccessMode.WRITE);
		IntBinding bRRecCount = outFmt.createIntBinding("right_records", AccessMode.WRITE);
		IRecord rec;
		
		rec = outFmt.createNewRecord();
		bType.setString(rec, "null");
		bLRecCount.setInt(rec, left.nulls);
		bRRecCount.setInt(rec, right.nulls);
		out.submitRecord(rec);
		
		for (int k = 0; k < counters.length; k ++) {
			for (int l = 0; l < counters[k].length; l ++) {
				if (k == 0 && l == 0)
					continue;
				
				rec = outFmt.createNewRecord();
				// Left buckets are labelled 0, 1, N and right buckets 0, 1, M; for example k=2,
				// l=1 gives N:1.
				bType.setString(rec, "01N".charAt(k) + ":" + "01M".charAt(l));
				bKeyCount.setInt(rec, counters[k][l][0]);
				bLRecCount.setInt(rec, counters[k][l][1]);
				bRRecCount.setInt(rec, counters[k][l][2]);
				out.submitRecord(rec);
			}
		}
	}

	
	private static void setRecordAccess(IRecordFormat fmt) {
		final ColumnInfo[] cols = fmt.getColumns();
		for (int i = 0; i < cols.length; i++) {
			cols[i].setUsage(AccessMode.WRITE);
		}
	}

	/**
	 * A blank or null name yields NO_BINDING and leaves bound unchanged.
	 */
	private static IntBinding createBinding(IRecordFormat fmt, String name, boolean[] bound) {
		name = StringUtil.trimToNull(name);
		if (name == null)
			return IntBinding.NO_BINDING;
		
		bound[0] = true;
		return fmt.createIntBinding(name, AccessMode.WRITE);
	}
	
	/**
	 * Writes the first num ints of an array as longs and reads them back into a new array of
	 * length num.
	 */
	private static class IntArrSerializer implements ISerializer {
		private final int num;
		
		private IntArrSerializer(int num) {
			this.num = num;
		}

		public void serialize(Object object, OutputStream output) throws IOException {
			int[] arr = (int[])object;
			for (int i = 0; i < num; i ++) {
				Serialize.serializeLong(arr[i], output);
			}
		}

		public Object deserialize(InputStream input) throws IOException {
			int[] out = new int[num];
			for (int i = 0; i < num; i ++) {
				out[i] = (int)Serialize.deserializeLong(input);
			}
			return out;
		}
	}
	
	private static class IntArrComparator implements Comparator {
		private static final Comparator INSTANCE = new IntArrComparator();
		
		public int compare(Object o1, Object o2) {
			int[] a1 = (int[])o1;
			int[] a2 = (int[])o2;
			
			// Orders by the first element only, which is the record position.
			return a1[0] - a2[0];
		}
	}
}
