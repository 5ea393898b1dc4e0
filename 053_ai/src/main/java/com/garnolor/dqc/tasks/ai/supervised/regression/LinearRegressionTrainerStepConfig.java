/*
 * Configures a linear regression trainer step with one input endpoint and one output endpoint. The
 * output endpoint's record format is a locked copy of the input's format. That copy is rebuilt at
 * construction, after every property change and whenever the input endpoint reports a new format.
 * At run time createComplexStep finds the queues attached to both endpoints and passes them, with
 * this config and the algorithm context, to LinearRegressionTrainerInstance. The annotated getters
 * mark which settings are required and set their display order, and validate checks only that
 * feature names are unique.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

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
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionXgboostTrainerConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(
        category = @AlgorithmCategory("category.ai")
)
@DisplayName("com.garnolor.dqc.tasks.ai.regression.linearRegression.trainer.name")
public class LinearRegressionTrainerStepConfig extends ComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * Both endpoints are final and created in the constructor, so the listener registered on in
     * and the format written to out always refer to the same objects.
     */
    private final EndPoint in;
    private final EndPoint out;

    /**
     * Defaults to the XGBoost-type settings, so a new step starts with a concrete trainer type and
     * that class's default learning rate, rounds and early stopping.
     */
    private LinearRegressionTrainerConfig trainerConfiguration = new LinearRegressionXgboostTrainerConfig();

    private String outputModelFile;
    private String outVectorColumn;

    /**
     * Starts as the shared EMPTY array rather than null.
     */
    private TrainingFeatureConfig[] featureConfigs = TrainingFeatureConfig.EMPTY;

    private ExpressionWrapper targetColumn;

    public LinearRegressionTrainerStepConfig() {
        super(null);

        this.in = new EndPoint(this, "in", true, false, 1);
        this.out = new EndPoint(this, "out", false, false, 0);

        // The listener ignores the old and new format arguments and rereads in.getRecordFormat(),
        // so out follows whatever format the input holds when the event fires.
        this.in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        // Both endpoints must be assigned before this call, because the overridden
        // onPropertiesChanged reads in and writes out. If no input format exists yet, out gets a
        // fresh StandardRecordFormat.
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        // Runs after the base class handles the change, so out is refreshed even when only step
        // properties changed and the input format stayed the same.
        refreshFormat(in.getRecordFormat());
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        // The step's input endpoint is fed by an upstream output queue and its output feeds a
        // downstream input queue, hence the crossed queue types.
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, false);

        return new LinearRegressionTrainerInstance(inEp, outEp, this, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Returns a new array on each call, always ordered in, then out.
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
     * Copies the input format rather than reusing it, so locking touches only the copy. A non-null
     * input format must implement IUpdateableRowFormat, or the cast throws ClassCastException.
     */
    private void refreshFormat(IRecordFormat fmt) {
        IUpdateableRowFormat format;
        if (fmt != null) {
            format = ((IUpdateableRowFormat) fmt).createCopy(true);
        } else {
            format = new StandardRecordFormat();
        }
        format.lock();
        out.setRecordFormat((IRecordFormat) format);
    }

    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    public LinearRegressionTrainerConfig getTrainerConfiguration() {
        return trainerConfiguration;
    }

    public void setTrainerConfiguration(LinearRegressionTrainerConfig trainerConfiguration) {
        this.trainerConfiguration = trainerConfiguration;
    }

    @Required
    @DisplayPriority(priority = 200)
    @Expanded(expandInTree = true)
    public TrainingFeatureConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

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
     * The model file is written as JSON and need not exist beforehand.
     */
    @Required
    @FileName(existing = false, extension = "json", write = true)
    @DisplayPriority(priority = 400)
    public String getOutputModelFile() {
        return outputModelFile;
    }

    public void setOutputModelFile(String outputModelFile) {
        this.outputModelFile = outputModelFile;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 500)
    public String getOutVectorColumn() {
        return outVectorColumn;
    }

    public void setOutVectorColumn(String outVectorColumn) {
        this.outVectorColumn = outVectorColumn;
    }
}
