/*
 * Configures the imputer step that applies a model, with one input endpoint and one output
 * endpoint. The output endpoint's record format is kept as a locked copy of the input format. It
 * is refreshed whenever the input format changes and whenever properties change. At run time
 * createComplexStep resolves the queues bound to both endpoints and hands them, together with this
 * config, to a TransformationInstance. Validation only checks that feature names are unique across
 * the feature configs; the feature list and the JSON model file are marked required.
 */
package com.garnolor.dqc.tasks.ai.transformation.imputing;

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
import com.garnolor.dqc.tasks.ai.transformation.imputing.columns.ImputerFeatureConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.imputer.name")
public class ImputerConfig
   extends ComplexStepConfigBase
   implements IValidatedConfigElement, TransformationConfig
{
   /**
    * Starts as an empty array rather than null, so validation and the getter have something to
    * work with before any features are set.
    */
   private ImputerFeatureConfig[] featureConfigs = new ImputerFeatureConfig[0];

   private String modelFile;

   private final EndPoint in = new EndPoint(this, "in", true, false, 1);

   private final EndPoint out = new EndPoint(this, "out", false, false, 0);

   public ImputerConfig() {
      super(null);
      // The listener ignores the old and new formats it is given and re-reads the input endpoint's
      // current format, so both paths go through the same refresh.
      in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
      // Runs an initial refresh so the output endpoint has a format from construction on: an empty
      // StandardRecordFormat while the input has none.
      onPropertiesChanged();
   }

   @Override
   public void onPropertiesChanged() {
      super.onPropertiesChanged();
      refreshFormat(in.getRecordFormat());
   }

   @Override
   public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
      // The step's input endpoint reads from the upstream output queue, and its output endpoint
      // writes to the downstream input queue.
      IQueueOutputEndpoint inEp = findOutQueue(in, epm);
      IQueueInputEndpoint outEp = findInQueue(out, epm, false);
      return new TransformationInstance(inEp, outEp, this, context);
   }

   @Override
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

   @Override
   public void validate(IValidationContext ctx, PathContext path) {
      // Reports duplicate feature names through ctx at the given path; the column checks are left
      // to the individual feature entries.
      FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
   }

   // The output format is a locked copy of the input format, or an empty one if there is no input.
   private void refreshFormat(IRecordFormat fmt) {
      // The cast assumes any input format also implements IUpdateableRowFormat; a format that does
      // not would raise a ClassCastException here.
      IUpdateableRowFormat format = fmt != null ? ((IUpdateableRowFormat) fmt).createCopy(true) : new StandardRecordFormat();
      // The format is locked before it is published to the output endpoint.
      format.lock();
      out.setRecordFormat((IRecordFormat) format);
   }

   @Override
   @Required
   @DisplayPriority(priority = 100)
   @Expanded(expandInTree = true)
   public ImputerFeatureConfig[] getFeatureConfigs() {
      // Returns the internal array itself, so changes a caller makes to its elements change this
      // config.
      return featureConfigs;
   }

   public void setFeatureConfigs(ImputerFeatureConfig[] featureConfigs) {
      this.featureConfigs = featureConfigs;
   }

   @Override
   @Required
   @FileName(extension = "json")
   @DisplayPriority(priority = 200)
   public String getModelFile() {
      return modelFile;
   }

   public void setModelFile(String modelFile) {
      this.modelFile = modelFile;
   }
}
