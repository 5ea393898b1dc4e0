/*
 * Configures a sampling step with one input endpoint, one output endpoint and a required list of
 * sampler groups. The output endpoint mirrors the input's record format through a listener
 * registered in the constructor. createComplexStep resolves the queues mapped to both endpoints
 * and builds the runtime instance from this configuration and the current input format. The
 * annotations exclude MapReduce and Spark launches.
 */
package com.garnolor.dqc.tasks.experimental.datasampler;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(smallIcon = "icons/DataSamplerAlgorithm.small.png", largeIcon = "icons/DataSamplerAlgorithm.large.png", expertMode = true, category = @AlgorithmCategory("category.analyze"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK })
public class DataSamplerAlgorithm extends ComplexStepConfigBase {

	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 1);
	
	private DataSamplerGroup[] groups;
	
	public DataSamplerAlgorithm() {
		super("ER0Bobmztjt");
		// Records pass to the output as they were read, so the output format has to follow every
		// change of the input format.
		in.addRecordFormatListener(new InListener());
	
	}
	
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext ctx) throws Exception {
		IQueueOutputEndpoint inEp = findOutQueue(in, epm);
		IQueueInputEndpoint outEp = findInQueue(out, epm, true);
		// The instance needs the input format to serialize records into its temporary stores.
		return new DataSamplerAlgorithmInstance(inEp, outEp, this, in.getRecordFormat(), ctx);
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {in, out};
	}
	
	public void setGroups(DataSamplerGroup[] groups) {
		this.groups = groups;
	}
	
	@Required
	@Expanded(expandInTree = true)
	public DataSamplerGroup[] getGroups() {
		return groups;
	}
	
	private class InListener implements IRecordFormatListener {

		@Override
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			// The endpoint is read again instead of using newValue, so the output matches whatever
			// in currently reports.
			IRecordFormat fmt = DataSamplerAlgorithm.this.in.getRecordFormat();
			DataSamplerAlgorithm.this.out.setRecordFormat(fmt);
		}
		
	}
	
}
