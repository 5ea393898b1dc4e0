/*
 * Writes feature likelihoods to a lookup keyed by feature, with one value column per category. The
 * file is created in acceptCategoryList rather than the constructor, because the columns come from
 * the category list. That call must therefore come before acceptFeatureLikelihood and
 * acceptModelEnd, and a second call throws. Priors are rejected.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NaiveBayesModelLookupWriterFeatures implements INaiveBayesModelSubscriber<String> {

	protected File likelihoodLookupFilename;
	protected ModelLookupWriter likelihoodLookupWriter;

	protected ISerializer<String> stringSerializer;
	protected IPerformanceSettings ps;
	protected ITemporaryFileProvider tfp;
	protected MatchingValueGeneratorConfig mvgc;

	public NaiveBayesModelLookupWriterFeatures(File featureLookupFile, ISerializer<String> stringSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp, MatchingValueGeneratorConfig mvgc) throws IOException {

		this.stringSerializer = stringSerializer;
		this.likelihoodLookupFilename = featureLookupFile;
		this.ps = ps;
		this.tfp = tfp;
		this.mvgc = mvgc;
	}

	/**
	 * creates the feature lookup writer with the categories as value columns; may be called only once
	 * @param categoriesList list of categories
	 */
	@Override
	public void acceptCategoryList(List<String> categoriesList) {
		// A null writer marks the first call; any later call takes the else branch and throws.
		if (likelihoodLookupWriter == null) {
			try {
				// Columns follow the order of categoriesList, so every likelihood list must give
				// its values in that same order.
				likelihoodLookupWriter = new ModelLookupWriter(likelihoodLookupFilename, categoriesList, stringSerializer, ps, tfp, mvgc);
			} catch (IOException e) {
				// A failure to create the file is wrapped in a plain RuntimeException.
				throw new RuntimeException("Error while creating lookup file!", e);
			}
		} else {
			throw new NaiveBayesProcessingException("Category list already accepted!");
		}
	}

	@Override
	public void acceptCategoryPrior(String category, Double value) {
		throw new NaiveBayesProcessingException("Incompatible model lookup! Priors can not be accepted in this model.");
	}

	@Override
	public void acceptFeatureLikelihood(String feature, List<Double> values) {
		try {
			// writeRow throws unless the list has exactly one value per category; if
			// acceptCategoryList never ran, the writer is still null here.
			likelihoodLookupWriter.writeRow(feature, values);
		} catch (IOException e) {
			throw new NaiveBayesProcessingException("Cannot write to lookup: " + likelihoodLookupFilename, e);
		}
	}

	@Override
	public void acceptModelEnd() {
		try {
			// This completes the table and closes the file; it also needs acceptCategoryList to
			// have created the writer.
			likelihoodLookupWriter.finish();
		} catch (IOException e) {
			throw new NaiveBayesProcessingException("Cannot close lookup(s)!", e);
		}
	}
}
