package com.garnolor.dqc.tasks.iway.adapter.execute;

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
 * Step that executes an adapter call for each input record, passing the data in the record to the adapter service.<br>
 * The step is configured to connect to and call a particular service. The step has a single input and output queue.<br>
 * The records from the input queue are processed in a loop. Each record is added to the request of a new service instance, the instance is called and the response is read.
 * The data from the response are merged with the original record and the output record is generated.
 * 
 **/
@Algorithm(largeIcon="icons/AdapterExecute.large.png", category=@AlgorithmCategory("category.transform"))
@UnsupportedStep(value={LaunchType.MAP_REDUCE,LaunchType.SPARK})
public class AdapterExecute extends AdapterStep {

	public AdapterExecute() {
		super(null);
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// Records are read from the "in" endpoint's output side and written to the "out"
		// endpoint's input side, so the queue names cross over here.
		IQueueOutputEndpoint inEP = findOutQueue(in, epm);
		IQueueInputEndpoint outEP = findInQueue(out, epm, true);
		// The request format and column mapping are applied to the service here, before any
		// instance is created in run.
		IAdapterService adapterService = getAdapterService(context);
		return new TheInstance(inEP, outEP, adapterService, this, context);
	}

	/**
	 * Class for running the execution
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
			// A null batch ends the input; an empty batch passes through the inner loop without
			// calling the service.
			while ((batch = qIn.getBatch()) != null) {				
				// We process the batches in a loop. Each incoming records creates a request that is processed by the adapter service.
				for (int i = 0; i < batch.length; i++) {
					// A new service instance is created for every record, so each record is sent
					// in its own request and gets its own response.
					IAdapterServiceInstance si = s.createInstance();
					IAdapterRequest request = si.getRequest();
					IRecord rec = batch[i]; // The current record.
					request.addRecord(rec); // We add the current record to the request.
					si.send(); // We send the service instance which will call the service.
					IAdapterResponse res = si.getResponse(); // We get the response.
					IRecord record;
					// Only the first response record is used, so a response with several records
					// still yields exactly one output record per input record.
					if (res.next()) {
						record = toOut.convert(res.getRecord()); // If there was at least one result, we use it as the outgoing record.
					} else {
						record = out.getRecordFormat().createNewRecord(rec); // If there was no result, we still create the outgoing record, but with the data from the incoming record.
					}
					// The output keeps the input record id, even when the record came from the
					// response.
					record.setRecordId(rec.getRecordId()); // We copy the record id.
					evaluateColumns(rec, record); // We evaluate the columns from the original record. This operation is used when the response does not contain all the incoming data and needs to be merged with the incoming data.
					outBatcher.addRecord(record); // And we add the record into the batcher.
				}
			}
			outBatcher.close(); // We close the batcher in order to flush the data through the streams.
		}
	}
}
