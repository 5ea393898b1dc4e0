/*
 * Holds the apply-time settings for one tokenizer feature: a feature name, the string column to
 * read and the string column to write. It is a plain bean with a no-arg constructor and setters.
 * Its getters carry annotations that mark each value required, expect STRING columns and order the
 * fields for display at priorities 100, 200 and 300.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureConfig;

/**
 * The display label of an instance is taken from its featureName value.
 */
@DisplayExpression("${featureName}")
public class TokenizerFeatureConfig implements IValidatedConfigElement, FeatureConfig {

    /**
     * None of the three fields has a default, so each getter returns null until its setter has
     * been called.
     */
    private String featureName;
    private String sourceColumn;
    private String resultColumn;

    public TokenizerFeatureConfig() {
    }

    @Required
    @DisplayPriority(priority = 100)
    @Override
    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 200)
    @Override
    public String getSourceColumn() {
        return sourceColumn;
    }

    public void setSourceColumn(String sourceColumn) {
        this.sourceColumn = sourceColumn;
    }

    /**
     * Unlike TokenizerFeatureTrainerConfig, this class marks the result column as required.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 300)
    @Override
    public String getResultColumn() {
        return resultColumn;
    }

    public void setResultColumn(String resultColumn) {
        this.resultColumn = resultColumn;
    }

    @Invisible
    public void validate(IValidationContext ctx, PathContext path) {

    }
}
