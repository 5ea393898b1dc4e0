/*
 * Describes a discrete column of string or boolean type for the tester step and builds a
 * NaiveBayesTesterSimple for it. The creator opens the column's feature lookup and the given
 * priors lookup, combines them in a NaiveBayesModelLookupReader and attaches that model to the
 * tester. Type support is decided by the base class's discrete check on the configured column
 * type.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelProvider;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupReader;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.tester.NaiveBayesTesterSimple;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.IOException;
import java.util.Comparator;

/**
 * Description of a Naive Bayes discrete column.
 * This column should be tested using a simple-comparison tester.
 */
@DisplayExpression( "Discrete - ${name}" )
public class TesterColumnDiscrete extends TesterColumn {
	@Override
	public boolean supportsType() {
		// Delegates to the base class's discrete check with this column's configured type.
		return supportsTypeDiscrete( getColumnType() );
	}

	@Override
	protected IRecordFormat createFormat( DataTypeEnum type ) {
		return NaiveBayesModelQueueWriter.Features.createRecordFormat( type );
	}

	@Override
	public TesterCreator createTesterCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
		return new TesterCreatorDiscrete( ctx, stringComparator, stringSerializer );
	}

	public class TesterCreatorDiscrete extends TesterCreator {
		protected TesterCreatorDiscrete( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
			super( ctx, stringComparator, stringSerializer );
		}

		@Override
		public IPartialClassifierTester<?, String> createTester( String priorsLookupFile ) throws IOException, PathException {
			DataTypeEnum type = getColumnType();
			// Rejected types stop here, before any lookup is opened, since badType throws.
			if( !supportsType() ) {
				badType();
			}

			TableLookup featuresTableLookup = createLookup( lookupFile );
			TableLookup priorsTableLookup = createLookup( priorsLookupFile );
			INaiveBayesModelProvider model = new NaiveBayesModelLookupReader( featuresTableLookup, priorsTableLookup );

			IPartialClassifierTester<?, String> tester = null;
			// STRING and BOOLEAN both produce the same simple tester, with its value type left to
			// inference; any other type throws through badType.
			switch( type ) {
				case STRING:
					tester = new NaiveBayesTesterSimple<>();
					break;
				case BOOLEAN:
					tester = new NaiveBayesTesterSimple<>();
					break;
				default:
					badType();
			}

			// Reached only with a tester assigned, because every other path has already thrown;
			// the model gives the tester both the feature lookup and the prior lookup.
			tester.setModel( model );

			return tester;
		}
	}
}
