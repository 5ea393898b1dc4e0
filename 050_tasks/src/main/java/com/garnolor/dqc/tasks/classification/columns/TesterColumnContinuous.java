/*
 * Describes a continuous (numeric or date) column for the tester step and builds a
 * NaiveBayesTesterContinuous for it. createFiles must run before createTester, because it sets the
 * index file name that the tester is given. createTester opens the column's feature lookup and the
 * given priors lookup and wraps both in a model reader. It then picks a value serializer from the
 * column type and attaches the model to the tester.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializeNum;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelProvider;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelLookupReader;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.NaiveBayesModelQueueWriter;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.tester.NaiveBayesTesterContinuous;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.NaiveBayesDiscretizerDate;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.IOException;
import java.util.Comparator;

@DisplayExpression( "Continuous - ${name}" )
public class TesterColumnContinuous extends TesterColumn {
	/** Filename containing the index of this model. */
	protected String indexFile;

	@Invisible
	public String getIndexFile() {
		return indexFile;
	}

	/**
	 * Derives the index file name from the folder and the column name with the .idx suffix; until
	 * this runs, indexFile is null.
	 */
	protected void createIndexFile( String folder ) {
		indexFile = createFileName( folder, getName(), ".idx" );
	}

	@Override
	public void createFiles( String folder ) {
		// Runs the base file creation first, then records the index file name for this column.
		super.createFiles( folder );
		createIndexFile( folder );
	}

	@Override
	public boolean supportsType() {
		return supportsTypeContinuous( getColumnType() );
	}

	@Override
	protected IRecordFormat createFormat( DataTypeEnum type ) {
		return NaiveBayesModelQueueWriter.Features.createRecordFormat( type );
	}

	@Override
	public TesterCreator createTesterCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
		return new TesterCreatorContinuous( ctx, stringComparator, stringSerializer );
	}

	public class TesterCreatorContinuous extends TesterCreator {
		protected TesterCreatorContinuous( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
			super( ctx, stringComparator, stringSerializer );
		}

		@Override
		public IPartialClassifierTester<?, String> createTester( String priorsLookupFile ) throws IOException, PathException {
			DataTypeEnum type = getColumnType();
			// Unsupported types are rejected before any lookup file is opened, because badType
			// always throws.
			if( !supportsType() ) {
				badType();
			}

			// lookupFile comes from the owning column, and both lookups are opened for every
			// supported type.
			TableLookup featuresTableLookup = createLookup( lookupFile );
			TableLookup priorsTableLookup = createLookup( priorsLookupFile );
			INaiveBayesModelProvider model = new NaiveBayesModelLookupReader( featuresTableLookup, priorsTableLookup );

			IPartialClassifierTester<?, String> tester = null;
			// The column type picks the serializer: INTEGER uses SerializeNum.INT, LONG uses
			// BIGINTEGER, FLOAT uses BIGDECIMAL, and DAY and DATETIME share the date serializer;
			// any other type reaches badType, which throws.
			switch( type ) {
				case INTEGER:
					tester = new NaiveBayesTesterContinuous<>( SerializeNum.INT, indexFile );
					break;
				case LONG:
					tester = new NaiveBayesTesterContinuous<>( SerializeNum.BIGINTEGER, indexFile );
					break;
				case FLOAT:
					tester = new NaiveBayesTesterContinuous<>( SerializeNum.BIGDECIMAL, indexFile );
					break;
				case DAY:
				case DATETIME:
					tester = new NaiveBayesTesterContinuous<>( new NaiveBayesDiscretizerDate.DateSerializer(), indexFile );
					break;
				default:
					badType();
			}

			// tester is non-null here because every case either assigns it or throws through
			// badType.
			tester.setModel( model );

			return tester;
		}
	}
}
