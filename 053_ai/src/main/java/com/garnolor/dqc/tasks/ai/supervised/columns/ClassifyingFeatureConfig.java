/*
 * Pairs a feature name with the column expression it is read from. It starts with a
 * SimpleFeatureColumn and no name. The name doubles as the label shown for the element, and both
 * properties are marked as required.
 */
package com.garnolor.dqc.tasks.ai.supervised.columns;

import com.garnolor.ai.commons.steps.column.FeatureColumn;
import com.garnolor.ai.commons.steps.column.SimpleFeatureColumn;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${featureName}")
public class ClassifyingFeatureConfig {

  /**
   * Shared zero-length array for use as an empty default instead of null.
   */
  public static final ClassifyingFeatureConfig[] EMPTY = new ClassifyingFeatureConfig[0];

  private String featureName;

  /**
   * Defaults to a simple column so the property is never null on a new instance; the setter can
   * swap in any other FeatureColumn.
   */
  private FeatureColumn featureColumn = new SimpleFeatureColumn();

  @Required
  @DisplayPriority(priority = 100)
  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  @Required
  @Expanded(expandInTree = true)
  @DisplayPriority(priority = 200)
  public FeatureColumn getFeatureColumn() {
    return featureColumn;
  }

  public void setFeatureColumn(FeatureColumn featureColumn) {
    this.featureColumn = featureColumn;
  }
}
