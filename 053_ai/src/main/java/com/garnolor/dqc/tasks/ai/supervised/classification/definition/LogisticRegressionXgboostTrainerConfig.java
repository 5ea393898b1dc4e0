/*
 * Holds the settings for the XGBoost logistic regression trainer: learning rate, number of
 * boosting rounds and early stopping, defaulting to 0.1, 1000 and 10. validate checks each value
 * on its own and adds one error per invalid field at that field's property path, so all three
 * defaults pass.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification.definition;

import com.garnolor.ai.classification.LogisticRegressionTrainerType;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.supervised.classification.LogisticRegressionTrainerConfig;

public class LogisticRegressionXgboostTrainerConfig extends LogisticRegressionTrainerConfig implements IValidatedConfigElement {

  /**
   * Message key used for the lower-bound checks; its arguments are the field label and the bound.
   */
  private static final String SMALLER_THAN_REQUIRED = "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq";
  private static final String IN_RANGE = "com.garnolor.dqc.tasks.ai.parameter.outOfBounds";

  private double learningRate = 0.1;
  private int numberOfRounds = 1000;
  private int earlyStopping = 10;

  public LogisticRegressionXgboostTrainerConfig() {
    super(LogisticRegressionTrainerType.XGBOOST);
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
    // The range is open at 0 and closed at 1. So 1.0 passes, while 0, any negative value and 1.5
    // each add one error whose arguments are the label and the bounds 0 and 1.
    if (learningRate <= 0 || learningRate > 1) {
      ctx.addMessage(Severity.ERROR,
          IN_RANGE,
          new Object[] {"Learning rate", 0, 1},
          path.addProperty("learningRate").getPath());
    }
    // At least one round is required, so 0 fails and 1 passes.
    if (numberOfRounds < 1) {
      ctx.addMessage(Severity.ERROR,
          SMALLER_THAN_REQUIRED,
          new Object[] {"Number of rounds", 1},
          path.addProperty("numberOfRounds").getPath());
    }
    // Zero is accepted and only negative values are reported.
    if (earlyStopping < 0) {
      ctx.addMessage(Severity.ERROR,
          SMALLER_THAN_REQUIRED,
          new Object[] {"Early stopping", 0},
          path.addProperty("earlyStopping").getPath());
    }
  }
}
