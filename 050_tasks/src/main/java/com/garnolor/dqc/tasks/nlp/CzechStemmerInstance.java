/*
 * Runs the Czech stemming filter, choosing between an aggressive and a light strategy from the
 * configuration flag at construction time and building a separate instance for each thread.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.nlp.stemmers.CzechNeuchatelAgressiveStemmerStrategy;
import com.garnolor.dqc.tasks.nlp.stemmers.CzechNeuchatelLightStemmerStrategy;

public class CzechStemmerInstance extends WordStemmerInstance {

    private CzechStemmer cfg;

    public CzechStemmerInstance(CzechStemmer cfg, IAlgorithmContext context) throws Exception {
        super(cfg, context);
        this.cfg = cfg;
        // The flag is read once here: true selects the aggressive strategy and false the light
        // one, so a later change to the config only affects instances built afterwards.
        stemmingStrategy = cfg.isAggressiveStemming() ? new CzechNeuchatelAgressiveStemmerStrategy() : new CzechNeuchatelLightStemmerStrategy();
    }

    @Override
    public IFilterStep.IFilterStepFilter createPerThreadInstance() {
        try {
            // Each thread gets its own instance and strategy object, and the checked constructor
            // exception is wrapped because this method declares none.
            return new CzechStemmerInstance(cfg, context);
        } catch (Exception e) {
            throw new RuntimeException("Can not create stemmer instance!", e);
        }
    }
}
