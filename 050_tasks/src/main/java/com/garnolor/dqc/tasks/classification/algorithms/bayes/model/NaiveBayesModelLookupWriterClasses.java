/*
 * Writes category priors to a one-column lookup file keyed by category name. The lookup writer is
 * opened in the constructor. acceptCategoryList must come before any acceptCategoryPrior, which
 * checks the number of calls against the size of that list and writes one row per call.
 * acceptModelEnd finishes and closes the file, and feature likelihoods are rejected.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Class NaiveBayesModelLookupWriterClasses is used for writing to class priors lookup
 *
 */
public class NaiveBayesModelLookupWriterClasses implements INaiveBayesModelSubscriber<String> {


	private File priorLookupFilename;

	private ModelLookupWriter priorLookupWriter;
	private List<String> categoriesList;
	private int acceptedCategories;

	protected ISerializer<String> stringSerializer;
	protected IPerformanceSettings ps;
	protected ITemporaryFileProvider tfp;
	protected MatchingValueGeneratorConfig mvgc;

	public NaiveBayesModelLookupWriterClasses(File categoryLookupFile, ISerializer<String> stringSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp, MatchingValueGeneratorConfig mvgc) throws IOException {
		this.stringSerializer = stringSerializer;

		this.priorLookupFilename = categoryLookupFile;
		this.acceptedCategories = 0;

		this.ps = ps;
		this.tfp = tfp;
		this.mvgc = mvgc;

		// The single column named "class log prior" is the one NaiveBayesModelLookupReader reads
		// each prior from.
		priorLookupWriter = new ModelLookupWriter(categoryLookupFile, Arrays.asList("class log prior"), stringSerializer, ps, tfp, mvgc);
	}

	@Override
	public void acceptCategoryPrior(String category, Double value) {
		// The counter is raised before the check, so with a two-category list the third call
		// throws; if no list was accepted, the size call fails on null.
		acceptedCategories++;

		if (acceptedCategories > categoriesList.size()) {
			throw new NaiveBayesProcessingException("Trying to add more categories than expected.");
		}

		try {
			// A one-element list matches the single value column, so writeRow's size check passes.
			priorLookupWriter.writeRow(category, Arrays.asList(value));
		} catch (IOException e) {
			// The IOException is wrapped because the subscriber methods declare no checked
			// exceptions.
			throw new NaiveBayesProcessingException("Cannot write to lookup: " + priorLookupFilename, e);
		}
	}

	@Override
	public void acceptModelEnd() {
		try {
			// Finishing writes the table header and metadata and closes the file.
			priorLookupWriter.finish();
		} catch (IOException e) {
			throw new NaiveBayesProcessingException("Cannot close lookup(s)!", e);
		}
	}

	@Override
	public void acceptCategoryList(List<String> categoriesList) {
		// The list is kept only to limit how many priors are accepted; it is not written to the
		// file.
		this.categoriesList = categoriesList;
	}

	@Override
	public void acceptFeatureLikelihood(String feature, List<Double> values) {
		throw new NaiveBayesProcessingException("Incompatible model lookup! Features can not be accepted in this model.");
	}
}
