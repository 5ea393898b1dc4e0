/*
 * Runs the sampling step in two phases. First every input record is read and handed to the first
 * group that claims it. Then each group sorts and samples its own records into a shared output
 * batcher. Groups are processed in configuration order, and each passes its fractional sample
 * carry on to the next.
 */
package com.garnolor.dqc.tasks.experimental.datasampler;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;

public class DataSamplerAlgorithmInstance extends ComplexStepBase {

	public static final char SEPARATOR = ':';

	private final QueueBatcher batcherOut;
	private final IQueueOutputEndpoint inEp;
	private final DataSamplerGroupRuntime[] groups;
	
	private final IProgressMonitor monitor;
	
	public DataSamplerAlgorithmInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, DataSamplerAlgorithm cfg, IRecordFormat fmt, IAlgorithmContext ctx) throws Exception {
		IProcessContext pc = ctx.getProcessContext();
		// All groups write into this one batcher, which is flushed in run's finally block, so
		// output batches hold records in processing order across groups.
		this.batcherOut = new QueueBatcher(outEp, 25);
		this.monitor = ProgressMonitorUtil.createStdMonitor(ctx.getMonitoringSupport());
		
		AssertUtil.assertNotNull(fmt, "null format?");
		ISerializer<IRecord> rs = fmt.serializer();
		
		DataSamplerGroup[] grps = cfg.getGroups();
		this.groups = new DataSamplerGroupRuntime[grps.length];
		IPerformanceSettings ps = ctx.getPerformanceSettings();
		for (int i = 0; i < groups.length; i++) {
			// Runtimes keep the configured order, because that order decides which group claims a
			// record.
			this.groups[i] = new DataSamplerGroupRuntime(grps[i], rs, batcherOut, pc, ps);
		}
		
		this.inEp = inEp;
	}
	
	@Override
	public void run() throws Exception {
		this.batcherOut.reset();
		try {
			readData();
			// Monitoring is set up only after reading, because each group's totals come from the
			// number of records it collected.
			initMonitoring();
			double gap = 0;
			for (int i = 0; i < this.groups.length; i++) {
				// gap starts at 0 and carries the rounding remainder of one group's sample into
				// the sample count of the next group.
				gap = this.groups[i].processData(gap);
			}
		} finally {
			this.batcherOut.flush();
			// The input endpoint is closed even if reading or sampling throws.
			this.inEp.close();
		}
	}

	private void initMonitoring() {
		for (int i = 0; i < this.groups.length; i++) {
			ProgressMonitorUtil.initProgressMonitoring(groups[i], monitor, 0);
		}
	}

	private void readData() throws IOException, InterruptedException {
		IRecord[] batch;
		while ((batch = this.inEp.getBatch()) != null) {
			for (int i = 0; i < batch.length; i++) {
				IRecord rec = batch[i];
				for (int j = 0; j < this.groups.length; j++) {
					// The first group that accepts a record keeps it; a record that no group
					// accepts is written nowhere.
					if (this.groups[j].accept(rec)) {
						break;
					}
				}
			}
		}
	}

	
}
