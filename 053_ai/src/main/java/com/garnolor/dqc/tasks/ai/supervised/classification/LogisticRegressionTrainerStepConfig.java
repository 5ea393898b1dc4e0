/*
 * Holds the settings of a step that trains a logistic regression classifier from incoming records
 * and writes the model to a JSON file. The step has an input endpoint and an output endpoint. The
 * output endpoint's record format is kept as a locked copy of the input's format. That copy is
 * rebuilt whenever the input format changes or the properties change. createComplexStep turns the
 * endpoint mappings into queues and hands them, with this config, to the runtime instance.
 * Validation here checks only that feature names are unique.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionXgboostTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(
        category = @AlgorithmCategory("category.ai")
)
@DisplayName("com.garnolor.dqc.tasks.ai.regression.logisticRegression.trainer.name")
public class LogisticRegressionTrainerStepConfig extends ComplexStepConfigBase implements IValidatedConfigElement {

  /**
   * Starts as the shared empty array rather than null, so the uniqueness check in validate has an
   * array to walk before any feature is added.
   */
  private TrainingFeatureConfig[] featureConfigs = TrainingFeatureConfig.EMPTY;

  /**
   * Defaults to the XGBoost variant; any LogisticRegressionTrainerConfig subclass, such as the
   * liblinear one, can replace it through the setter.
   */
  private LogisticRegressionTrainerConfig classificationType = new LogisticRegressionXgboostTrainerConfig();

  private ExpressionWrapper targetColumn;

  private String outVectorColumn;

  private String outputModelFile;

  private final EndPoint in = new EndPoint(this, "in", true, false, 1);

  private final EndPoint out = new EndPoint(this, "out", false, false, 0);

  public LogisticRegressionTrainerStepConfig() {
    super(null);
    // The listener ignores both format arguments and reads the endpoint's current format, so the
    // output is derived the same way as in onPropertiesChanged.
    in.addRecordFormatListener((oldFormat, newFormat) -> {
      refreshFormat(in.getRecordFormat());
    });

    // initialize out
    onPropertiesChanged();
  }

  @Override
  public void onPropertiesChanged() {
    // The base class runs first, and the output format is rebuilt after it.
    super.onPropertiesChanged();

    refreshFormat(in.getRecordFormat());
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
    // Each endpoint is resolved to the opposite end of its connection: the input endpoint to an
    // output queue and the output endpoint to an input queue.
    IQueueOutputEndpoint inEp = findOutQueue(in, epm);

    IQueueInputEndpoint outEp = findInQueue(out, epm, false);

    return new LogisticRegressionTrainerInstance(inEp, outEp, this, context);
  }

  @Override
  public EndPoint[] getEndpoints() {
    return new EndPoint[] { in, out };
  }

  public EndPoint getSourceEndpoint() {
    return in;
  }

  public EndPoint getTargetEndpoint() {
    return out;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
  }

  /**
   * When no input format exists yet, the output gets an empty StandardRecordFormat. Otherwise any
   * non-null input format must implement IUpdateableRowFormat, or the cast fails.
   */
  private void refreshFormat(IRecordFormat fmt) {
    IUpdateableRowFormat format;
    if (fmt != null) {
      format = ((IUpdateableRowFormat) fmt).createCopy(true);
    } else {
      format = new StandardRecordFormat();
    }
    // The copy is locked before it is published on the output endpoint, so it is never exposed in
    // an unlocked state.
    format.lock();
    out.setRecordFormat((IRecordFormat) format);
  }

  @Required
  @DisplayPriority(priority = 100)
  @Expanded(expandInTree = true)
  public LogisticRegressionTrainerConfig getClassificationType() {
    return classificationType;
  }

  public void setClassificationType(LogisticRegressionTrainerConfig classificationType) {
    this.classificationType = classificationType;
  }

  @Required
  @DisplayPriority(priority = 200)
  @Expanded(expandInTree = true)
  public TrainingFeatureConfig[] getFeatureConfigs() {
    return featureConfigs;
  }

  /**
   * No null check here, so passing null replaces the EMPTY default with null.
   */
  public void setFeatureConfigs(TrainingFeatureConfig[] featureConfigs) {
    this.featureConfigs = featureConfigs;
  }

  @Required
  @Expression(simple = true)
  @DisplayPriority(priority = 300)
  public ExpressionWrapper getTargetColumn() {
    return targetColumn;
  }

  public void setTargetColumn(ExpressionWrapper targetColumn) {
    this.targetColumn = targetColumn;
  }

  /**
   * The name of the output column for vector.
   *
   * @return out vector
   */
  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @DisplayPriority(priority = 400)
  public String getOutVectorColumn() {
    return outVectorColumn;
  }

  public void setOutVectorColumn(String outVectorColumn) {
    this.outVectorColumn = outVectorColumn;
  }

  /**
   * The annotation marks a JSON file that the step writes and that need not exist beforehand.
   */
  @Required
  @FileName(existing = false, extension = "json", write = true)
  @DisplayPriority(priority = 500)
  public String getOutputModelFile() {
    return outputModelFile;
  }

  public void setOutputModelFile(String outputModelFile) {
    this.outputModelFile = outputModelFile;
  }
}
