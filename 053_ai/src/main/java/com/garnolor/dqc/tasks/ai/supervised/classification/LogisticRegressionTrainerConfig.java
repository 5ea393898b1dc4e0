/*
 * Abstract base for the trainer settings; the two concrete configs are listed as its available
 * implementations. Each subclass fixes its LogisticRegressionTrainerType through this constructor,
 * and LogisticRegressionTrainerFactory branches on that type and casts to the matching subclass.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.ai.classification.LogisticRegressionTrainerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionLiblinearTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionXgboostTrainerConfig;

@AvailableImplementations({LogisticRegressionXgboostTrainerConfig.class, LogisticRegressionLiblinearTrainerConfig.class})
public abstract class LogisticRegressionTrainerConfig {

    private final LogisticRegressionTrainerType type;

    protected LogisticRegressionTrainerConfig(LogisticRegressionTrainerType type) {
        this.type = type;
    }

    // Hidden from display because the type follows from which subclass was chosen.
    @Invisible
    public LogisticRegressionTrainerType getType() {
        return type;
    }
}
