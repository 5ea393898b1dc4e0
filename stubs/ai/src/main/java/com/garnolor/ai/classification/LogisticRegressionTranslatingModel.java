// Stand-in for the maker's AI library (com.garnolor.ai): a classifier that answers with the original class values.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.algorithms.commons.data.dictionary.IncrementalDictionary;

/**
 * Classifies with a model over class keys and translates the key back to the class value through the dictionary.
 *
 * @param <K> class key type
 * @param <V> class value type
 */
public class LogisticRegressionTranslatingModel<K, V> implements LogisticRegressionModel<V> {

    private final LogisticRegressionModel<K> model;
    private final IncrementalDictionary<K, V> dictionary;

    public LogisticRegressionTranslatingModel(LogisticRegressionModel<K> model, IncrementalDictionary<K, V> dictionary) {
        this.model = model;
        this.dictionary = dictionary;
    }

    public LogisticRegressionModel<K> getModel() {
        return model;
    }

    public IncrementalDictionary<K, V> getDictionary() {
        return dictionary;
    }

    @Override
    public LogisticRegressionOutput<V> classifyWithProbability(Vector<Number, ?> vector) {
        LogisticRegressionOutput<K> output = model.classifyWithProbability(vector);
        return new LogisticRegressionOutput<>(dictionary.getValue(output.getClassification()), output.getProbability());
    }
}
