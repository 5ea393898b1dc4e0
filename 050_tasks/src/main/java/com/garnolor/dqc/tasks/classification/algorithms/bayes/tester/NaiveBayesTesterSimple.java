/*
 * Classifies one feature. Scores start at each category's prior, the feature's toString is the
 * model key, and its likelihoods are added once. The sums are turned into probabilities with
 * normalizeExp. NaiveBayesTesterContinuous reuses all of this and changes only how the key is
 * found.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.tester;

import java.io.IOException;
import java.util.Map;

/**
 * NaiveBayesTester returns all possible categories with probability
 * 
 */
public class NaiveBayesTesterSimple<F> extends NaiveBayesTesterBase<F, F>  {

	@Override
	protected Map<String, Double> initializePredictionScores() {
		Map<String, Double> predictionScores = super.initializePredictionScores();
		Map<String, Double> priors = modelProvider.getPriorsMap();
		for (String key : predictionScores.keySet()) {
			// A category with no prior in the model makes priors.get return null, which fails on
			// unboxing.
			double score = predictionScores.get(key) + priors.get(key);
			predictionScores.put(key, score);
		}
		return predictionScores;
	}

	@Override
	protected String createFeatureToSearch(F feature) throws IOException {
		// A null feature throws NullPointerException here.
		return feature.toString();
	}

	@Override
	public Map<String, Double> classify(F feature) throws IOException {

		checkModel();

		// prepare prediction scores
		Map<String, Double> predictionScores = initializePredictionScores();
		// process feature
		processFeature(predictionScores, feature);
		// If the feature is not in the model, this normalizes the priors alone, so the result is
		// the prior probabilities.
		normalizeExp(predictionScores);

		return predictionScores;
	}

}
