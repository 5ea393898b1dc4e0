/*
 * Configures the training step of a tokenizer: an array of tokenizer trainer features and the JSON
 * file that the trained model is written to. It mirrors the apply-step config, with one input and
 * one output endpoint. The output format is kept as a locked copy of the input format on
 * construction, on property change and on input format change. createComplexStep resolves the
 * queues for both endpoints and builds a TransformationTrainerInstance from them and this config.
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
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerInstance;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.columns.TokenizerFeatureTrainerConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.tokenizer.trainer.name")
public class TokenizerTrainerConfig extends ComplexStepConfigBase implements IValidatedConfigElement, TransformationTrainerConfig {

    /**
     * Defaults to an empty array, so the uniqueness check sees zero features instead of null
     * before any are configured.
     */
    private TokenizerFeatureTrainerConfig[] featureConfigs = new TokenizerFeatureTrainerConfig[0];
    private String outputModelFile;

    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);

    public TokenizerTrainerConfig() {
        super(null);

        // Registering this listener makes later input format changes refresh out, and the
        // following onPropertiesChanged call sets the first output format immediately.
        in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Runs after the base-class handling, so every property change rebuilds and relocks the
        // output format from the current input format.
        refreshFormat(in.getRecordFormat());
    }


    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws ResourcePathException {
        // The upstream queue feeding in and the downstream queue behind out are both looked up in
        // the mapping passed by the caller.
        final IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        final IQueueInputEndpoint outEp = findInQueue(out, epm, false);
        return new TransformationTrainerInstance(inEp, outEp, this, context);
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
        // Rejects duplicate feature names across featureConfigs; nothing else is checked at this
        // level.
        FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
    }


    /**
     * Sets on out the result of createCopy(true) rather than the input format object, or an empty
     * StandardRecordFormat when the input has no format. The format is locked before it is set on
     * out. Both casts assume IUpdateableRowFormat.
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
    public TokenizerFeatureTrainerConfig[] getFeatureConfigs() {
        return featureConfigs;
    }

    public void setFeatureConfigs(TokenizerFeatureTrainerConfig[] featureConfigs) {
        this.featureConfigs = featureConfigs;
    }


    /**
     * The file picker is set to write and accepts a new .json path that need not exist; unlike the
     * apply step's model file, it is not marked required.
     */
    @Override
    @FileName(write = true, existing = false, extension = "json")
    @DisplayPriority(priority = 200)
    public String getOutputModelFile() {
        return outputModelFile;
    }

    public void setOutputModelFile(String outputModelFile) {
        this.outputModelFile = outputModelFile;
    }

}
