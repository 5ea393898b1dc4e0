/*
 * Forwards records from one input to one output without changing them, in two ways. Locally,
 * TheStep copies batches from the input queue to the output queue until the input is exhausted.
 * Under Spark, UnionSameSparkDriver hands the input RDD straight to the output connection. In both
 * cases the InListener keeps the output record format equal to the input one.
 */
package com.garnolor.dqc.tasks.conditions;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;

@Algorithm(largeIcon = "icons/UnionSame.large.png", category = @AlgorithmCategory(value = "category.flow_control"))
public class UnionSame extends ComplexStepConfigBase implements ISparkStep {

	private EndPoint in = new EndPoint(this, "in", true, true, 1);
	private EndPoint out = new EndPoint(this, "out", false, false, 1);

	public UnionSame() {
		super(null);
		// The listener is registered at construction so that every later format change on in is
		// copied to out; without it, steps after this one would never see the format.
		in.addRecordFormatListener(new InListener());
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] { in, out };
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
		IQueueOutputEndpoint inEp = null;
		IQueueInputEndpoint outEp = null;
		// Mappings are matched to the two endpoint fields by identity. Any mapping for another
		// endpoint aborts with IllegalStateException, and if one endpoint is mapped twice the
		// later mapping wins.
		for (int i = 0; i < epm.length; i++) {
			if (epm[i].getEndPoint() == in) {
				inEp = epm[i].getQueueOutputEndpoint();
			} else if (epm[i].getEndPoint() == out) {
				outEp = epm[i].getQueueInputEndpoint();
			} else {
				throw new IllegalStateException("unknown endpoint found!");
			}
		}

		// Both queues must be present because TheStep uses them without null checks.
		AssertUtil.assertNotNull(inEp, "no input?");
		AssertUtil.assertNotNull(outEp, "no output?");

		return new TheStep(inEp, outEp);
	}
	
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		return null;
	}
	
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return new UnionSameSparkDriver();
	}

	private class InListener implements IRecordFormatListener {
		@Override
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			// Reads the current format from in instead of using newValue, so out always ends up
			// matching in's present state.
			out.setRecordFormat(in.getRecordFormat());
		}
	}

	private class TheStep extends ComplexStepBase {

		private final IQueueOutputEndpoint in;
		private final IQueueInputEndpoint out;

		private TheStep(IQueueOutputEndpoint in, IQueueInputEndpoint out) {
			this.in = in;
			this.out = out;
		}

		@Override
		public void run() throws Exception {

			IRecord[] data;
			// A null batch marks the end of input. Each batch array is forwarded in arrival order
			// as the same reference.
			while ((data = in.getBatch()) != null) {
				out.putBatch(data);
			}

			// Closing out after the loop tells its consumer that no more batches will come. If
			// getBatch or putBatch throws, this line is skipped.
			out.close();
		}
	}
	
	private static class UnionSameSparkDriver extends SparkDriverBase {
		public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
			// Only the first input and first output connections are used, and the RDD is shared
			// without any transformation.
			outs[0].setRdd(inps[0].getRdd());
		}
	}
}
