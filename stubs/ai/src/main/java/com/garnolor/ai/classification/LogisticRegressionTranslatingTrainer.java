// Stand-in for the maker's AI library (com.garnolor.ai): trains on class values of any kind.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.algorithms.commons.data.dictionary.IncrementalDictionary;

/**
 * Translates each target value to a class key through the dictionary (new values get new keys) and trains the
 * wrapped trainer on the keys.
 *
 * @param <K> class key type
 * @param <V> class value type
 */
public class LogisticRegressionTranslatingTrainer<K, V> {

    private final LogisticRegressionTrainer<K> trainer;
    private final IncrementalDictionary<K, V> dictionary;

    public LogisticRegressionTranslatingTrainer(LogisticRegressionTrainer<K> trainer, IncrementalDictionary<K, V> dictionary) {
        this.trainer = trainer;
        this.dictionary = dictionary;
    }

    public void addInput(Vector<Number, V> vector) {
        trainer.addInput(new Vector<>(vector.getFeatures(), dictionary.getOrAddKey(vector.getTarget())));
    }

    public boolean canCreateModel() {
        return trainer.canCreateModel();
    }

    public LogisticRegressionTranslatingModel<K, V> createModel() {
        return new LogisticRegressionTranslatingModel<>(trainer.createModel(), dictionary);
    }
}
