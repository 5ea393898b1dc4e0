/*
 * Configures the imputer training step. Its wiring matches the applying step: one input and one
 * output endpoint, with the output format a locked copy of the input format, refreshed on
 * input-format and property changes. createComplexStep resolves the bound queues and builds a
 * TransformationTrainerInstance from them and this config. Each feature entry carries its own
 * imputer definition. Validation checks only that feature names are unique; the entries validate
 * their columns themselves. The JSON output model path is declared writable and need not exist
 * beforehand.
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
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.common.validation.FeatureValidator;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.TransformationTrainerInstance;
import com.garnolor.dqc.tasks.ai.transformation.imputing.columns.ImputerFeatureTrainerConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.imputer.trainer.name")
public class ImputerTrainerConfig
   extends ComplexStepConfigBase
   implements IValidatedConfigElement, TransformationTrainerConfig
{
   /**
    * Defaults to an empty array, so uniqueness validation runs on an empty list until features are
    * configured.
    */
   private ImputerFeatureTrainerConfig[] featureConfigs = new ImputerFeatureTrainerConfig[0];

   private String outputModelFile;

   private final EndPoint in = new EndPoint(this, "in", true, false, 1);

   private final EndPoint out = new EndPoint(this, "out", false, false, 0);

   public ImputerTrainerConfig() {
      super(null);
      // Any change to the input format re-derives the output format from the input endpoint's
      // current format, regardless of the listener arguments.
      in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
      // Ensures the output endpoint gets a format during construction, even before an input is
      // connected.
      onPropertiesChanged();
   }

   @Override
   public void onPropertiesChanged() {
      super.onPropertiesChanged();
      refreshFormat(in.getRecordFormat());
   }

   @Override
   public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws ResourcePathException {
      // Binds the input endpoint to the upstream output queue and the output endpoint to the
      // downstream input queue.
      IQueueOutputEndpoint inEp = findOutQueue(in, epm);
      IQueueInputEndpoint outEp = findInQueue(out, epm, false);
      return new TransformationTrainerInstance(inEp, outEp, this, context);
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
      // Only duplicate feature names are reported here. ImputerFeatureTrainerConfig.validate reads
      // this object back from the context to check source and result columns.
      FeatureValidator.validateUniqueFeatureName(featureConfigs, ctx, path);
   }

   // The output format is a locked copy of the input format, or an empty one if there is no input.
   private void refreshFormat(IRecordFormat fmt) {
      // Casts the input format to IUpdateableRowFormat. With no input format an empty
      // StandardRecordFormat is used instead.
      IUpdateableRowFormat format = fmt != null ? ((IUpdateableRowFormat) fmt).createCopy(true) : new StandardRecordFormat();
      format.lock();
      out.setRecordFormat((IRecordFormat) format);
   }

   @Override
   @Required
   @DisplayPriority(priority = 100)
   @Expanded(expandInTree = true)
   public ImputerFeatureTrainerConfig[] getFeatureConfigs() {
      return featureConfigs;
   }

   public void setFeatureConfigs(ImputerFeatureTrainerConfig[] featureConfigs) {
      this.featureConfigs = featureConfigs;
   }

   @Override
   @FileName(existing = false, write = true, extension = "json")
   @DisplayPriority(priority = 200)
   public String getOutputModelFile() {
      return outputModelFile;
   }

   public void setOutputModelFile(String outputModelFile) {
      this.outputModelFile = outputModelFile;
   }
}
