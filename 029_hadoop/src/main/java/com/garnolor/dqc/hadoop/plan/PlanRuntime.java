package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The runtime of the stage. It contains several input/output steps and several
 * Map/Reduce specific steps.
 *
 */
public class PlanRuntime {

	/**
	 * A sink that drops rows. It is given to output steps outside this split so they run without
	 * writing anything.
	 */
	private static final IMROutput NULL_OUTPUT = new IMROutput() {
		@Override
		public void write(Object[] row) throws Exception {
		}
	};


	// inputs of the split
	private final Map<String, IMRInputRuntime> inputs = new HashMap<>();
	// outputs of the split, outputs which are not in the split discard their rows
	private final Map<String, IMROutputRuntime> outputs = new HashMap<>();
	// Map/Reduce specific steps
	private final Map<Integer, IMRStepInstance> mrsiMap = new HashMap<>();
	// hadoop specific steps
	private final Map<String, IHadoopStepRuntime> hsrMap = new HashMap<>();
	// the runner
	private final ProcessorEngine.Runner runner;


	/**
	 * Creates the runtime from given model and split.
	 *
	 * @param split the split to be used
	 * @param model the model from which it was split
	 * @param parallelism the parallelism
	 * @param logger the logger
	 * @param osc the context
	 */
	public PlanRuntime(PlanSplit split, IModel model, int parallelism, ILogger logger, IObjectStorageContext osc) {
		// Any failure while building the runner or classifying the steps is rethrown unchecked.
		try {
			runner = ProcessorEngine.INSTANCE.createRunner(model, parallelism, logger, osc);
			// node ID -> IMRStepInstance, sorted by the ID
			Map<String, IMRStepInstance> id2step = new TreeMap<>();

			for (ProcessStepMessenger psm: runner.getRuntimeModel().getNodes(true)) {
				IStepReference sr = psm.getStepReference();
				IProcessStep step = psm.getStep();
				// Steps found in the split are sorted by node type: inputs and outputs go by their
				// type, and the remaining nodes go by their runtime interface. A common node that
				// is neither kind is ignored.
				PlanSplit.PlanNode node = split.geNodeByStep(sr);

				if (node != null) {
					String id = node.getId();
					PlanSplit.Type type = node.getType();
					if (type == PlanSplit.Type.INPUT) {
						// An INPUT node is cast without a check, so its step must implement
						// IMRInputRuntime.
						IMRInputRuntime inp = (IMRInputRuntime)step;
						inp.setMRMode();
						inputs.put(id, inp);
					} else if (type == PlanSplit.Type.OUTPUT) {
						outputs.put(id, (IMROutputRuntime)step);
					} else if (step instanceof IMRStepInstance) {
						id2step.put(id, (IMRStepInstance)step);
					} else if (step instanceof IHadoopStepRuntime) {
						hsrMap.put(id, (IHadoopStepRuntime)step);
					}					
				} else {
					// Steps that are not in the split are still part of the runner. Inputs are
					// switched to MR mode and outputs discard their rows.
					if (step instanceof IMRInputRuntime) {
						((IMRInputRuntime)step).setMRMode();
					} else if (step instanceof IMROutputRuntime) {
						((IMROutputRuntime)step).setOutput(NULL_OUTPUT);
					}
				}
			}

			// normalizes indices
			int n = 1;
			for (IMRStepInstance step: id2step.values()) {
				mrsiMap.put(n++, step);
			}
		} catch (Exception ex) {
			throw new RuntimeException("unable create runtime", ex);
		}
	}

	/**
	 * Gets all inputs.
	 *
	 * @return never null
	 */
	public Iterable<Map.Entry<String, IMRInputRuntime>> getInputs() {
		return inputs.entrySet();
	}

	/**
	 * Gets all outputs.
	 *
	 * @return never null
	 */
	public Iterable<Map.Entry<String, IMROutputRuntime>> getOutputs() {
		return outputs.entrySet();
	}

	/**
	 * Gets all MR steps.
	 *
	 * @return never null
	 */
	public Iterable<Map.Entry<Integer, IMRStepInstance>> getMRSteps() {
		return mrsiMap.entrySet();
	}

	/**
	 * Gets all Hadoop steps.
	 *
	 * @return never null
	 */
	public Iterable<Map.Entry<String, IHadoopStepRuntime>> getHadoopSteps() {
		return hsrMap.entrySet();
	}


	/**
	 * Runs the runner
	 *
	 * @return the state
	 * @throws Exception
	 */
	public boolean run() throws Exception {
		return runner.run();
	}

	/**
	 * Disposes this runner.
	 *
	 * @throws Exception
	 */
	public void dispose() throws Exception {
		// Dispose only stops the runner. The storage context is disposed by PlanModel.
		runner.stop();
	}
}
