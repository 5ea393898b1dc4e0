/*
 * One feature entry for the applying imputer step: a feature name plus the source column read and
 * the result column written. All three are required. The display label is the feature name. Its
 * own validate adds nothing, so checks on an entry come from the required annotations and the
 * parent step's unique-name rule.
 */
package com.garnolor.dqc.tasks.ai.transformation.imputing.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureConfig;

@DisplayExpression("${featureName}")
public class ImputerFeatureConfig
   implements IValidatedConfigElement, FeatureConfig
{

   private String featureName;

   private String sourceColumn;

   private String resultColumn;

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
   @Required
   @Column
   @DisplayPriority(priority = 200)
   public String getSourceColumn() {
      return sourceColumn;
   }

   public void setSourceColumn(String sourceColumn) {
      this.sourceColumn = sourceColumn;
   }

   @Override
   @Column
   @Required
   @DisplayPriority(priority = 300)
   public String getResultColumn() {
      return resultColumn;
   }

   public void setResultColumn(String resultColumn) {
      this.resultColumn = resultColumn;
   }

   /**
    * Intentionally adds no messages; column checks for this entry are not performed here.
    */
   @Override
   public void validate(IValidationContext ctx, PathContext path) {

   }
}
