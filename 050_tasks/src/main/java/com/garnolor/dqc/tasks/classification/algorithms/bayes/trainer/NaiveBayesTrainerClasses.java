package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A training procedure for model that contains only the class priors.
 */
public class NaiveBayesTrainerClasses extends NaiveBayesTrainerBase<Object, String> {

	/**
	 * Contains number of documents for each category
	 */
	private Map<String, Integer> documentsPerCategory;
	/**
	 * Total number of documents
	 */
	private int totalDocumentsCount = 0;

	public NaiveBayesTrainerClasses(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, Comparator<String> comparator, ISerializer<String> serializer) {
		super(temporaryFileProvider, performanceSettings, comparator, serializer, comparator);
		documentsPerCategory = new HashMap<String, Integer>();
	}

	@Override
	public void learnFeature(Object feature, Collection<String> categories) throws IOException {
		// Every call counts as one document, even one with no categories, so priors are relative
		// to all documents.
		totalDocumentsCount++;
		for (String category : categories) {
			Integer documents = documentsPerCategory.get(category);
			if (documents == null) {
				documents = new Integer(0);
			}
			// A document with several categories is counted in each of them, so the priors can sum
			// to more than 1.
			documentsPerCategory.put(category, ++documents);
		}
	}

	@Override
	public void finishTraining() throws IOException {
		computeModelParameters();
		publishModelEnd();
	}

	/**
	 * Computes and publishes model parameters.
	 */
	private void computeModelParameters() throws IOException {
		List<String> categories = new ArrayList<String>(documentsPerCategory.keySet());
		sortCategories(categories);
		publishCategoryList(categories);

		for (String category : categories) {
			double documentsPerCategoryCount = documentsPerCategory.get(category);
			// 30 documents out of 100 give a prior of ln 0.3, about -1.204.
			publishCategoryLogPrior(category, Math.log(documentsPerCategoryCount / totalDocumentsCount));
		}
	}

	/**
	 * Publish a category and the corresponding prior to the subscriber.
	 *
	 * @param category
	 * @param value log probability of the category
	 */
	private void publishCategoryLogPrior(String category, Double value) {
		// Priors are published after the category list, one call per category.
		for (INaiveBayesModelSubscriber<String> subscriber : registeredSubscribers) {
			subscriber.acceptCategoryPrior(category, value);
		}
	}

}
