package com.garnolor.dqc.tasks.iway.adapter.select;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterRequest;
import com.garnolor.dqc.model.environment.adapter.IAdapterResponse;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;
import com.garnolor.dqc.tasks.iway.adapter.step.AdapterStep;
import com.garnolor.dqc.tasks.iway.adapter.step.AdapterStepInstance;

/**
 * Select step that executes an adapter service call for each input record and reads all the records it sees on the output.<br>
 * The step is configured to connect to and call a particular service. The step has a single input and output queue.<br>
 * The records from the input queue are processed in a loop. Each record is added to the request of a new service instance, the instance is called and the response is read.
 * All the output records from the service response are then sent on the output stream.
 * 
 **/
@Algorithm(largeIcon="icons/AdapterSelect.large.png", category=@AlgorithmCategory("category.transform"))
@UnsupportedStep(value={LaunchType.MAP_REDUCE,LaunchType.SPARK})
public class AdapterSelect extends AdapterStep {
	
	public AdapterSelect() {
		super(null);
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		IQueueOutputEndpoint inEP = findOutQueue(in, epm);
		// As in the execute step, the "in" endpoint gives the output queue to read from and "out"
		// gives the input queue to write to.
		IQueueInputEndpoint outEP = findInQueue(out, epm, true);
		IAdapterService adapterService = getAdapterService(context);
		return new TheInstance(inEP, outEP, adapterService, this, context);
	}
	
	/**
	 * In this case, the instance is very similar to the instance of the execute step. The only difference is the response is looped and all the output records sent over to the output stream.
	 * In case the response did not contain any records, no records gets sent on the output stream.
	 * 
	 */
	private class TheInstance extends AdapterStepInstance {
		
		TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut,
				IAdapterService s, AdapterStep cfg, IAlgorithmContext context) throws Exception {
			super(qIn, qOut, s, cfg, context);
		}

		@Override
		public void run() throws Exception {
			IRecord[] batch;
			// A null batch ends processing; the batcher is closed once at the end.
			while ((batch = qIn.getBatch()) != null) {
				for (int i = 0; i < batch.length; i++) {
					IAdapterServiceInstance si = s.createInstance();
					IAdapterRequest request = si.getRequest();
					IRecord rec = batch[i];
					request.addRecord(rec);
					si.send();
					IAdapterResponse res = si.getResponse();
					// Every response record is sent on, so one input record can give zero, one or
					// many output records.
					while (res.next()) {
						IRecord record = toOut.convert(res.getRecord());
						// Input values are copied over response columns of the same name, so where
						// names collide the input value wins.
						evaluateColumns(rec, record);
						outBatcher.addRecord(record);
					} // end of while loop for reading response
				} // end of for loop for incoming batch of records
			}
			outBatcher.close();
		}
	}
}
