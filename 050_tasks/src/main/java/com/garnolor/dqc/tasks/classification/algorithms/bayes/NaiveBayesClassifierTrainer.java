/*
 * Passes each training example's named feature values to the partial trainer registered under the
 * same name, together with the example's categories after trimming. Every trainer must be added
 * with addTrainer before learnFeatures is called, because learnFeatures requires the feature count
 * to equal the trainer count and looks each trainer up by feature name. finishTraining then
 * forwards the end of training to each registered trainer.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes;

import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.classification.algorithms.IClassifierTrainer;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * implementation of IClassifierTrainer using Bayes algorithms
 */
public class NaiveBayesClassifierTrainer implements IClassifierTrainer<Object, String> {

	/** trainers for all features, map of feature names and corresponding trainer */
	protected Map<String, IPartialClassifierTrainer<Object, Object, String>> trainers;

	/**
	 * default constructor
	 */
	public NaiveBayesClassifierTrainer() {
		trainers = new HashMap<String, IPartialClassifierTrainer<Object, Object, String>>();
	}

	@Override
	public void learnFeatures(Map<String, Object> features, Collection<String> categories) throws IOException {
		// Only the counts are compared here; the names are matched later, when each feature's
		// trainer is looked up by key.
		if (features.size() != trainers.size()) {
			throw new NaiveBayesProcessingException("Invalid number of features - " + features.size() + " given, "
					+ trainers.size() + " expected.");
		}

		// An example with a null or empty category collection passes the count check but is then
		// skipped, so no trainer learns from it.
		if (categories == null || categories.isEmpty()) {
			return;
		}
		// trimmed categories are used rather than the original ones
		List<String> trimmedCategories = new ArrayList<String>();
		// Surrounding whitespace is removed from each category, so " spam " and "spam" count as
		// the same category for every trainer.
		for (String category : categories) {
			category = category.trim();
			trimmedCategories.add(category);
		}

		for (Map.Entry<String, Object> feature : features.entrySet()) {
			// Every feature receives the same trimmed list, and a null feature value is passed to
			// its trainer unchanged.
			trainers.get(feature.getKey()).learnFeature(feature.getValue(), trimmedCategories);
		}
	}

	@Override
	public void finishTraining() throws IOException {
		for (Map.Entry<String, IPartialClassifierTrainer<Object, Object, String>> trainerEntry : trainers.entrySet()) {
			trainerEntry.getValue().finishTraining();
		}
	}

	@Override
	public void addTrainer(String trainerName, IPartialClassifierTrainer<? extends Object, ? extends Object, String> trainer) {
		// Adding a second trainer under an existing name replaces the first one; the unchecked
		// cast lets trainers with different input types share one map.
		this.trainers.put(trainerName, (IPartialClassifierTrainer<Object, Object, String>)trainer);
	}
}
