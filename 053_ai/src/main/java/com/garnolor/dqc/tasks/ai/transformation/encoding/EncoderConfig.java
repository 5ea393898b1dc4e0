/*
 * Configures an encoding step that runs a model against incoming rows. It holds per-feature
 * settings and a model file path, and it exposes one input endpoint and one output endpoint. The
 * output endpoint's record format follows the input's: the input listener and onPropertiesChanged
 * both call refreshFormat, which locks a copy of the input format, or locks a fresh
 * StandardRecordFormat when the input has none. createComplexStep resolves the wired queues and
 * hands them, together with this config, to TransformationInstance. Validation only checks that
 * feature names are unique.
 */
package com.garnolor.dqc.tasks.ai.transformation.encoding;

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
import com.garnolor.dqc.tasks.ai.transformation.encoding.columns.EncoderFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

/**
 * Configuration of an encoding step during model usage.
 */
@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.encoder.name")
public class EncoderConfig
		extends ComplexStepConfigBase
		implements IValidatedConfigElement, TransformationConfig  {

	/**
	 * Starts as an empty array, so a new config reports zero features instead of null; the setter
	 * can still replace it with any array, null included.
	 */
	private EncoderFeatureConfig[] featureConfigs = new EncoderFeatureConfig[0];
	private String modelFile;

	// endpoints
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 0);

	public EncoderConfig() {
		super(null);
		// The listener ignores its old and new arguments and reads the format from in again, so
		// out is rebuilt whenever the input format changes.
		this.in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(this.in.getRecordFormat()));
		// Runs once at construction so out has a format even before anything is connected to in.
		onPropertiesChanged();
	}

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Any property change also rebuilds the output format from the current input format.
		refreshFormat(in.getRecordFormat());
	}

	/**
	 * The input endpoint is resolved with findOutQueue and the output endpoint with findInQueue
	 * against the same mappings; the instance then gets both queues plus this config as its
	 * settings.
	 */
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		IQueueOutputEndpoint inEp = this.findOutQueue(in, epm);
		IQueueInputEndpoint outEp = this.findInQueue(out, epm, false);

		return new TransformationInstance(inEp, outEp, this, context);
	}

	/**
	 * A new two-element array is built on each call, so callers cannot swap the stored endpoints
	 * through it.
	 */
	public EndPoint[] getEndpoints() {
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

	/**
	 * Only feature-name uniqueness is checked here; the per-feature validate methods are empty.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		FeatureValidator.validateUniqueFeatureName(this.featureConfigs, ctx, path);
	}

	/**
	 * If in has a format, out gets the locked result of its createCopy; if it has none, out gets
	 * an empty, locked StandardRecordFormat. The input format must implement IUpdateableRowFormat,
	 * or the cast throws.
	 */
	private void refreshFormat(IRecordFormat fmt) {
		Object o;
		if (fmt != null) {
			o = ((IUpdateableRowFormat) fmt).createCopy(true);
		} else {
			o = new StandardRecordFormat();
		}

		((IUpdateableRowFormat) o).lock();
		this.out.setRecordFormat((IRecordFormat) o);
	}

	@Override
	@Required
	@DisplayPriority(priority = 100)
	@Expanded(expandInTree = true)
	public EncoderFeatureConfig[] getFeatureConfigs() {
		// Returns the stored array itself, so edits to its elements change this config directly.
		return featureConfigs;
	}

	public void setFeatureConfigs(EncoderFeatureConfig[] featureConfigs) {
		this.featureConfigs = featureConfigs;
	}

	@Override
	@FileName(extension = "json")
	@Required
	@DisplayPriority(priority = 200)
	public String getModelFile() {
		return modelFile;
	}

	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
	}
}
