/*
 * Base for column descriptions used by the classification tester step, where each subclass
 * supplies a TesterCreator that turns the column's stored model lookup into an
 * IPartialClassifierTester. TesterCreator is an inner, non-static class, so its methods read the
 * owning column's type, type name and files directly. The caller builds the creator with an
 * algorithm context, a string comparator and a string serializer, then calls createTester with the
 * priors lookup file.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.ColumnBase;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.IOException;
import java.util.Comparator;

/**
 * Description of a column for the classification tester step.
 */
@AvailableImplementations({
		TesterColumnDocument.class,
		TesterColumnDiscrete.class,
		TesterColumnContinuous.class
})
public abstract class TesterColumn extends ColumnBase {
	// Shared zero-length array for an empty set of tester columns.
	public static final TesterColumn[] EMPTY = new TesterColumn[0];

	/** Model weight. */
	private int weight = 1;

	// Weight of this column's model, 1 unless configured otherwise, and marked required for
	// configuration.
	@Required
	@DisplayPriority(priority = 50)
	public int getWeight() {
		return weight;
	}

	public void setWeight( int weight ) {
		this.weight = weight;
	}

	/**
	 * Create object for creating testers.
	 */
	public abstract TesterCreator createTesterCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer );

	/** Helper class used for creating testers. */
	public abstract class TesterCreator {
		protected IAlgorithmContext ctx;
		protected Comparator<String> stringComparator;
		protected ISerializer<String> stringSerializer;

		protected TesterCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer ) {
			this.ctx = ctx;
			this.stringComparator = stringComparator;
			this.stringSerializer = stringSerializer;
		}

		/**
		 * Resolves the file name through the process context's file system and opens it as a table
		 * lookup; path and I/O failures propagate to the caller.
		 */
		protected TableLookup createLookup( String file ) throws PathException, IOException {
			IFileSystem fs = ctx.getProcessContext().getFileSystem();
			return LookupFactory.createTableLookup( fs.getFile( file ), ctx.getProcessContext() );
		}

		/**
		 * Always throws, so subclasses call it after a failed supportsType check or in an
		 * unmatched switch case, and the code after it never runs with a null tester.
		 */
		protected void badType() {
			throw new NaiveBayesProcessingException( "Naive Bayes tester for type " + getColumnType() + " (" + getTypeName() + ") is not supported." );
		}

		public abstract IPartialClassifierTester<?, String> createTester( String priorsLookupFile ) throws IOException, PathException;
	}
}
