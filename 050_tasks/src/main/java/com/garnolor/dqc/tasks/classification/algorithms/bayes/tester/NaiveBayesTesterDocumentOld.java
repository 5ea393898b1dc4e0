/*
 * Classifies a document given as a collection of words. Each distinct non-null word is counted
 * through a temporary-file-backed Frequency. Scores start from the model's priors, and each word
 * adds count times its likelihoods. The result is the probabilities from normalizeExp, with no
 * further transform.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.tester;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

/**
 * NaiveBayesTester returns all possible categories with probability
 * 
 */
public class NaiveBayesTesterDocumentOld extends NaiveBayesTesterBase<Collection<String>, String>  {

	private ITemporaryFileProvider temporaryFileProvider;
	private Comparator<String> stringComparator;
	private ISerializer<String> stringSerializer;

	public NaiveBayesTesterDocumentOld(ITemporaryFileProvider temporaryFileProvider, Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		this.temporaryFileProvider = temporaryFileProvider;
		this.stringComparator = stringComparator;
		this.stringSerializer = stringSerializer;
	}

	@Override
	protected Map<String, Double> initializePredictionScores() {
		Map<String, Double> predictionScores = super.initializePredictionScores();
		// Every category must have a prior in this map, or priors.get returns null and unboxing
		// throws. For example, a prior of -0.7 makes that category start at -0.7.
		Map<String, Double> priors = modelProvider.getPriorsMap();
		for (String key : predictionScores.keySet()) {
			double score = predictionScores.get(key) + priors.get(key);
			predictionScores.put(key, score);
		}
		return predictionScores;
	}

	@Override
	protected String createFeatureToSearch(String feature) {
		return feature;
	}

	@Override
	public Map<String, Double> classify(Collection<String> feature) throws IOException {

		// An empty collection returns null before the model check.
		if (feature.isEmpty()) {
			return null;
		}
		checkModel();

		Frequency<String> featuresFrequency = countFeaturesFrequency(feature);

		// prepare prediction scores
		Map<String, Double> predictionScores = initializePredictionScores();

		// classify features
		classifyFeatures(featuresFrequency, predictionScores);

		// When every word is null, classifyFeatures returns early, so the raw log priors come back
		// unnormalized.
		return predictionScores;
	}

	private Frequency<String> countFeaturesFrequency(Collection<String> features) throws IOException {
		Frequency<String> featuresFrequency = null;
		featuresFrequency = new Frequency<String>(stringComparator, stringSerializer, temporaryFileProvider);

		for (String key : features) {
			if (key != null) {
				featuresFrequency.write(key);
			}
		}
		// Rewinding is needed before classifyFeatures reads the counts back.
		featuresFrequency.rewind();

		return featuresFrequency;
	}

	private void classifyFeatures(Frequency<String> featuresFrequency, Map<String, Double> predictionScores)
			throws IOException {
		// With no counted words, normalizeExp is not applied and the caller keeps the initial
		// scores.
		if ((featuresFrequency == null) || (featuresFrequency.size() == 0)) return;

		IFrequency.IItem<String> featureItem;
		while ((featureItem = featuresFrequency.read()) != null) {
			// prepare feature
			String feature = featureItem.getValue();

			// process feature
			Double occurrences = Double.valueOf(featureItem.getCount());
			processFeature(predictionScores, feature, occurrences);
		}

		// Normalization runs only after every word has been added, so the sum is taken over the
		// full log scores.
		normalizeExp(predictionScores);
	}

}
