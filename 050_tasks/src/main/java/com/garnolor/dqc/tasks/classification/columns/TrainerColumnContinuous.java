/*
 * Turns a numeric or date column into a naive Bayes trainer that discretizes its values.
 * createFiles sets an index file path next to the base column files. createTrainerCreator returns
 * an inner creator whose createTrainer picks a discretizer by column type, then registers a lookup
 * writer and, when a queue endpoint is given, a queue writer. createFiles must run before
 * createTrainer, because the discretizers take the index path and it stays null until then.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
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
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesDiscretizerBigDecimal;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesDiscretizerBigInteger;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesDiscretizerDate;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesDiscretizerInteger;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * A continuous column.
 */
@DisplayExpression("Continuous - ${name}")
public class TrainerColumnContinuous extends TrainerColumn {

	/**
	 * Index file path handed to every discretizer; null until createFiles or createIndexFile runs,
	 * and replaced on each later call.
	 */
	protected String indexFile;
	
	@Invisible
	public String getIndexFile() {
		return indexFile;
	}

	/**
	 * Only stores the path that createFileName returns for this folder, the column name and the
	 * .idx suffix.
	 */
	protected void createIndexFile(String folder) {
		indexFile = createFileName(folder, getName(), ".idx");
	}

	@Override
	public void createFiles(String folder) {
		// The base files are set up first, then the index path is added for the same folder.
		super.createFiles(folder);
		
		createIndexFile(folder);
	}

	@Override
	public boolean supportsType() {
		return supportsTypeContinuous(getColumnType());
	}

	@Override
	protected IRecordFormat createFormat(DataTypeEnum type) {
		return NaiveBayesModelQueueWriter.Features.<Object, String>createRecordFormat(type);
	}

	// === Trainer creator

	@Override
	public TrainerCreator createTrainerCreator(IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer) {
		// The creator is an inner instance, so it reads this column's type and indexFile when
		// createTrainer runs, not when the creator is built.
		return new TrainerCreatorContinuous(ctx, this.ep, stringComparator, stringSerializer, getMatchingValue());
	}

	public class TrainerCreatorContinuous extends TrainerCreator {
		protected TrainerCreatorContinuous(IAlgorithmContext ctx, EndPoint ep, Comparator<String> stringComparator,
				ISerializer<String> stringSerializer, MatchingValueGeneratorConfig matchingValue) {
			super(ctx, ep, stringComparator, stringSerializer, matchingValue);
		}

		@Override
		public IPartialClassifierTrainer<?, ?, String> createTrainer(File featuresLookup, IQueueInputEndpoint qEp) throws IOException, PathException {
			DataTypeEnum type = TrainerColumnContinuous.this.getColumnType();
			// The type is checked here and again by the switch default, so a type that
			// supportsTypeContinuous accepts but that has no case below still reaches badType.
			if(!TrainerColumnContinuous.this.supportsType()) {
				badType();
			}
			// Our trainer
			IPartialClassifierTrainer<?, ?, String> trainer = null;
			// INTEGER uses the Integer discretizer, LONG the BigInteger one and FLOAT the
			// BigDecimal one, while DATETIME and DAY share the date one; each gets the same index
			// path, comparator and serializer.
			switch(type) {
			case INTEGER:
				trainer = new NaiveBayesDiscretizerInteger(tfp, ps, TrainerColumnContinuous.this.indexFile, stringComparator,stringSerializer);
				break;
			case LONG:
				trainer = new NaiveBayesDiscretizerBigInteger(tfp, ps, TrainerColumnContinuous.this.indexFile, stringComparator,stringSerializer);
				break;
			case FLOAT:
				trainer = new NaiveBayesDiscretizerBigDecimal(tfp, ps, TrainerColumnContinuous.this.indexFile, stringComparator, stringSerializer);
				break;
			case DATETIME:
			case DAY:
				trainer = new NaiveBayesDiscretizerDate(tfp, ps, TrainerColumnContinuous.this.indexFile, stringComparator, stringSerializer);
				break;
			default:
				badType();
				break;
			}
			// Standard subscriber
			INaiveBayesModelSubscriber lookupWriter = new NaiveBayesModelLookupWriterFeatures(featuresLookup, stringSerializer, ps, tfp, matchingValue);
			// The lookup writer for featuresLookup is always registered, and before the queue
			// writer, which is added only when qEp is not null.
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
