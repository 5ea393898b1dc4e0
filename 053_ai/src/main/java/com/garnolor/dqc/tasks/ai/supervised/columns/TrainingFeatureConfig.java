/*
 * Describes one training feature: its name, the column it comes from, an ordered list of
 * transformations and a flag marking it as a vector. validate first warns when an imputer appears
 * in the list but not in first place. It then works out the type that comes out of the
 * transformation chain, which must be a number. That type check is skipped without a message for
 * JSON columns, a null transformation array or an expression that compiles to null. For vector
 * features it is skipped with a warning.
 */
package com.garnolor.dqc.tasks.ai.supervised.columns;

import com.garnolor.ai.commons.steps.column.FeatureColumn;
import com.garnolor.ai.commons.steps.column.JsonFeatureColumn;
import com.garnolor.ai.commons.steps.column.SimpleFeatureColumn;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.supervised.SupervisedFeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationValidator;

@DisplayExpression("${featureName}")
public class TrainingFeatureConfig implements IValidatedConfigElement {

  /**
   * Shared zero-length array used as the default for feature lists in step configs.
   */
  public static final TrainingFeatureConfig[] EMPTY = new TrainingFeatureConfig[0];

  private static final String IMPUTING_FIRST = "com.garnolor.dqc.tasks.ai.regression.transformations.imputingFirst";
  private static final String NUMBER_OUTPUT_EXPECTED = "com.garnolor.dqc.tasks.ai.regression.transformations.numberOutputExpected";
  private static final String VALIDATION_OFF = "com.garnolor.dqc.tasks.ai.feature.vector.unableToValidate";

  private static final String TRANSFORMATIONS_NAME = "transformations";

  private String featureName;

  private FeatureColumn featureColumn = new SimpleFeatureColumn();

  private SupervisedFeatureTransformation[] transformations = SupervisedFeatureTransformation.EMPTY;

  /**
   * When set, validate skips the output type check and only warns that it could not check the
   * transformations.
   */
  private boolean isVector = false;

  @Required
  @DisplayPriority(priority = 100)
  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  @Required
  @Expanded
  @DisplayPriority(priority = 200)
  public FeatureColumn getFeatureColumn() {
    return featureColumn;
  }

  public void setFeatureColumn(FeatureColumn featureColumn) {
    this.featureColumn = featureColumn;
  }

  @Expanded
  @DisplayPriority(priority = 300)
  public SupervisedFeatureTransformation[] getTransformations() {
    return transformations;
  }

  public void setTransformations(SupervisedFeatureTransformation[] transformations) {
    this.transformations = transformations;
  }

  @DisplayPriority(priority = 400)
  public boolean isVector() {
    return isVector;
  }

  public void setVector(boolean vector) {
    isVector = vector;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    FeatureTransformation firstTransformation = null;
    // A null or empty list leaves firstTransformation null, which skips the ordering check
    // entirely.
    if (transformations != null && transformations.length > 0) {
      firstTransformation = transformations[0];
    }
    // Warns only when an imputer exists somewhere after a non-imputing first step. For example,
    // [scaler, MEAN_IMPUTER] gives one warning, while [VALUE_IMPUTER, scaler] gives none. The
    // break limits it to a single warning however many imputers follow.
    if (firstTransformation != null && !isImputing(firstTransformation.getType())) {
      for (FeatureTransformation transformation: transformations) {
        if (isImputing(transformation.getType())) {
          ctx.addMessage(
              Severity.WARNING,
              IMPUTING_FIRST,
              null,
              path.addProperty(TRANSFORMATIONS_NAME).getPath());
          break;
        }
      }
    }

    // JSON-backed columns are left out of the type check.
    if (transformations == null || featureColumn instanceof JsonFeatureColumn) {
      return;
    }
    IExpression expr = ExpressionWrapper.safeCompile(featureColumn.getExpression(), null);
    // A null compile result ends validation silently, with no error for the expression itself.
    if (expr == null) {
      return;
    }
    if (isVector) {
      ctx.addMessage(Severity.WARNING,
          VALIDATION_OFF,
          null,
          path.addProperty(TRANSFORMATIONS_NAME).getPath());
      return;
    }

    // Feeds the compiled expression's type through the transformation list and gets back the class
    // the last step produces. Any messages found along the way are attached under the
    // transformations path.
    Class<?> outputClass = FeatureTransformationValidator.validateInput(transformations, expr.getType(), ctx,
        path.addProperty(TRANSFORMATIONS_NAME));

    // A numeric output passes. For example, Integer or Double is accepted, while String adds an
    // error naming "String".
    if (!Number.class.isAssignableFrom(outputClass)) {
      ctx.addMessage(Severity.ERROR,
          NUMBER_OUTPUT_EXPECTED, new Object[] { outputClass.getSimpleName() },
          path.addProperty(TRANSFORMATIONS_NAME).getPath());
    }
  }

  /**
   * Only the mean and value imputers count as imputing for the ordering check.
   */
  private boolean isImputing(PipelineDataTransformerType transformer) {
    return transformer == PipelineDataTransformerType.MEAN_IMPUTER || transformer == PipelineDataTransformerType.VALUE_IMPUTER;
  }
}
