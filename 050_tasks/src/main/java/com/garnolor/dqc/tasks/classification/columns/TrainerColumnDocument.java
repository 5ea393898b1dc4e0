/*
 * Treats a string column as a document. During training it builds a naive Bayes document trainer,
 * and during extraction it trims each string value and splits it into tokens. The transformation's
 * isNewVersion flag picks between two trainers: the newer one also gets the transformation and the
 * process logger. Both trainers get a lookup writer and, if a queue endpoint is given, a queue
 * writer. A tokenizer config must be set before createFeatureExtractor is called, because the
 * extractor builds its tokenizer immediately.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.ColumnBase;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelSubscriber;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupWriterFeatures;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesTrainerDocument;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesTrainerDocumentOld;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation.NewVersionTransformation;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A column with document data. String values are trimmed and split by the configured tokenizer
 * into a list of tokens, which is used as the feature.
 */
@DisplayExpression("Document - ${name}")
public class TrainerColumnDocument extends TrainerColumn {

	/**
	 * Config from which each feature extractor builds its own tokenizer; it has no default, so it
	 * stays null until setTokenizer is called.
	 */
	private ConfigurableTokenizerConfig tokenizer;
	/**
	 * Starts as a fresh instance; setTransformation replaces null with
	 * NewVersionTransformation.DEFAULT instead of storing it.
	 */
	private NewVersionTransformation transformation = new NewVersionTransformation();

	
	public NewVersionTransformation getTransformation() {
		
		return transformation;
		}
	
	@DisplayPriority(priority = 100)
	public void setTransformation(NewVersionTransformation transformation) {
		
		this.transformation = transformation == null ? NewVersionTransformation.DEFAULT : transformation ;
		
	}
	

	public ConfigurableTokenizerConfig getTokenizer() {
		return tokenizer;
	}

	@Invisible
	public void setTokenizer(ConfigurableTokenizerConfig tokenizer) {
		this.tokenizer = tokenizer;
	}

	@Override
	public boolean supportsType() {
		return supportsTypeDocument(getColumnType());
	}

	@Override
	protected IRecordFormat createFormat(DataTypeEnum type) {
		return NaiveBayesModelQueueWriter.Features.<Object, String>createRecordFormat(type);
	}

	@Override
	public TrainerCreator createTrainerCreator(IAlgorithmContext ctx, Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		return new TrainerCreatorDocument(ctx, this.ep, stringComparator, stringSerializer, getMatchingValue());
	}

	public class TrainerCreatorDocument extends TrainerCreator {
		protected TrainerCreatorDocument(IAlgorithmContext ctx, EndPoint ep, Comparator<String> stringComparator,
				ISerializer<String> stringSerializer, MatchingValueGeneratorConfig matchingValue) {
			super(ctx, ep, stringComparator, stringSerializer, matchingValue);
		}

		@Override
		public IPartialClassifierTrainer<?, ?, String> createTrainer(File featuresLookup, IQueueInputEndpoint qEp)
				throws IOException, PathException {
			DataTypeEnum type = TrainerColumnDocument.this.getColumnType();
			if(!TrainerColumnDocument.this.supportsType()) {
				badType();
			}
			// Our trainer
			IPartialClassifierTrainer<?, ?, String> trainer = null;
			switch(type) {
			case STRING:
				
				// Only STRING reaches here; the version flag decides which document trainer is
				// built, and the logger comes from the process context.
				if(TrainerColumnDocument.this.transformation.isNewVersion()){
				trainer = new NaiveBayesTrainerDocument(tfp, ps, stringComparator, stringSerializer,TrainerColumnDocument.this.transformation,ctx.getProcessContext().getLogger());}
				
				else{
					
					// The older trainer is given neither the transformation nor a logger, so on
					// this path only the version flag is read from the transformation.
					trainer = new NaiveBayesTrainerDocumentOld(tfp, ps, stringComparator, stringSerializer);
				}
				
				break;
			default:
				badType();
				break;
			}
			// Standard subscriber
			INaiveBayesModelSubscriber lookupWriter = new NaiveBayesModelLookupWriterFeatures(featuresLookup, stringSerializer, ps, tfp, matchingValue);
			// Same wiring as the other columns: the lookup writer always, and the queue writer
			// only with a non-null qEp.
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

	// --- Feature extractor

    @Override
    public FeatureExtractor createFeatureExtractor(IProcessContext ctx, IRecordFormat fmt) {
        return new FeatureExtractor(this, ctx, fmt);
    }

	/**
	 * Static, so it keeps no link to the column; it takes the tokenizer from cfg once, at
	 * construction.
	 */
	public static class FeatureExtractor extends ColumnBase.FeatureExtractor {
		private final ITokenizer tokenizerInstance;
		
		public FeatureExtractor(TrainerColumnDocument cfg, IProcessContext ctx, IRecordFormat fmt) {
			super(cfg, ctx, fmt);
			// Requires the column's tokenizer config to be set; if it is null, this line throws a
			// NullPointerException.
			tokenizerInstance = cfg.getTokenizer().createTokenizer();
		}

		@Override
		public Object extractFeature(IRecord record) {
			// Extract feature
			Object feature = super.extractFeature(record);
			// Only String features are tokenized; any other value, including null, is returned as
			// the base extractor gave it.
			if(feature instanceof String) {
				String featureString = (String)feature;
				// Trim and make null if empty
				featureString = StringUtil.trimToNull(featureString);
				// Blank input gives null, not an empty token list. For example, "  " becomes null,
				// while " red car " becomes "red car" and, with a tokenizer that splits on spaces,
				// the list [red, car].
				if(featureString == null) {
					return null;
				}
				// Tokenize
				feature = Arrays.asList(tokenizerInstance.tokenize(featureString, false));
			}
			// Tokenized features come back as a fixed-size list view over the tokenizer's array,
			// so callers cannot add or remove items.
			return feature;
		}
	}
	
}
