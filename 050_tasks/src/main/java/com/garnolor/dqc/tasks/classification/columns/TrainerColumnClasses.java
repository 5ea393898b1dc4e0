/*
 * Describes the class (category) column for the Naive Bayes trainer, where each record's delimited
 * string is split into a list of category names. Its name is fixed to "classes" whatever was
 * configured. createTrainer builds a NaiveBayesTrainerClasses and registers the subscribers that
 * receive the model: a lookup writer every time, and a queue writer only when an input endpoint is
 * given. The static FeatureExtractor takes the delimiter from this column when it is constructed.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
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
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupWriterClasses;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesTrainerClasses;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@DisplayExpression( "Discrete - ${name}" )
public class TrainerColumnClasses extends TrainerColumn {
	/**
	 * Fixed name returned by getName, so every class column is known by this name whatever was
	 * configured.
	 */
	public static final String NAME = "classes";

	/** Delimiter used in the input string. */
	private String delimiter;

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * The delimiter is passed to String.split, so it is read as a regular expression; a character
	 * such as a pipe must be escaped to split on it literally.
	 */
	@DisplayPriority( priority = 30 )
	public void setDelimiter( String delimiter ) {
		this.delimiter = delimiter;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean supportsType() {
		return supportsTypeClasses( getColumnType() );
	}

	@Override
	protected IRecordFormat createFormat( DataTypeEnum type ) {
		// Uses the categories record format, which takes no column type, unlike the feature
		// columns.
		return NaiveBayesModelQueueWriter.Categories.createRecordFormat();
	}

	@Override
	public TrainerCreator createTrainerCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
		// ep is the column's inherited endpoint and is handed to the creator so the queue writer
		// can use it.
		return new TrainerCreatorClasses( ctx, ep, stringComparator, stringSerializer, getMatchingValue() );
	}

	@Override
	public FeatureExtractor createFeatureExtractor( IProcessContext ctx, IRecordFormat fmt ) {
		return new FeatureExtractor( this, ctx, fmt );
	}

	public class TrainerCreatorClasses extends TrainerCreator {
		protected TrainerCreatorClasses( IAlgorithmContext ctx, EndPoint ep, Comparator<String> stringComparator, ISerializer<String> stringSerializer, MatchingValueGeneratorConfig matchingValue ) {
			super( ctx, ep, stringComparator, stringSerializer, matchingValue );
		}

		@Override
		public IPartialClassifierTrainer<?, ?, String> createTrainer( File lookup, IQueueInputEndpoint qEp ) throws IOException, PathException {
			DataTypeEnum type = getColumnType();
			if( !supportsType() ) {
				badType();
			}

			IPartialClassifierTrainer<?, ?, String> trainer = null;
			// Only STRING gets a trainer; any other type throws through badType, so trainer is set
			// when the code below runs.
			switch( type ) {
				case STRING:
					trainer = new NaiveBayesTrainerClasses( tfp, ps, stringComparator, stringSerializer );
					break;
				default:
					badType();
			}

			// The lookup writer is registered first and for every trainer, and it writes the model
			// to the given file using the matching value configuration.
			INaiveBayesModelSubscriber lookupWriter = new NaiveBayesModelLookupWriterClasses( lookup, stringSerializer, ps, tfp, matchingValue );
			trainer.registerModelSubscriber( lookupWriter );

			// Queue output is optional: with a null endpoint, the model goes only to the lookup
			// file.
			if( qEp != null ) {
				INaiveBayesModelSubscriber subscriber = new NaiveBayesModelQueueWriter.Categories( qEp, ep );
				trainer.registerModelSubscriber( subscriber );
			}

			return trainer;
		}
	}

	public static class FeatureExtractor extends ColumnBase.FeatureExtractor {
		private String delimiter;

		public FeatureExtractor( TrainerColumnClasses cfg, IProcessContext ctx, IRecordFormat fmt ) {
			super( cfg, ctx, fmt );
			this.delimiter = cfg.getDelimiter();
		}

		@Override
		public Object extractFeature( IRecord record ) {
			// The cast requires the base extractor to yield a String or null for this column.
			String inputCategories = (String) super.extractFeature( record );
			// When trimToNull returns null, the feature stays null instead of becoming a list.
			inputCategories = StringUtil.trimToNull( inputCategories );

			List<String> categories = null;
			if( inputCategories != null ) {
				// For example, with delimiter "," the input "red,green" gives the list [red,
				// green]; String.split drops trailing empty strings, so "red," gives [red].
				categories = Arrays.asList( inputCategories.split( delimiter ) );
			}
			return categories;
		}
	}
}
