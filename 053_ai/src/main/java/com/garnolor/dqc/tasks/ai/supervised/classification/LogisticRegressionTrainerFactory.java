/*
 * Turns a trainer config into a trainer. It checks the config's type and casts it to the matching
 * subclass, then builds one of two trainers. The first is a liblinear trainer using L2-regularized
 * logistic regression with the configured cost and epsilon. The second is an XGBoost trainer with
 * the configured learning rate, number of rounds and early stopping. The cast relies on the type
 * and the class agreeing. Any type other than the two handled ones raises IllegalStateException
 * naming the config class.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.ai.classification.LogisticRegressionLiblinearTrainer;
import com.garnolor.ai.classification.LogisticRegressionTrainer;
import com.garnolor.ai.classification.LogisticRegressionTrainerType;
import com.garnolor.ai.classification.LogisticRegressionXGBoostTrainer;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionLiblinearTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionXgboostTrainerConfig;

import de.bwaldvogel.liblinear.SolverType;

import lombok.experimental.UtilityClass;

@UtilityClass
public class LogisticRegressionTrainerFactory {

    public static LogisticRegressionTrainer<Integer> createTrainer(LogisticRegressionTrainerConfig config) {
        if (config.getType() == LogisticRegressionTrainerType.LIB_LINEAR) {
            // The raw cast widens the concrete trainer to the Integer-typed trainer interface that
            // the translating trainer expects.
            return (LogisticRegressionTrainer) createLibLinearTrainer((LogisticRegressionLiblinearTrainerConfig) config);
        } else if (config.getType() == LogisticRegressionTrainerType.XGBOOST) {
            return (LogisticRegressionTrainer) createXGBoostTrainer((LogisticRegressionXgboostTrainerConfig) config);
        } else {
            throw new IllegalStateException("Cannot create instance from unsupported configuration type " + config.getClass().getSimpleName());
        }
    }

    private static LogisticRegressionLiblinearTrainer createLibLinearTrainer(LogisticRegressionLiblinearTrainerConfig config) {
        return new LogisticRegressionLiblinearTrainer(SolverType.L2R_LR, config.getCostOfConstraintsViolation(), config.getEpsilon());
    }

    private static LogisticRegressionXGBoostTrainer createXGBoostTrainer(LogisticRegressionXgboostTrainerConfig config) {
        return new LogisticRegressionXGBoostTrainer(config.getLearningRate(), config.getNumberOfRounds(), config.getEarlyStopping());
    }

}
