/*
 * Turns a trainer configuration into a trainer by checking its type. OLS takes no settings, while
 * XGBoost takes the learning rate, number of rounds and early stopping from its configuration.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

import com.garnolor.ai.regression.LinearRegressionOlsTrainer;
import com.garnolor.ai.regression.LinearRegressionTrainer;
import com.garnolor.ai.regression.LinearRegressionTrainerType;
import com.garnolor.ai.regression.LinearRegressionXGBoostTrainer;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionXgboostTrainerConfig;

import lombok.experimental.UtilityClass;

/**
 * Creates {@link LinearRegressionTrainer}.
 */
@UtilityClass
public class LinearRegressionTrainerFactory {

    /**
     * Factory method creating {@link LinearRegressionTrainer}.
     *
     * @param trainerConfig linear regression trainer configuration
     * @return linear regression trainer instance
     */
    public static LinearRegressionTrainer createTrainer(final LinearRegressionTrainerConfig trainerConfig) {
        // Dispatch is on the reported type, not the class. A config that reports XGBOOST must also
        // be a LinearRegressionXgboostTrainerConfig, or the cast below throws ClassCastException.
        if (trainerConfig.getType() == LinearRegressionTrainerType.OLS) {
            return createOlsTrainer();
        } else if (trainerConfig.getType() == LinearRegressionTrainerType.XGBOOST) {
            return createXGBoostTrainer((LinearRegressionXgboostTrainerConfig) trainerConfig);
        } else {
            // Any other type, including a null type, ends here. Both comparisons above are then
            // false, and the exception names the config's class.
            throw new IllegalStateException("Cannot create instance from unsupported configuration type " + trainerConfig.getClass().getSimpleName());
        }
    }

    private static LinearRegressionOlsTrainer createOlsTrainer() {
        return new LinearRegressionOlsTrainer();
    }

    private static LinearRegressionXGBoostTrainer createXGBoostTrainer(final LinearRegressionXgboostTrainerConfig config) {
        // The three settings are passed in this order: learning rate, number of rounds, early
        // stopping.
        return new LinearRegressionXGBoostTrainer(config.getLearningRate(), config.getNumberOfRounds(), config.getEarlyStopping());
    }
}
