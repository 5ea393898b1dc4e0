/*
 * One feature entry for the imputer training step. It holds the feature name, the source and
 * result columns, a vector flag, and the imputer definition, which getTransformation exposes as
 * its feature transformation. Validation forks on the vector flag. Vector features only get a
 * warning. Other features have their columns looked up on the parent training step's endpoints,
 * and the imputer plus the found columns are passed to
 * FeatureTransformationValidator.validateImputing.
 */
package com.garnolor.dqc.tasks.ai.transformation.imputing.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationValidator;
import com.garnolor.dqc.tasks.ai.transformation.imputing.ImputerTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ImputingFeatureTransformation;

@DisplayExpression("${featureName}")
public class ImputerFeatureTrainerConfig
   implements IValidatedConfigElement, FeatureTrainerConfig
{
   /**
    * Message key for the warning raised when a vector feature skips the column checks.
    */
   private static final String VALIDATION_OFF = "com.garnolor.dqc.tasks.ai.feature.vector.unableToValidate";

   private String featureName;

   private String sourceColumn;

   private String resultColumn;

   private boolean isVector = false;

   /**
    * Stays null until an imputer is chosen; validation passes whatever value is set here to
    * validateImputing.
    */
   private ImputingFeatureTransformation imputer = null;

   @Override
   @Required
   @DisplayPriority(priority = 100)
   public String getFeatureName() {
      return featureName;
   }

   public void setFeatureName(String featureName) {
      this.featureName = featureName;
   }

   @Override
   @Column
   @Required
   @DisplayPriority(priority = 200)
   public String getSourceColumn() {
      return sourceColumn;
   }

   public void setSourceColumn(String sourceColumn) {
      this.sourceColumn = sourceColumn;
   }

   /**
    * The result column is optional for training, unlike in ImputerFeatureConfig.
    */
   @Override
   @Column
   @DisplayPriority(priority = 300)
   public String getResultColumn() {
      return resultColumn;
   }

   public void setResultColumn(String resultColumn) {
      this.resultColumn = resultColumn;
   }

   @Required
   @Expanded
   @DisplayPriority(priority = 400)
   public ImputingFeatureTransformation getImputer() {
      return imputer;
   }

   public void setImputer(ImputingFeatureTransformation imputer) {
      this.imputer = imputer;
   }

   @Override
   @Required
   @DisplayPriority(priority = 500)
   public boolean isVector() {
      return isVector;
   }

   public void setVector(boolean isVector) {
      this.isVector = isVector;
   }

   /**
    * Hidden from display; it returns the same object as getImputer under the FeatureTrainerConfig
    * contract.
    */
   @Invisible
   @Override
   public FeatureTransformation getTransformation() {
      return imputer;
   }

   @Invisible
   @Override
   public void validate(IValidationContext ctx, PathContext path) {
      if (isVector) {
         // Vector features are not checked against the column types, only a warning is issued.
         ctx.addMessage(Severity.WARNING, VALIDATION_OFF, null, path.addProperty("").getPath());
      } else {
         // Assumes the element under validation is an ImputerTrainerConfig; used under any other
         // step, this cast throws a ClassCastException.
         ImputerTrainerConfig itc = (ImputerTrainerConfig) ctx.getElement();
         EndPoint in = itc.getSourceEndpoint();
         EndPoint out = itc.getTargetEndpoint();
         // Either column stays null when its name is unset or its endpoint is not connected, so
         // validateImputing must accept missing column info.
         ColumnInfo source = null;
         ColumnInfo target = null;
         if (sourceColumn != null && in.isConnected()) {
            // Looks the column up by name in the current input format.
            source = in.getRecordFormat().getColumnByName(sourceColumn);
         }
         if (resultColumn != null && out.isConnected()) {
            // The output format is a locked copy of the input, so a result column is found here
            // only if it already exists in the input.
            target = out.getRecordFormat().getColumnByName(resultColumn);
         }
         FeatureTransformationValidator.validateImputing(imputer, source, target, ctx, path);
      }
   }
}
