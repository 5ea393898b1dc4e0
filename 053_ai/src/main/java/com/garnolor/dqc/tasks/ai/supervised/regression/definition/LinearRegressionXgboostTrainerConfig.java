/*
 * Holds the XGBoost-type linear regression trainer settings: learning rate, number of rounds and
 * early stopping, which default to 0.1, 1000 and 10. The trainer type is fixed by passing XGBOOST
 * to the base config. validate reports each value outside its allowed range as an ERROR attached
 * to that property's path.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression.definition;

import com.garnolor.ai.regression.LinearRegressionTrainerType;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.supervised.regression.LinearRegressionTrainerConfig;

public class LinearRegressionXgboostTrainerConfig extends LinearRegressionTrainerConfig
        implements IValidatedConfigElement {

    /**
     * Message keys whose arguments are the setting's label, then its lower bound, or its lower and
     * upper bounds for IN_RANGE.
     */
    private static final String SMALLER_THAN_REQUIRED = "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq";
    private static final String IN_RANGE = "com.garnolor.dqc.tasks.ai.parameter.outOfBounds";

    private double learningRate = 0.100;
    private int numberOfRounds = 1000;
    private int earlyStopping = 10;

    public LinearRegressionXgboostTrainerConfig() {
        super(LinearRegressionTrainerType.XGBOOST);
    }

    @Required
    @DisplayPriority(priority = 100)
    public double getLearningRate() {
        return learningRate;
    }

    public void setLearningRate(double learningRate) {
        this.learningRate = learningRate;
    }

    @Required
    @DisplayPriority(priority = 200)
    public int getNumberOfRounds() {
        return numberOfRounds;
    }

    public void setNumberOfRounds(int numberOfRounds) {
        this.numberOfRounds = numberOfRounds;
    }

    @Required
    @DisplayPriority(priority = 300)
    public int getEarlyStopping() {
        return earlyStopping;
    }

    public void setEarlyStopping(int earlyStopping) {
        this.earlyStopping = earlyStopping;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The allowed range is (0, 1]: 0 fails and 1 passes. For example, 0.1 passes, while 1.5
        // adds an error with bounds 0 and 1.
        if (this.learningRate <= 0 || this.learningRate > 1) {
            ctx.addMessage(Severity.ERROR, IN_RANGE, new Object[] { "Learning rate", 0, 1 },
                    path.addProperty("learningRate").getPath());
        }
        // At least one round is needed; 0 is reported with minimum 1.
        if (this.numberOfRounds < 1) {
            ctx.addMessage(Severity.ERROR, SMALLER_THAN_REQUIRED, new Object[] { "Number of rounds", 1 },
                    path.addProperty("numberOfRounds").getPath());
        }
        // Zero passes and only negative values are reported. The three checks are independent, so
        // one call can add up to three errors.
        if (this.earlyStopping < 0) {
            ctx.addMessage(Severity.ERROR, SMALLER_THAN_REQUIRED, new Object[] { "Early stopping", 0 },
                    path.addProperty("earlyStopping").getPath());
        }
    }

}
