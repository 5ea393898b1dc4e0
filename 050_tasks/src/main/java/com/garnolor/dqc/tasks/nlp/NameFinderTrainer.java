/*
 * Configures a training step that builds a name-finder model from sample lines arriving on its
 * single in endpoint. createComplexStep looks up the queue attached to that endpoint and passes it
 * to NameFinderTrainerInstance, which trains and writes the model.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/NameFinderTrainer.large.png",
        smallIcon = "icons/NameFinderTrainer.small.png",
        category = @AlgorithmCategory("category.nlp"))
public class NameFinderTrainer extends NlpTrainerBase {

	public NameFinderTrainer() {
		super(null);
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		IQueueOutputEndpoint qInputSamples = findOutQueue(epInputSamples, epm);
		return new NameFinderTrainerInstance(this, qInputSamples, context);
	}

	@Override
	public EndPoint[] getEndpoints() {
		// Only the sample input is exposed; the step has no output endpoint.
		return new EndPoint[]{epInputSamples};
	}

}
