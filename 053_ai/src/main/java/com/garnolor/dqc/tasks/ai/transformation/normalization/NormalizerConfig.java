/*
 * Configures a pipeline step that applies per-feature normalization to rows from the "in" endpoint
 * and sends them to "out", reading a JSON model file. The constructor ties the output record
 * format to the input one: a listener and each property change rebuild a locked copy of the input
 * format for "out". At run time createComplexStep binds the mapped queues and hands this config to
 * a TransformationInstance.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.transformation.TransformationConfig;
import com.garnolor.dqc.tasks.ai.transformation.TransformationInstance;
import com.garnolor.dqc.tasks.ai.transformation.normalization.columns.NormalizerFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.normalizer.name")
public class NormalizerConfig extends ComplexStepConfigBase implements IValidatedConfigElement, TransformationConfig {

    /**
     * Starts as an empty array rather than null, so the getter and validation have an array to
     * work with until a setter replaces it.
     */
    private NormalizerFeatureConfig[] featureConfigs = new NormalizerFeatureConfig[0];

    private String modelFile;

    /**
     * Both endpoints are built in field initializers, so they already exist when the constructor
     * body registers the listener and refreshes the format.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);

    public NormalizerConfig() {
        super(null);
        // Each change of the input format recomputes the output format, so "out" keeps mirroring
        // whatever is connected upstream.
        in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        // Computes the first output format at once; with nothing connected yet, "in" has no format
        // and "out" gets an empty StandardRecordFormat.
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Runs after the base class handles the change, so the output format is rebuilt from the
        // current input format on every property update.
        refreshFormat(in.getRecordFormat());
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The input endpoint reads from the upstream step's output queue, while "out" writes into
        // the downstream input queue.
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, false);
        return new TransformationInstance(inEp, outEp, this, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // A new array is returned on each call, always with the input endpoint first.
        return new EndPoint[] {in, out};
    }

    @Override
    public EndPoint getSourceEndpoint() {
        return in;
    }

    @Override
    public EndPoint getTargetEndpoint() {
        return out;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only feature-name uniqueness is checked here; the model file is marked only with
        // @Required.
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }

    private void refreshFormat(IRecordFormat fmt) {
        IUpdateableRowFormat updFmt;
        if (fmt != null) {
            // Assumes the input format also implements IUpdateableRowFormat, otherwise this cast
            // throws ClassCastException.
            updFmt = ((IUpdateableRowFormat) fmt).createCopy(true);
        } else {
            updFmt = new StandardRecordFormat();
        }

        // The copy is locked before it is published on "out", so the output carries the same
        // columns as the input in a format that is fixed once set.
        updFmt.lock();
        out.setRecordFormat((IRecordFormat) updFmt);
    }

    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    @Override
    public NormalizerFeatureConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

    public void setFeatureConfigs(NormalizerFeatureConfig[] featureConfigs) {
        this.featureConfigs = featureConfigs;
    }

    /**
     * The model file must be a JSON file and is required, unlike the trainer's output file.
     */
    @FileName(extension = "json")
    @Required
    @DisplayPriority(priority = 200)
    @Override
    public String getModelFile() {
        return modelFile;
    }

    public void setModelFile(String modelFile) {
        this.modelFile = modelFile;
    }

}
