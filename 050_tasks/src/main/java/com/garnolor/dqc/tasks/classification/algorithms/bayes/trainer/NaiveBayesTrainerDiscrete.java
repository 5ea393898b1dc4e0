/*
 * Counts discrete feature values per category, keyed by their toString text, and counts documents
 * per category. After training, the base class turns these counts into smoothed log likelihoods.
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
 * A training procedure for model with discrete feature values.
 *
 * @param <F> type of instances feature values
 */
public class NaiveBayesTrainerDiscrete<F> extends NaiveBayesTrainerDiscreteBase<F, String> {


    /**
     * The string comparator orders both the feature strings and the categories.
     */
    public NaiveBayesTrainerDiscrete(ITemporaryFileProvider temporaryFileProvider,
                                     IPerformanceSettings performanceSettings, Comparator<String> stringComparator,
                                     ISerializer<String> stringSerializer) {
        super(temporaryFileProvider, performanceSettings, stringComparator, stringSerializer, stringComparator);
    }

    @Override
    public void learnFeature(F feature, Collection<String> categories) throws IOException {
        // totalFeatureCount rises once per non-null feature, however many categories that feature
        // has.
        if (feature != null) {
            totalFeatureCount++;
        }
        for (String category : categories) {
            Frequency<String> frequency = featureFrequencyPerCategory.get(category);
            if (frequency == null) {
                // Created lazily, so a category first seen with a null feature still gets an empty
                // Frequency and appears in the published category list.
                frequency = new Frequency<String>(comparator, serializer, performanceSettings, temporaryFileProvider);
                featureFrequencyPerCategory.put(category, frequency);
            }
            if (feature != null) {
                // Values are stored by their toString text, so two values with the same text are
                // counted as one feature.
                frequency.write(feature.toString());
            }

            // Documents are counted for each category even when the feature is null.
            recordDocument(category);
        }
    }
}
