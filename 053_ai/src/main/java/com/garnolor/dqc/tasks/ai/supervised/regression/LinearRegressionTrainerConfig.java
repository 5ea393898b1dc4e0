/*
 * Abstract base for trainer settings. Each subclass passes a fixed LinearRegressionTrainerType to
 * the constructor, and LinearRegressionTrainerFactory dispatches on that type rather than on the
 * class. The annotation lists the two concrete configurations that can be chosen.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

import com.garnolor.ai.regression.LinearRegressionTrainerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionOlsTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionXgboostTrainerConfig;

/**
 * Base class for various training configurations. Use {@link LinearRegressionTrainerFactory#createTrainer(LinearRegressionTrainerConfig)} to
 * instantiate
 */
@AvailableImplementations({LinearRegressionXgboostTrainerConfig.class, LinearRegressionOlsTrainerConfig.class})
public abstract class LinearRegressionTrainerConfig {

    // Set once by the subclass constructor and never changed.
    private final LinearRegressionTrainerType type;

    protected LinearRegressionTrainerConfig(final LinearRegressionTrainerType type) {
        this.type = type;
    }

    /**
     * Returns type of the trainer.
     *
     * @return trainer type
     */
    @Invisible
    public LinearRegressionTrainerType getType() {
        return type;
    }
}
