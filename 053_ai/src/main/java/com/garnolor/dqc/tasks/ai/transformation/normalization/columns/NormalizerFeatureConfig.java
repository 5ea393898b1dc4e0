/*
 * Holds the settings of one normalization feature for the apply step: a feature name, the column
 * read and the column written. The getters mark all three values as required, order them in the
 * editor by display priority (100, 200, 300) and flag the two column names as columns. validate
 * adds no checks of its own.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureConfig;

@DisplayExpression("${featureName}")
public class NormalizerFeatureConfig implements IValidatedConfigElement, FeatureConfig {

    private String featureName;
    private String sourceColumn;
    private String resultColumn ;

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
     * Reports nothing, so a missing or unknown column name is not flagged by this method.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // do nothing
    }
}
