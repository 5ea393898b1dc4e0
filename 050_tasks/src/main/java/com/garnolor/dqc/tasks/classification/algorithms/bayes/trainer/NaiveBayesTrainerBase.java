package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Contains basic operations used by all Naive Bayes trainers. Defines registered subscribers and methods to publish
 * content to them. 
 * <br>
 * <br>Defines methods to register category and feature value specific subscribers.
 *
 * @param <FL> type of instances feature values
 * @param <FS> type of value that is subscribed as a feature
 */

public abstract class NaiveBayesTrainerBase<FL, FS> implements IPartialClassifierTrainer<FL, FS, String> {
	protected ITemporaryFileProvider temporaryFileProvider;
	protected IPerformanceSettings performanceSettings;
	protected Comparator<FS> comparator;
	protected ISerializer<FS> serializer;
	protected Comparator<String> categoriesComparator;

	/**
	 * Subscribers are notified in registration order. The same subscriber can be registered twice
	 * and then receives each event twice.
	 */
	List<INaiveBayesModelSubscriber<FS>> registeredSubscribers = new ArrayList<INaiveBayesModelSubscriber<FS>>();

	public NaiveBayesTrainerBase(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, Comparator<FS> comparator, ISerializer<FS> serializer,
			Comparator<String> categoriesComparator) {

		this.temporaryFileProvider = temporaryFileProvider;
		this.performanceSettings = performanceSettings;
		this.comparator = comparator;
		this.serializer = serializer;
		this.categoriesComparator = categoriesComparator;
	}

	@Override
	public void registerModelSubscriber(INaiveBayesModelSubscriber<FS> subscriber) {
		// Null subscribers are ignored rather than stored, so publishing never calls null.
		if (subscriber != null) {
			registeredSubscribers.add(subscriber);
		}
	}

	@Override
	public void unregisterModelSubscriber(INaiveBayesModelSubscriber<FS> subscriber) {
		if (subscriber != null) {
			// List.remove drops only the first matching registration.
			registeredSubscribers.remove(subscriber);
		}
	}

	/**
	 * Publish category list to the subscriber
	 * 
	 * @param categoriesList
	 *            list of supported categories
	 */
	public void publishCategoryList(List<String> categoriesList) {
		// Subscribers receive this list before any per-feature or prior values, which they index
		// by its order.
		for (INaiveBayesModelSubscriber<FS> subscriber : registeredSubscribers) {
			subscriber.acceptCategoryList(categoriesList);
		}
	}

	/**
	 * Publish a map of a specific feature value and a corresponding likelihood, for each category, in a form of a log probability.
	 * 
	 * @param feature
	 *            feature value
	 * @param values
	 *            list of calculated log smoothed probabilities to the subscribed feature value for each category.
	 */
	public void publishFeatureLikelihood(FS feature, List<Double> values) {
		for (INaiveBayesModelSubscriber<FS> subscriber : registeredSubscribers) {
			subscriber.acceptFeatureLikelihood(feature, values);
		}
	}

	/**
	 * Publish notification about end of the model to the subscriber.
	 */
	protected void publishModelEnd() {
		for (INaiveBayesModelSubscriber<FS> subscriber : registeredSubscribers) {
			subscriber.acceptModelEnd();
		}
	}

	/**
	 * Sorts the categories.
	 * 
	 * @param allCategories
	 */
	public void sortCategories(List<String> allCategories) {
		// Sorts the given list in place with categoriesComparator; this order defines the index of
		// each category in published value lists.
		Collections.sort(allCategories, categoriesComparator);
	}
}
