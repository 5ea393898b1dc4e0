/*
 * Holds the training-time settings for one tokenizer feature: its name, the source and result
 * string columns, and the tokenization transformation to apply. The vectorizer starts as a word
 * vectorizer and can be replaced through its setter by any TokenizationFeatureTransformation.
 * getTransformation exposes that same field through the FeatureTrainerConfig interface, so
 * getVectorizer and getTransformation always return the same object.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.TokenizationFeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

@DisplayExpression("${featureName}")
public class TokenizerFeatureTrainerConfig implements IValidatedConfigElement, FeatureTrainerConfig {
    private String featureName;
    private String sourceColumn;
    private String resultColumn;
    /**
     * Both getVectorizer and getTransformation read this field, so setting it to null makes both
     * return null.
     */
    private TokenizationFeatureTransformation vectorizer;

    public TokenizerFeatureTrainerConfig() {
        // A new config therefore already has a transformation before any setter runs, although
        // that word vectorizer's own fields are still null.
        this.vectorizer = new WordVectorizationTransformation();
    }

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
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 200)
    public String getSourceColumn() {
        return sourceColumn;
    }

    public void setSourceColumn(String sourceColumn) {
        this.sourceColumn = sourceColumn;
    }

    @Override
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 300)
    public String getResultColumn() {
        return resultColumn;
    }

    public void setResultColumn(String resultColumn) {
        this.resultColumn = resultColumn;
    }

    /**
     * Priority 400 places the vectorizer after the three string fields, which use 100 to 300.
     */
    @Required
    @Expanded
    @DisplayPriority(priority = 400)
    public TokenizationFeatureTransformation getVectorizer() {
        return vectorizer;
    }

    public void setVectorizer(TokenizationFeatureTransformation vectorizer) {
        this.vectorizer = vectorizer;
    }

    /**
     * Returns false for every instance, whichever vectorizer is set.
     */
    @Override
    @Invisible
    public boolean isVector() {
        return false;
    }

    @Override
    @Invisible
    public FeatureTransformation getTransformation() {
        return vectorizer;
    }

    @Invisible
    public void validate(IValidationContext ctx, PathContext path) {

    }
}
