package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A base training procedure for the model with discrete feature values.
 *
 * @param <FL> type of instances feature values
 * @param <FS> type of feature
 */
public abstract class NaiveBayesTrainerDiscreteBase<FL, FS> extends NaiveBayesTrainerBase<FL, FS> {

    /**
     * Total number of features in the training data
     */
    protected long totalFeatureCount = 0;
    /**
     * Contains instances of {@link Frequency} for individual categories.
     * The instances contain a frequency of occurrence for each word in all documents belonging to a given category.
     */
    protected Map<String, Frequency<FS>> featureFrequencyPerCategory;
    /**
     * Contains document count for each category
     */
    protected Map<String, Long> documentsPerCategory;

    public NaiveBayesTrainerDiscreteBase(ITemporaryFileProvider temporaryFileProvider,
                                         IPerformanceSettings performanceSettings,
                                         Comparator<FS> comparator, ISerializer<FS> serializer,
                                         Comparator<String> categoriesComparator) {
        super(temporaryFileProvider, performanceSettings, comparator, serializer, categoriesComparator);
        featureFrequencyPerCategory = new HashMap<String, Frequency<FS>>();
        documentsPerCategory = new HashMap<String, Long>();
    }

    /**
     * Increments the document count of the given category.
     *
     * @param category
     */
    protected void recordDocument(String category) {
        Long documents = documentsPerCategory.get(category);
        if (documents == null) {
            documents = new Long(0);
        }
        documentsPerCategory.put(category, ++documents);
    }

    @Override
    public void finishTraining() throws IOException {
        computeModelParameters();
        publishModelEnd();
    }

    /**
     * Computes and publishes model feature parameters.
     */
    protected void computeModelParameters() throws IOException {
        // Only categories that received at least one learnFeature call have a frequency store and
        // so appear here.
        List<String> allCategories = new ArrayList<>(featureFrequencyPerCategory.keySet());
        sortCategories(allCategories);
        publishCategoryList(allCategories);

        // For each category, the likelihood of a feature it never saw is computed once and reused.
        List<Double> missingFeatureLogLikelihood = new ArrayList<>(allCategories.size());
        List<IFrequency.IItem<FS>> featuresBuffer = new ArrayList<>(allCategories.size());
        List<Frequency<FS>> categoryFrequencyList = new ArrayList<>(allCategories.size());
        for (String category : allCategories) {
            Frequency<FS> categoryFrequency = featureFrequencyPerCategory.get(category);
            // Each store is rewound and its first item buffered; the loop below merges these
            // sorted streams.
            categoryFrequency.rewind();
            categoryFrequencyList.add(categoryFrequency);
            featuresBuffer.add(categoryFrequency.read());
            double categoryFeatureCount = categoryFrequency.size();
            // A count of 0 still gives a non-zero probability through the add-one smoothing.
            missingFeatureLogLikelihood.add(calculateLogSmoothedProbability(0, categoryFeatureCount));
        }

        FS processedFeature;
        // Each pass takes the smallest buffered feature across all categories, so each distinct
        // feature is published once, in comparator order.
        while ((processedFeature = findNextFeature(featuresBuffer)) != null) {
            List<Double> likelihooods = new ArrayList<Double>(allCategories.size());
            for (int i = 0; i < allCategories.size(); i++) {
                // Only categories whose current item matches the feature consume it; the others
                // keep their item for a later feature.
                if (processedFeature.equals(extractValue(featuresBuffer.get(i)))) {
                    long occurrences = featuresBuffer.get(i).getCount();
                    long categoryFeatureCount = categoryFrequencyList.get(i).size();
                    likelihooods.add(calculateLogSmoothedProbability(occurrences, categoryFeatureCount));
                    // A null read marks this category's stream as exhausted; findNextFeature skips
                    // it from then on.
                    featuresBuffer.set(i, categoryFrequencyList.get(i).read());
                } else {
                    likelihooods.add(missingFeatureLogLikelihood.get(i));
                }
            }
            publishFeatureLikelihood(processedFeature, likelihooods);
        }
    }

    /**
     * Finds the next feature that should be processed.
     *
     * @param list
     * @return feature value of the next feature
     */
    protected FS findNextFeature(List<IFrequency.IItem<FS>> list) {
        // Returns null when every buffer holds null, which ends the merge loop.
        if (list.size() == 0) {
            return null;
        }
        FS min = extractValue(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            FS other = extractValue(list.get(i));
            // A null entry is an exhausted stream and never wins over a real value.
            if (min == null) {
                min = other;
            } else if (other == null) {
                continue;
            } else if (comparator.compare(min, other) > 0) {
                min = other;
            }
        }
        return min;
    }

    protected FS extractValue(IFrequency.IItem<FS> item) {
        return item == null ? null : item.getValue();
    }

    /**
     * Calculates log of a smoothed probability.
     *
     * @param occurrences               number of occurrences for individual words
     * @param categoryFeatureCount total number of local words in each category
     * @return log of a smoothed probability
     */
    protected double calculateLogSmoothedProbability(double occurrences, double categoryFeatureCount) {
        // Add-one smoothing: 3 occurrences with categoryFeatureCount 10 and totalFeatureCount 90
        // give ln(4 / 100), about -3.219.
        return Math.log((occurrences + 1) / (categoryFeatureCount + totalFeatureCount));
    }

}
