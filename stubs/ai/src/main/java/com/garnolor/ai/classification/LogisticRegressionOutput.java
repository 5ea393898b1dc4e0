// Stand-in for the maker's AI library (com.garnolor.ai): a classification with its probability.
package com.garnolor.ai.classification;

/**
 * The class a vector was put in and the probability the model gives that class.
 *
 * @param <K> class type
 */
public class LogisticRegressionOutput<K> {

    private final K classification;
    private final Double probability;

    public LogisticRegressionOutput(K classification, Double probability) {
        this.classification = classification;
        this.probability = probability;
    }

    public K getClassification() {
        return classification;
    }

    public Double getProbability() {
        return probability;
    }
}
