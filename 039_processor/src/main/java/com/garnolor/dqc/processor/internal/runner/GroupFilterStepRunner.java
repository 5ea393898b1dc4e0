package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.CompositeRuntimeErrorProcessingSupport;

/**
 * Runs sequential multiple steps.
 *
 */
public class GroupFilterStepRunner {
	/**
	 * Input end point.
	 */
	private final IQueueInputEndpoint out;
	/**
	 * Output end point.
	 */
	private final IQueueOutputEndpoint in;
	/**
	 * Step wrappers.
	 */
	private final FilterStepWrapperForNode[] stepWrappers;

	/**
	 * Constructs single runner for multiple steps.
	 *
	 * @param stepWrappers input wrappers
	 * @param container model container
	 */
	public GroupFilterStepRunner(FilterStepWrapperForNode[] stepWrappers, RuntimeModelContainer container) {
		this.stepWrappers = stepWrappers;
		for (int i = 0; i < stepWrappers.length; i++) {
			FilterStepWrapperForNode sw = stepWrappers[i];
			IQueueOutputEndpoint qOut = sw.getQOut();
			IQueueInputEndpoint qIn = sw.getQIn();
		}

		// The group reads from the first step's incoming queue and writes to the last step's
		// outgoing queue; the queues between steps are bypassed by in-thread chaining. An empty
		// array throws ArrayIndexOutOfBoundsException.
		IQueueOutputEndpoint firstQOut = stepWrappers[0].getQOut();
		in = firstQOut;
		IQueueInputEndpoint lastQIn = stepWrappers[stepWrappers.length - 1].getQIn();
		out = lastQIn;
	}

	/**
	 * Adapter of FilterStepWrapperForNode to NodeStepWrapper collection.
	 *
	 * @param stepWrappers input wrappers
	 * @return node step wrappers
	 */
	public static NodeStepWrapper[] getNodeStepWrappers(FilterStepWrapperForNode[] stepWrappers) {
		NodeStepWrapper[] nodeStepWrappers = new NodeStepWrapper[stepWrappers.length];
		for (int i = 0; i < nodeStepWrappers.length; i++) {
			FilterStepWrapperForNode sw = stepWrappers[i];
			nodeStepWrappers[i] = new NodeStepWrapper(sw.stepRef, sw.getStep(), sw.monitoring);
		}
		return nodeStepWrappers;
	}

	/**
	 * Returns composite of error support of individual step wrappers in collection of filters.
	 *
	 * @param stepWrappers input wrappers
	 * @return run time support
	 */
	public static IRuntimeErrorProcessingSupport getRuntimeErrorSupport(FilterStepWrapperForNode[] stepWrappers) {
		IRuntimeErrorProcessingSupport[] stepErrorSupports = new IRuntimeErrorProcessingSupport[stepWrappers.length];
		for (int i = 0; i < stepErrorSupports.length; i++) {
			stepErrorSupports[i] = stepWrappers[i].getRuntimeReporting();
		}
		return new CompositeRuntimeErrorProcessingSupport(stepErrorSupports);
	}

	/**
	 * Returns endpoint to put data.
	 *
	 * @return input queue
	 */
	public IQueueInputEndpoint getOut() {
		return out;
	}

	/**
	 * Returns endpoint to get data.
	 *
	 * @return output queue
	 */
	public IQueueOutputEndpoint getIn() {
		return in;
	}

	/**
	 * Single runnable step.
	 */
	private class StepInstance{
		/**
		 * Step implementation.
		 */
		private final IFilterStep.IFilterStepFilter stepInstance;
		/**
		 * Step input endpoint.
		 */
		private final IQueueOutputEndpoint qOut;
		/**
		 * Step output endpoint.
		 */
		private final IQueueInputEndpoint qIn;
		
		/**
		 * Constructs step instance.
		 * 
		 * @param stepInstance step implementation
		 * @param qOut step input endpoint
		 * @param qIn step output endpoint
		 */
		public  StepInstance(IFilterStep.IFilterStepFilter stepInstance,IQueueOutputEndpoint qOut,IQueueInputEndpoint qIn ) {
			this.stepInstance = stepInstance;
			this.qOut = qOut;
			this.qIn = qIn;
		}
		
		/**
		 * Filters a single row.
		 * 
		 * @param iRecord record to filter
		 */
		public void filterRow(IRecord iRecord) {
			this.stepInstance.filterRow(iRecord);
		}

		/**
		 * Puts batch to output endpoint of this step.
		 * 
		 * @param records records to put
		 * @throws InterruptedException on inner thread synchronization problem
		 */
		public void putBatch(IRecord[] records) throws InterruptedException {
			qIn.putBatch(records);
		}

		/**
		 * Gets batch from input endpoint of this step.
		 * 
		 * @throws InterruptedException on inner thread synchronization problem
		 */
		public void getBatch() throws InterruptedException {
			qOut.getBatch();
		}
	}
	
	/**
	 * Closes queues of all steps.
	 */
	public void closeQueues() {
		// Closes every step's queues, including the intermediate ones, not just the group's ends.
		for (FilterStepWrapperForNode w : stepWrappers) {
			w.closeQueues();
		}
	}

	/**
	 * Notifies all steps that processing finished.
	 */
	public void onFinish() {
		for (FilterStepWrapperForNode s : stepWrappers) {
			s.onFinish();
		}
	}

	/**
	 * Creates filter instance from creation method.
	 * @return created filter
	 */
	public GroupFilterStepFilter createFilter() {
		return new GroupFilterStepFilter();
	}

	/**
	 * Single thread executor of multiple filter steps.
	 */
	public class GroupFilterStepFilter {
		/**
		 * Chained step instances.
		 */
		private final StepInstance[] steps;
		
		/**
		 * Creates new chained step instance.
		 */
		public GroupFilterStepFilter(){
			// One filter instance is created per step for each GroupFilterStepFilter, so a filter
			// object belongs to the thread that uses it.
			steps = new StepInstance[stepWrappers.length];
			for (int i = 0; i < stepWrappers.length; i++) {
				FilterStepWrapperForNode sw = stepWrappers[i];
				IQueueOutputEndpoint qOut = sw.getQOut();
				IQueueInputEndpoint qIn = sw.getQIn();
				steps[i] = new StepInstance(sw.createPerThreadInstance(), qOut, qIn);
			}
		}
		
		/**
		 * Filters array of records.
		 * 
		 * @param data records to be filtered
		 * @return array of records after filter step
		 */
		public IRecord[] filterBatch(IRecord[] data) {
			// Records are filtered in place, each passing through every step in order before the
			// next record; the returned array holds the same record objects.
			IRecord[] newData = new IRecord[data.length];
			if (steps.length > 1) {
				for (int i = 0; i < newData.length; i++) {
					for (int j = 0; j < steps.length; j++) {
						steps[j].filterRow(data[i]);
					}
					newData[i] = data[i];
				}

				// For each adjacent pair the batch is written into the intermediate queue and a
				// batch is taken from the next step's input, keeping those queues moving.
				// Interruption is rethrown unchecked because filterBatch declares no checked
				// exceptions.
				for (int j = 0; j < steps.length; j++) {
					if(j<steps.length-1){
						StepInstance nextStep = steps[j+1];
						try {
							steps[j].putBatch(newData);
							nextStep.getBatch();
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
				}
			} else {
				for (int i = 0; i < newData.length; i++) {
					steps[0].filterRow(data[i]);
					newData[i] = data[i];
				}
			}
			return newData;
		}
	}

}
