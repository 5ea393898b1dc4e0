package com.garnolor.dqc.tasks.classification.algorithms.bayes;

import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.classification.algorithms.Classification;
import com.garnolor.dqc.tasks.classification.algorithms.IClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * classifier tester with naive bayes method
 */
public class NaiveBayesClassifierTester implements IClassifierTester<Object, String> {

	/**
	 * structure used to save the testing (-> to predict on) and weight for each testing field
	 */
	private static class Tester {
		/** testing algorithm */
		IPartialClassifierTester<Object, String> tester;
		/** weight of the testing field */
		int weight;

		public Tester(IPartialClassifierTester<Object, String> tester, int weight) {
			this.tester = tester;
			this.weight = weight;
		}
	}

	/** map of field names and corresponding {@link Tester} */
	protected Map<String, Tester> testers;
	/** sum of all weights */
	protected int weightsSum;
	/** list of all categories */
	protected List<String> allCategories = null;

	/**
	 * default constructor
	 */
	public NaiveBayesClassifierTester() {
		testers = new HashMap<String, Tester>();
		weightsSum = 0;
	}

	@Override
	public Classification classifyBest(Map<String, Object> features) throws IOException {
		Collection<Classification> classifications = classifyAll(features);

		// Collections.max relies on the natural ordering of Classification; when every category
		// scored zero the list is empty, so a null category with score 0.0 is returned instead of
		// throwing.
		return classifications.size() > 0 ? Collections.max(classifications) : new Classification(null, 0.0);
	}

	@Override
	public Collection<Classification> classifyAll(Map<String, Object> features) throws IOException {
		// Every registered tester must get exactly one feature; only the counts are compared, so a
		// feature under an unknown name passes here and fails on the lookup below.
		if (features.size() != testers.size()) {
			throw new NaiveBayesProcessingException("Invalid number of features - " + features.size() + " given, "
					+ testers.size() + " expected.");
		}

		// compute the prediction scores for each tester and feature
		Map<String, Map<String, Double>> predictionScoresMap = new HashMap<String, Map<String, Double>>();
		for (Map.Entry<String, Object> feature : features.entrySet()) {
			Map<String, Double> predictionScores = null;
			// A null feature value is not classified; its null entry later counts as a score of 0
			// for every category of that tester.
			if (feature.getValue() != null) {
				predictionScores = testers.get(feature.getKey()).tester.classify(feature.getValue());
			}
			predictionScoresMap.put(feature.getKey(), predictionScores);
		}

		return createClassifications(predictionScoresMap);
	}

	/**
	 * method used to combine all predictions into one weighted score per category
	 *
	 * @param predictionScoresMap map of prediction i.e. category -> probability for each testing field
	 * @return classifications of all categories with a non-zero score
	 */
	protected List<Classification> createClassifications(Map<String, Map<String, Double>> predictionScoresMap) {
		List<Classification> classifications = new ArrayList<Classification>();
		if (predictionScoresMap.isEmpty()) {
			return classifications;
		}

		// allCategories comes from the first tester added, so every tester must report scores for
		// the same category names.
		for (String category : allCategories) {
			double value = 0;
			for (Map.Entry<String, Tester> entry : testers.entrySet()) {
				int weight = testers.get(entry.getKey()).weight;
				Map<String, Double> predictionScores = predictionScoresMap.get(entry.getKey());
				double score = 0;
				if (predictionScores != null) {
					// Unboxing throws a NullPointerException if a tester's scores lack this
					// category.
					score = predictionScores.get(category);
				}
				value += (weight * score);
			}

			// Categories whose weighted sum is exactly zero are left out of the result. The sum is
			// normalised by all weights, including those of null features; for example weights 2
			// and 1 with scores 0.6 and 0.3 give (1.2 + 0.3) / 3 = 0.5.
			if (value != 0.0) {
				value = value / weightsSum;
				classifications.add(new Classification(category, value));
			}
		}
		return classifications;
	}

	@Override
	public void addTester(String testerName, IPartialClassifierTester<? extends Object, String> tester, int weight) {
		// The cast is unchecked; the tester must accept plain Object values at classify time.
		this.testers.put(testerName, new Tester((IPartialClassifierTester<Object, String>) tester, weight));
		this.weightsSum += weight;

		// Only the first added tester fixes the category list; later testers' categories are
		// ignored.
		if (allCategories == null) {
			allCategories = tester.getCategories();
		}
	}

	@Override
	public void finish() throws IOException {
		for (Map.Entry<String, Tester> entry : testers.entrySet()) {
			entry.getValue().tester.finish();
		}
	}
}
