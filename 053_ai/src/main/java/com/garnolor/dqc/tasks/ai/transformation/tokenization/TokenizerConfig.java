/*
 * Configures the apply step of a tokenizer in the AI category: an array of tokenizer features and
 * a JSON model file to load. The step has one input and one output endpoint. The output's record
 * format is kept as a locked copy of the input format and is rebuilt on construction, on every
 * property change and whenever the input format changes. At run time createComplexStep resolves
 * the queues behind both endpoints and hands them, with this config, to a TransformationInstance.
 * Validation checks only that feature names are unique.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization;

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
import com.garnolor.dqc.tasks.ai.transformation.tokenization.columns.TokenizerFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.tokenizer.name")
public class TokenizerConfig extends ComplexStepConfigBase implements IValidatedConfigElement, TransformationConfig {

    /**
     * Starts as an empty array rather than null, so validation and callers of the getter see zero
     * features before any are set.
     */
    private TokenizerFeatureConfig[] featureConfigs = new TokenizerFeatureConfig[0];
    private String modelFile;

    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);

    public TokenizerConfig() {
        // The listener keeps out in step with later input format changes, and the
        // onPropertiesChanged call gives out a format straight away: an empty StandardRecordFormat
        // if the input has none yet.
        super(null);

        // The listener ignores both format arguments and rereads the current format from in.
        in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // The output format is rebuilt after the base-class handling, so each property change
        // leaves out with a fresh locked format.
        refreshFormat(in.getRecordFormat());
    }


    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Resolves the queue this step reads from (behind in) and the queue it writes to (behind
        // out) from the endpoint mapping; the false flag is passed through as is.
        final IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        final IQueueInputEndpoint outEp = findInQueue(out, epm, false);
        return new  TransformationInstance(inEp, outEp, this, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out };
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
        // Only the uniqueness of feature names across featureConfigs is checked here.
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }


    /**
     * Sets on out the result of createCopy(true) rather than fmt itself, or an empty
     * StandardRecordFormat when the input has no format. The format is locked before it is set on
     * out. Both casts assume that the format implements IUpdateableRowFormat.
     */
    private void refreshFormat(IRecordFormat fmt) {
        Object o;
        if (fmt != null) {
            o = ((IUpdateableRowFormat)fmt).createCopy(true);
        } else {
            o = new StandardRecordFormat();
        }
        ((IUpdateableRowFormat)o).lock();
        out.setRecordFormat((IRecordFormat) o);
    }

    @Override
    @Required
    @DisplayPriority(priority = 100)
    @Expanded(expandInTree = true)
    public TokenizerFeatureConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

    public void setFeatureConfigs(TokenizerFeatureConfig[] featureConfigs) {
        this.featureConfigs = featureConfigs;
    }

    /**
     * Path of the JSON model that the tokenizer reads; it is required and shares display priority
     * 100 with the feature list.
     */
    @Override
    @Required
    @FileName(extension = "json")
    @DisplayPriority(priority = 100)
    public String getModelFile() {
        return modelFile;
    }

    public void setModelFile(String modelFile) {
        this.modelFile = modelFile;
    }

}
