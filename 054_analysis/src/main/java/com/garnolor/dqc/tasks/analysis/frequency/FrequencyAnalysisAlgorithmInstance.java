/*
 * Runs the frequency analyses either in one process or as separate map, combine and reduce phases.
 * In standard mode it reads every input batch, feeds each record to each runtime and forwards the
 * batch to out_data. It then has each runtime emit its results to a batching result queue, resets
 * the runtimes and flushes. In map mode it writes a key made of the analysis index and the
 * processKey value, with a count of one. Combine and reduce sum those counts per key, and reduce
 * turns each sum into a result record through the matching runtime's createResult.
 */
package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;

import java.io.IOException;

public class FrequencyAnalysisAlgorithmInstance extends MRStepInstanceBase {

	private final FrequencyAnalyseRtm[] analyses;

	private final IQueueOutputEndpoint in;

	private final QueueBatcher outResult;

	private final IQueueInputEndpoint outData;

	private final IProgressMonitor monitor;

	private final IncrementalNumCounter input;

	public FrequencyAnalysisAlgorithmInstance(IRecordFormat format, IQueueOutputEndpoint inEp,
					IQueueInputEndpoint outEpResult, IQueueInputEndpoint outEpData, FrequencyAnalyseRtm[] analRtms,
					CounterGroup monitoring, IProcessContext ctx) {

		this.analyses = analRtms;
		this.in = inEp;
		this.outData = outEpData;
		// Result records are grouped 200 at a time before they reach the queue, which is why
		// runStandard flushes at the end.
		this.outResult = new QueueBatcher(outEpResult, 200);
		this.monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
		this.input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
	}

	@Override
	protected void runStandard() throws Exception {
		// The order matters: all input must be loaded before process reads the stores, and reset
		// clears them only after the results have been emitted.
		load();
		initMonitoring();
		process();
		reset();
		outResult.flush();
		outData.close();
	}

	private void load() throws Exception {

		IRecord[] batch;
		while ((batch = in.getBatch()) != null) {
			for (IRecord rec : batch) {
				for (FrequencyAnalyseRtm far : analyses) {
					far.processRow(rec);
				}
			}
			// The batch is forwarded only after every analysis has seen it, so classification
			// columns are already written when records leave.
			outData.putBatch(batch);
			input.inc(batch.length);
		}
	}

	private void initMonitoring() throws IOException {
		for (FrequencyAnalyseRtm far : analyses) {
			// Monitoring starts after loading, just before the stores are read back.
			ProgressMonitorUtil.initProgressMonitoring(far, monitor, 0l);
		}
	}

	private void process() throws Exception {
		for (FrequencyAnalyseRtm far : analyses) {
			far.process(outResult);
		}
	}

	private void reset() throws IOException {
		for (FrequencyAnalyseRtm far : analyses) {
			far.reset();
		}
	}

	/**
	 * Shared value array for a count of one, used by both map and combine writes.
	 */
	private static final Object[] ONE = new Object[]{1l};

	@SuppressWarnings("unchecked")
	@Override
	protected void runMap() throws Exception {
		Object[] key = new Object[2];
		// Boxed analysis indices are built once instead of once per record.
		Integer[] idxs = new Integer[analyses.length];

		for (int i = 0; i < idxs.length; i++){
			idxs[i] = Integer.valueOf(i);
		}

		IRecord[] batch;
		while ((batch = in.getBatch()) != null) {
			for (IRecord rec : batch) {
				for (int i = 0; i < analyses.length; i++) {
					FrequencyAnalyseRtm far = analyses[i];
					// The key pairs the analysis index with its value so that reduce can send each
					// group back to analyses[index]; for example, key [2, "abc"] belongs to the
					// third analysis.
					key[0] = idxs[i];
					Comparable val = far.processKey(rec);
					// Null keys are dropped; unlike processRow, nothing counts them here.
					if (val != null) {
						key[1] = val;
						write(null, key, null, ONE);
					}
				}
			}
			outData.putBatch(batch);
			input.inc(batch.length);
		}

		outData.close();
		outResult.close();
	}

	@Override
	protected void runCombine() throws Exception {
		Object[] out = new Object[1];

		IMRGroup grp;
		while ((grp = nextGroup()) != null) {
			long sum = 0;
			for (Object[] data : grp) {
				// Counts arrive as Long, both from ONE and from earlier combine sums.
				sum += ((Long) data[0]);
			}
			// A sum of one reuses ONE; otherwise out carries the partial sum, so incoming counts
			// 1, 1 and 3 are written as 5.
			if (sum == 1) {
				write(grp.getPart(), grp.getKey(), null, ONE);
			} else {
				out[0] = sum;
				write(grp.getPart(), grp.getKey(), null, out);
			}
		}
	}

	@Override
	protected void runReduce() throws Exception {

		IMRGroup grp;
		while ((grp = nextGroup()) != null) {
			Object[] key = grp.getKey();

			long sum = 0;
			for (Object[] data : grp) {
				sum += ((Long) data[0]);
			}
			// key[0] selects the runtime, and key[1] is its processKey value, the Long class index
			// when a range is set. Unlike generateRangedResult, classes with no records produce no
			// row here.
			IRecord rec = analyses[((Integer) key[0]).intValue()].createResult(((Comparable) key[1]), sum);
			outResult.addRecord(rec);
		}
		outData.close();
		outResult.close();
	}
}
