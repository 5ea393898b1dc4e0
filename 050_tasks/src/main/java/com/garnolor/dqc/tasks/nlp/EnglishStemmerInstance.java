/*
 * Runs the English stemming filter with the Porter strategy, rebuilding itself from the same
 * config for each thread.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.nlp.stemmers.EnglishPorterStemmerStrategy;

public class EnglishStemmerInstance extends WordStemmerInstance {

    EnglishStemmer cfg;

    public EnglishStemmerInstance(EnglishStemmer cfg, IAlgorithmContext context) throws Exception {
        super(cfg, context);
        this.cfg = cfg;
        stemmingStrategy = new EnglishPorterStemmerStrategy();
    }

    @Override
    public IFilterStep.IFilterStepFilter createPerThreadInstance() {
        try {
            // A fresh instance per thread means no strategy object is shared between threads, and
            // construction failures surface as an unchecked exception.
            return new EnglishStemmerInstance(cfg, context);
        } catch (Exception e) {
            throw new RuntimeException("Can not create stemmer instance!", e);
        }
    }
}
