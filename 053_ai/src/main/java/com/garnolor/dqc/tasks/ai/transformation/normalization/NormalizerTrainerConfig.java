/*
 * Configures the training counterpart of the normalizer step: rows flow from "in" to "out" while a
 * TransformationTrainerInstance, built from this config, uses the per-feature trainer settings and
 * may write a JSON model file. The output record format always follows the input format, rebuilt
 * by a listener on "in" and on every property change. Feature names are checked for uniqueness
 * during validation.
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
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerInstance;
import com.garnolor.dqc.tasks.ai.transformation.normalization.columns.NormalizerFeatureTrainerConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.normalizer.trainer.name")
public class NormalizerTrainerConfig extends ComplexStepConfigBase implements IValidatedConfigElement, TransformationTrainerConfig {

    /**
     * Defaults to an empty array so that the getter and validateUniqueFeatureName have an array to
     * work with before any setter call.
     */
    private NormalizerFeatureTrainerConfig[] featureConfigs = new NormalizerFeatureTrainerConfig[0];

    private String outputModelFile;

    /**
     * Field initializers run before the constructor body, so both endpoints are ready for the
     * listener registration below.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);

    public NormalizerTrainerConfig() {
        super(null);
        // Keeps "out" in step with "in": when the upstream format changes, the output format is
        // recomputed from the new input format.
        in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        // Forces an initial refresh; with no input format yet, the output gets an empty
        // StandardRecordFormat.
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // The base class handles the change first, then the output format is rebuilt from the
        // current input format.
        refreshFormat(in.getRecordFormat());
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws ResourcePathException {
        // Finds the upstream output queue that feeds "in" and the downstream input queue attached
        // to "out" from the endpoint mappings.
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, false);
        // The trainer instance gets this config, giving it access to the feature settings and the
        // output model path.
        return new TransformationTrainerInstance(inEp, outEp, this, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Builds a fresh array on each call, ordered input then output.
        return new EndPoint[]{in, out};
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
        // Rejects duplicate feature names across the trainer feature configs; no other property is
        // checked in this method.
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }

    private void refreshFormat(IRecordFormat fmt) {
        IUpdateableRowFormat updFmt;
        if (fmt != null) {
            // A non-null input format must implement IUpdateableRowFormat or this cast fails with
            // ClassCastException.
            updFmt = ((IUpdateableRowFormat) fmt).createCopy(true);
        } else {
            updFmt = new StandardRecordFormat();
        }

        // Locks the copied format before it is set on "out", so the trainer's output keeps the
        // input's columns in a format that is fixed once published.
        updFmt.lock();
        out.setRecordFormat((IRecordFormat) updFmt);
    }

    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    @Override
    public NormalizerFeatureTrainerConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

    public void setFeatureConfigs(NormalizerFeatureTrainerConfig[] featureConfigs) {
        this.featureConfigs = featureConfigs;
    }

    @FileName(write = true, extension = "json", existing = false)
    @DisplayPriority(priority = 200)
    @Override
    public String getOutputModelFile() {
        return outputModelFile;
    }

    public void setOutputModelFile(String outputModelFile) {
        this.outputModelFile = outputModelFile;
    }


}
