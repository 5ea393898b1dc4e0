/*
 * Holds the settings for the liblinear logistic regression trainer: a constraint violation cost
 * defaulting to 1.0 and an epsilon defaulting to 0.1. validate reports an error for each value
 * below its lower bound, so both defaults pass.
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

public class LogisticRegressionLiblinearTrainerConfig extends LogisticRegressionTrainerConfig implements IValidatedConfigElement {

  private static final String SMALLER_THAN_REQUIRED = "com.garnolor.dqc.tasks.ai.parameter.mustBeMore";

  /**
   * Must be at least 1.0; the default sits exactly on that bound.
   */
  private double costOfConstraintsViolation = 1.0;
  private double epsilon = 0.1;

  public LogisticRegressionLiblinearTrainerConfig() {
    super(LogisticRegressionTrainerType.LIB_LINEAR);
  }

  @Required
  @DisplayPriority(priority = 100)
  public double getCostOfConstraintsViolation() {
    return costOfConstraintsViolation;
  }

  public void setCostOfConstraintsViolation(double costOfConstraintsViolation) {
    this.costOfConstraintsViolation = costOfConstraintsViolation;
  }

  @Required
  @DisplayPriority(priority = 200)
  public double getEpsilon() {
    return epsilon;
  }

  public void setEpsilon(double epsilon) {
    this.epsilon = epsilon;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    // Values equal to the bound pass. For example, 1.0 is accepted and 0.5 raises an error whose
    // arguments are the label and the bound 1, attached to the costOfConstraintsViolation property
    // path.
    if (costOfConstraintsViolation < 1.0) {
      ctx.addMessage(Severity.ERROR,
          SMALLER_THAN_REQUIRED,
          new Object[] {"Cost of Constrains Violation", 1},
          path.addProperty("costOfConstraintsViolation").getPath());
    }
    // Zero is accepted and only negative values fail. The check is independent of the one above,
    // so both errors can appear together.
    if (epsilon < 0) {
      ctx.addMessage(Severity.ERROR,
          SMALLER_THAN_REQUIRED,
          new Object[] {"Epsilon", 0},
          path.addProperty("epsilon").getPath());
    }
  }
}
