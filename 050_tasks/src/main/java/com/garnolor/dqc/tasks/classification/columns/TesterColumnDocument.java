/*
 * Describes a text column whose string values are tokenized into word lists, and builds the Naive
 * Bayes document tester for it. The complement flag chooses between two tester and model pairs:
 * the complement pair reads only the feature lookup, and the other pair also opens the priors
 * lookup. The static FeatureExtractor, built through createFeatureExtractor, turns each record's
 * string into a token list using a tokenizer created from the configured
 * ConfigurableTokenizerConfig. Tester creation and feature extraction are independent paths that
 * share only this configuration.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.ColumnBase;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelProvider;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupReader;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupReaderDocument;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.tester.NaiveBayesTesterDocument;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.tester.NaiveBayesTesterDocumentOld;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

@DisplayExpression( "Document - ${name}" )
public class TesterColumnDocument extends TesterColumn {
	/** Tokenizer configuration. */
	private ConfigurableTokenizerConfig tokenizer;

	/** Whether complement classifier should be used. */
	private boolean complement;

	/**
	 * Shown with display priority 100; when true, createTester uses the complement document tester
	 * and model.
	 */
	@DisplayPriority( priority = 100 )
	public void setComplement( boolean complement ) {
		this.complement = complement;
	}

	public boolean isComplement() {
		return complement;
	}

	@Invisible
	public ConfigurableTokenizerConfig getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer( ConfigurableTokenizerConfig tokenizer ) {
		this.tokenizer = tokenizer;
	}

	@Override
	protected IRecordFormat createFormat( DataTypeEnum type ) {
		return NaiveBayesModelQueueWriter.Features.createRecordFormat( type );
	}

	@Override
	public boolean supportsType() {
		return supportsTypeDocument( getColumnType() );
	}

	@Override
	public TesterCreator createTesterCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
		return new TesterCreatorDocument( ctx, stringComparator, stringSerializer );
	}

	@Override
	public FeatureExtractor createFeatureExtractor( IProcessContext ctx, IRecordFormat fmt ) {
		return new FeatureExtractor( this, ctx, fmt );
	}

	public class TesterCreatorDocument extends TesterCreator {
		protected TesterCreatorDocument( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
			super( ctx, stringComparator, stringSerializer );
		}

		@Override
		public IPartialClassifierTester<?, String> createTester( String priorsLookupFile ) throws IOException, PathException {
			DataTypeEnum type = getColumnType();
			if( !supportsType() ) {
				badType();
			}

			// The temporary file provider comes from the process file system, and both document
			// testers receive it along with the string comparator and serializer.
			ITemporaryFileProvider tfp = ctx.getProcessContext().getFileSystem().getTemporaryFileProvider();
			TableLookup featuresTableLookup = createLookup( lookupFile );
			IPartialClassifierTester<?, String> tester = null;
			INaiveBayesModelProvider model = null;
			switch( type ) {
				case STRING:
					// With complement set, priorsLookupFile is never opened and the model reads
					// features alone; otherwise the priors lookup is opened and paired with the
					// features, as for the other column kinds.
					if( isComplement() ) {
						tester = new NaiveBayesTesterDocument( tfp, stringComparator, stringSerializer );
						model = new NaiveBayesModelLookupReaderDocument( featuresTableLookup );
					} else {
						tester = new NaiveBayesTesterDocumentOld( tfp, stringComparator, stringSerializer );
						TableLookup priorsTableLookup = createLookup( priorsLookupFile );
						model = new NaiveBayesModelLookupReader( featuresTableLookup, priorsTableLookup );
					}
					break;
				// Only STRING is handled; any other type throws through badType.
				default:
					badType();
			}

			tester.setModel( model );

			return tester;
		}
	}

	public static class FeatureExtractor extends ColumnBase.FeatureExtractor {
		/**
		 * The tokenizer instance to use.
		 * This is different from the tokenizer in the description.
		 */
		private final ITokenizer tokenizerInstance;

		/**
		 * A tokenizer configuration must be set on the column, since one tokenizer instance is
		 * created here and reused for every record this extractor handles.
		 */
		public FeatureExtractor( TesterColumnDocument cfg, IProcessContext ctx, IRecordFormat fmt ) {
			super( cfg, ctx, fmt );
			tokenizerInstance = cfg.getTokenizer().createTokenizer();
		}

		@Override
		public Object extractFeature( IRecord record ) {
			Object feature = super.extractFeature( record );
			// Only String features are tokenized, each text becoming a fixed-size list of its
			// tokens from Arrays.asList; null and non-String values are returned unchanged.
			if( feature instanceof String ) {
				feature = Arrays.asList( tokenizerInstance.tokenize( (String) feature, false ) );
			}
			return feature;
		}
	}
}
