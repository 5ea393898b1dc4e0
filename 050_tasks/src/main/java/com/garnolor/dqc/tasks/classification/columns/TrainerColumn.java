/*
 * Base for column descriptions used by the Naive Bayes trainer step, where each subclass supplies
 * a TrainerCreator that builds an IPartialClassifierTrainer for the column. TrainerCreator is an
 * inner class, so its badType reads the owning column's type and type name. Its constructor
 * captures everything a trainer needs: the algorithm context, output endpoint, string comparator
 * and serializer, matching value configuration, temporary file provider and performance settings.
 * createTrainer then receives the lookup file to write and a queue endpoint.
 */
package com.garnolor.dqc.tasks.classification.columns;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.ColumnBase;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * Input description of a column for a Naive Bayes trainer.
 */
@AvailableImplementations({
		TrainerColumnDocument.class,
		TrainerColumnDiscrete.class,
		TrainerColumnContinuous.class
})
public abstract class TrainerColumn extends ColumnBase {
	// Shared zero-length array for an empty set of trainer columns.
	public static final TrainerColumn[] EMPTY = new TrainerColumn[0];

	/** MatchingValueGenerator configuration. */
	private MatchingValueGeneratorConfig matchingValue;

	@Invisible
	public MatchingValueGeneratorConfig getMatchingValue() {
		return matchingValue;
	}

	public void setMatchingValue( MatchingValueGeneratorConfig matchingValue ) {
		this.matchingValue = matchingValue;
	}

	/**
	 * Create object for creating algorithm trainers.
	 */
	public abstract TrainerCreator createTrainerCreator( IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer );

	/** Helper class used for creating trainers. */
	public abstract class TrainerCreator {
		/** Algorithm context. */
		protected IAlgorithmContext ctx;

		/** Comparator used for strings. */
		protected Comparator<String> stringComparator;

		/** Serializer used for strings. */
		protected ISerializer<String> stringSerializer;

		/** MatchingValueGenerator configuration. */
		protected MatchingValueGeneratorConfig matchingValue;

		/** Temporary files. */
		protected ITemporaryFileProvider tfp;

		/** Performance settings. */
		protected IPerformanceSettings ps;

		/** Model output endpoint. */
		protected EndPoint ep;

		/**
		 * The temporary file provider and performance settings are fetched once here, so the
		 * context must already provide its process context and settings when the creator is built.
		 */
		protected TrainerCreator( IAlgorithmContext ctx, EndPoint ep, Comparator<String> stringComparator, ISerializer<String> stringSerializer, MatchingValueGeneratorConfig matchingValue ) {
			this.ctx = ctx;
			this.ep = ep;
			this.stringComparator = stringComparator;
			this.stringSerializer = stringSerializer;
			this.matchingValue = matchingValue;
			tfp = ctx.getProcessContext().getFileSystem().getTemporaryFileProvider();
			ps = ctx.getPerformanceSettings();
		}

		/**
		 * Always throws; subclasses call it when supportsType fails or when a switch has no case
		 * for the type.
		 */
		protected void badType() {
			throw new NaiveBayesProcessingException( "Naive Bayes trainer for type " + getColumnType() + " (" + getTypeName() + ") is not supported." );
		}

		/**
		 * Subclasses build the trainer, register model subscribers on it and return it; in
		 * TrainerColumnClasses a null qEp skips the queue output.
		 */
		public abstract IPartialClassifierTrainer<?, ?, String> createTrainer( File lookup, IQueueInputEndpoint qEp ) throws IOException, PathException;
	}
}
