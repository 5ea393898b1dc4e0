/*
 * Configures the training side of the encoding step. It holds per-feature trainer settings and the
 * path the trained model is written to. In and out endpoints, output-format mirroring and step
 * creation follow the same scheme as EncoderConfig. Each change of the input format, and each
 * property change, makes refreshFormat give out a locked copy of the input format, or a locked
 * empty StandardRecordFormat when the input has none. createComplexStep builds a
 * TransformationTrainerInstance over the resolved queues. Validation rejects duplicate feature
 * names.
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
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerInstance;
import com.garnolor.dqc.tasks.ai.transformation.encoding.columns.EncoderFeatureTrainerConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.encoder.trainer.name")
public class EncoderTrainerConfig
		extends ComplexStepConfigBase
		implements IValidatedConfigElement, TransformationTrainerConfig {

	/**
	 * Empty rather than null, so validation and the tree view see zero features until they are
	 * set.
	 */
	private EncoderFeatureTrainerConfig[] featureConfigs = new EncoderFeatureTrainerConfig[0];
	private String outputModelFile;

	// endpoints
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 0);

	public EncoderTrainerConfig() {
		super(null);
		// The new format is taken from in again rather than from the listener arguments, so out
		// always tracks in's current format.
		this.in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(this.in.getRecordFormat()));
		// Gives out a format immediately, before any input is wired.
		onPropertiesChanged();
	}

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Property edits can change what in reports, so the output format is rebuilt here too.
		refreshFormat(in.getRecordFormat());
	}

	/**
	 * Queue lookup can fail with ResourcePathException, which is passed to the caller instead of
	 * being caught here.
	 */
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws ResourcePathException {
		IQueueOutputEndpoint inEp = this.findOutQueue(in, epm);
		IQueueInputEndpoint outEp = this.findInQueue(out, epm, false);

		// The trainer instance gets this config, which gives it the feature list and the output
		// model path.
		return new TransformationTrainerInstance(inEp, outEp, this, context);
	}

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
	 * The cast assumes the input format implements IUpdateableRowFormat. Locking the object before
	 * it is set on out happens in both branches, so an absent input still yields a locked, empty
	 * format.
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

	/**
	 * Shares display priority 400 with the output model file, so the annotations set no order
	 * between the two.
	 */
	@Override
	@Required
	@DisplayPriority(priority = 400)
	@Expanded(expandInTree = true)
	public EncoderFeatureTrainerConfig[] getFeatureConfigs() {
		return featureConfigs;
	}

	public void setFeatureConfigs(EncoderFeatureTrainerConfig[] featureConfigs) {
		this.featureConfigs = featureConfigs;
	}

	/**
	 * Unlike EncoderConfig's model file, this one is declared writable and need not exist, and it
	 * is not marked required.
	 */
	@FileName(existing = false, extension = "json", write = true)
	@Override
	@DisplayPriority(priority = 400)
	public String getOutputModelFile() {
		return outputModelFile;
	}

	public void setOutputModelFile(String outputModelFile) {
		this.outputModelFile = outputModelFile;
	}

	/**
	 * Checks only that feature names are unique; each feature's own validate adds no checks.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		FeatureValidator.validateUniqueFeatureName(this.featureConfigs, ctx, path);
	}
}
