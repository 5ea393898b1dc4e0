/*
 * Turns a string or boolean column into a naive Bayes trainer that treats its values as discrete
 * categories. createTrainerCreator returns an inner creator. Its createTrainer builds one discrete
 * trainer whose type argument follows the column type, then registers a lookup writer for the
 * features file and, only when a queue endpoint is given, a queue writer. Unlike the continuous
 * column, no index file is involved.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelSubscriber;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupWriterFeatures;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesTrainerDiscrete;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

@DisplayExpression("Discrete - ${name}")
public class TrainerColumnDiscrete extends TrainerColumn {
	@Override
	public boolean supportsType() {
		// supportsTypeDiscrete decides which types are accepted, but only STRING and BOOLEAN get a
		// trainer in createTrainer; any other type goes to badType.
		return supportsTypeDiscrete(getColumnType());
	}

	@Override
	protected IRecordFormat createFormat(DataTypeEnum type) {
		return NaiveBayesModelQueueWriter.Features.<Object, String>createRecordFormat(type);
	}

	@Override
	public TrainerCreator createTrainerCreator(IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer) {
		// Passes this column's endpoint and matching value config; the inner creator reads the
		// column type later, when createTrainer runs.
		return new TrainerCreatorDiscrete(ctx, this.ep, stringComparator, stringSerializer, getMatchingValue());
	}

	public class TrainerCreatorDiscrete extends TrainerCreator {
		protected TrainerCreatorDiscrete(IAlgorithmContext ctx, EndPoint ep, Comparator<String> stringComparator,
				ISerializer<String> stringSerializer, MatchingValueGeneratorConfig matchingValue) {
			super(ctx, ep, stringComparator, stringSerializer, matchingValue);
		}

		@Override
		public IPartialClassifierTrainer<?, ?, String> createTrainer(File featuresLookup, IQueueInputEndpoint qEp)
				throws IOException, PathException {
			DataTypeEnum type = TrainerColumnDiscrete.this.getColumnType();
			if(!TrainerColumnDiscrete.this.supportsType()) {
				badType();
			}
			// Our trainer
			IPartialClassifierTrainer<?, ?, String> trainer = null;
			// Both cases build the same trainer class and differ only in its type argument, String
			// or Boolean.
			switch(type) {
			case STRING:
				trainer = new NaiveBayesTrainerDiscrete<String>(tfp, ps, stringComparator, stringSerializer);
				break;
			case BOOLEAN:
				trainer = new NaiveBayesTrainerDiscrete<Boolean>(tfp, ps, stringComparator, stringSerializer);
				break;
			default:
				badType();
				break;
			}
			// Standard subscriber
			INaiveBayesModelSubscriber lookupWriter = new NaiveBayesModelLookupWriterFeatures(featuresLookup, stringSerializer, ps, tfp, matchingValue);
			// The lookup writer is always registered, ahead of the optional queue writer.
			trainer.registerModelSubscriber(lookupWriter);
			// Queue subscriber (if enabled)
			if(qEp != null) {
				@SuppressWarnings("unchecked")
				INaiveBayesModelSubscriber subscriber = new NaiveBayesModelQueueWriter.Features<>(qEp, ep);
				trainer.registerModelSubscriber(subscriber);
			}
			
			return trainer;
		}
	}
}
