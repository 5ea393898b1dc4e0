/*
 * Classifies a document given as a collection of words. Each distinct non-null word is counted in
 * a Frequency built from a comparator, a serializer and temporary files. Scores start at zero,
 * with no priors, and each word adds count times its likelihoods. The scores are then normalized
 * with normalizeExp and transformed so that each nonzero probability p becomes (sum − p)/sum. For
 * example, {a: 0.8, b: 0.2} with sum 1 becomes {a: 0.2, b: 0.8}.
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
import java.util.Map.Entry;
import java.util.Set;

/**
 * NaiveBayesTester returns all possible categories with probability
 * 
 */
public class NaiveBayesTesterDocument extends NaiveBayesTesterBase<Collection<String>, String>  {

	private ITemporaryFileProvider temporaryFileProvider;
	private Comparator<String> stringComparator;
	private ISerializer<String> stringSerializer;

	public NaiveBayesTesterDocument(ITemporaryFileProvider temporaryFileProvider, Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		this.temporaryFileProvider = temporaryFileProvider;
		this.stringComparator = stringComparator;
		this.stringSerializer = stringSerializer;
	}

	@Override
	public Map<String, Double> classify(Collection<String> features) throws IOException {

		// An empty collection returns null, and it does so before the model check, so no exception
		// is thrown even without a model.
		if (features.isEmpty()) {
			return null;
		}
		checkModel();

		Frequency<String> featuresFrequency = countFeaturesFrequency(features);
		return classifyAndTransform(featuresFrequency);
	}

	@Override
	protected String createFeatureToSearch(String feature) {
		return feature;
	}

	private Frequency<String> countFeaturesFrequency(Collection<String> features) throws IOException {
		Frequency<String> featuresFrequency = null;
		featuresFrequency = new Frequency<String>(stringComparator, stringSerializer, temporaryFileProvider);

		for (String key : features) {
			// Null words are skipped. A collection of only nulls leaves the frequency empty, so
			// zero scores are returned.
			if (key != null) {
				featuresFrequency.write(key);
			}
		}
		// Rewinding before returning lets classifyFeatures read the counts from the start.
		featuresFrequency.rewind();

		return featuresFrequency;
	}

	private Map<String, Double> classifyAndTransform(Frequency<String> featuresFrequency) throws IOException {
		Map<String, Double> predictionScoresToTransform = initializePredictionScores();
		// With no countable words the raw zero map is returned untransformed.
		if (!classifyFeatures(featuresFrequency, predictionScoresToTransform)) return predictionScoresToTransform;
		
		Set<Entry<String,Double>> entrySet = predictionScoresToTransform.entrySet();
		double sum = 0;
		for (Entry<String, Double> entry : entrySet) {
			sum += entry.getValue();
		}
		// A fresh zero map holds the transformed values, so categories left at zero stay at zero.
		Map<String, Double> predictionScores = initializePredictionScores();
		if (sum != 0) {
			for (Entry<String, Double> entry : entrySet) {
				double val = predictionScores.get(entry.getKey());
				if (entry.getValue() == 0) {
					//do not change
				} else {
					// Each category gets the share of the total held by the other categories.
					// Example: probabilities {a: 0.7, b: 0.3} sum to 1, giving a=0.3 and b=0.7.
					val += (sum - entry.getValue()) / sum;
				}
				predictionScores.put(entry.getKey(), val);
			}
		}
		return predictionScores;
	}
	
	/**
	 * 
	 * @param featuresFrequency
	 * @param predictionScores
	 * @return true if classification proceeded, false otherwise
	 * @throws IOException
	 */
	private boolean classifyFeatures(Frequency<String> featuresFrequency, Map<String, Double> predictionScores)
			throws IOException {
		// A false return tells classifyAndTransform to skip both normalization and the transform.
		if ((featuresFrequency == null) || (featuresFrequency.size() == 0)) return false;

		IFrequency.IItem<String> featureItem;
		while ((featureItem = featuresFrequency.read()) != null) {
			// prepare feature
			String feature = featureItem.getValue();

			// process feature
			Double occurrences = Double.valueOf(featureItem.getCount());
			// The count multiplies the log likelihood, so a word seen 3 times adds three times its
			// score.
			processFeature(predictionScores, feature, occurrences);
		}

		normalizeExp(predictionScores);
		return true;
	}

}
