/*
 * Holds one normalization feature for the trainer step: a feature name, a source column, an
 * optional result column, a vector flag and the chosen normalizer, which doubles as the feature's
 * transformation. validate requires the element in the validation context to be a
 * NormalizerTrainerConfig. It looks up the named columns on that step's connected endpoints and
 * passes them, with the normalizer, to FeatureTransformationValidator. For vector features the
 * lookup and the normalization check are skipped, and only a warning is raised.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization.columns;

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
import com.garnolor.dqc.tasks.ai.transformation.normalization.NormalizerTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.NormalizationFeatureTransformation;

@DisplayExpression("${featureName}")
public class NormalizerFeatureTrainerConfig implements IValidatedConfigElement, FeatureTrainerConfig {

    /**
     * Message key of the warning raised when a vector feature is not checked.
     */
    private static final String VALIDATION_OFF =
            "com.garnolor.dqc.tasks.ai.feature.vector.unableToValidate";

    private String featureName;
    private String sourceColumn;
    private String resultColumn ;
    private boolean isVector = false;
    private NormalizationFeatureTransformation normalizer = null;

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

    /**
     * Unlike getSourceColumn, this getter is not marked required, so the result column may stay
     * null; validate then passes a null target.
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

    /**
     * Required and expanded in the editor; it stays null until one of the implementations listed
     * on NormalizationFeatureTransformation is chosen.
     */
    @Required
    @Expanded
    @DisplayPriority(priority = 400)
    public NormalizationFeatureTransformation getNormalizer() {
        return normalizer;
    }

    public void setNormalizer(NormalizationFeatureTransformation normalizer) {
        this.normalizer = normalizer;
    }

    @Override
    @Required
    @DisplayPriority(priority = 500)
    public boolean isVector() {
        return isVector;
    }

    public void setVector(boolean vector) {
        isVector = vector;
    }

    /**
     * Hidden from the editor because it returns the same object as getNormalizer, exposed under
     * the FeatureTransformation type.
     */
    @Invisible
    @Override
    public FeatureTransformation getTransformation() {
        return this.normalizer;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (isVector){
            // The warning is added under the current path with an empty property name, in place of
            // any column or normalizer check.
            ctx.addMessage(Severity.WARNING, VALIDATION_OFF, null, path.addProperty("").getPath());
        } else {
            // The double cast through Object assumes that the context element is the trainer step
            // owning this feature; any other type throws ClassCastException here.
            NormalizerTrainerConfig ntc = (NormalizerTrainerConfig) (Object) ctx.getElement();

            EndPoint in = ntc.getSourceEndpoint();
            EndPoint out = ntc.getTargetEndpoint();

            // Each stays null when its column name is unset or its endpoint is not connected, so
            // the validator receives null columns in those cases.
            ColumnInfo source = null;
            ColumnInfo target = null;

            if (sourceColumn != null && in.isConnected()) {
                source = in.getRecordFormat().getColumnByName(sourceColumn);
            }
            if (resultColumn != null && out.isConnected()) {
                target = out.getRecordFormat().getColumnByName(resultColumn);
            }

            // Example: a sourceColumn "age" on a connected input yields that column's ColumnInfo,
            // while an unset resultColumn leaves target null; both go to the validator together
            // with the normalizer.
            FeatureTransformationValidator.validateNormalization(normalizer, source, target, ctx, path);
        }
    }
}
