/*
 * Trains a discrete Naive Bayes model from documents given as collections of string features,
 * building per-category feature frequencies as each example arrives. Each call adds the document's
 * feature count to an inherited running total. For each category of the document, it writes every
 * feature into that category's Frequency, then passes the category to recordDocument.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.Frequency;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;

/**
 * Computes values for Naive Bayes classifier when context is number of
 * features.
 */
public class NaiveBayesTrainerDocumentOld extends NaiveBayesTrainerDiscreteBase<Collection<String>, String> {

    /**
     * Create trainer.
     *
     * @param temporaryFileProvider
     *            Temporary file provider
     * @param performanceSettings
     *            Performance settings
     * @param stringComparator
     *            Comparator of strings
     * @param stringSerializer
     *            Serializer of strings
     */
    public NaiveBayesTrainerDocumentOld(ITemporaryFileProvider temporaryFileProvider,
            IPerformanceSettings performanceSettings, Comparator<String> stringComparator,
            ISerializer<String> stringSerializer) {
        // The same string comparator is given for both comparator arguments of the base
        // constructor.
        super(temporaryFileProvider, performanceSettings, stringComparator, stringSerializer, stringComparator);
    }

    /**
     * Learn next example.
     */
    @Override
    public void learnFeature(Collection<String> features, Collection<String> categories) throws IOException {


        if (features != null) {
            // Counted once per document, not per category: a document with 3 features and 2
            // categories adds 3.
            totalFeatureCount += features.size();
        }
        for (String category : categories) {
            Frequency<String> frequency = featureFrequencyPerCategory.get(category);
            // A category's Frequency is created on its first appearance, with the trainer's
            // comparator, serializer, settings and temporary file provider.
            if (frequency == null) {
                frequency = new Frequency<String>(comparator, serializer, performanceSettings, temporaryFileProvider);
                featureFrequencyPerCategory.put(category, frequency);
            }

            // A null feature collection still reaches recordDocument for each category.
            if (features != null) {
                for (String feature : features) {
                    frequency.write(feature);
                }
            }

            // Called once per category, so a document with two categories is recorded under both.
            recordDocument(category);
        }
    }

}
