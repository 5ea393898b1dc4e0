package com.garnolor.dqc.tasks.ai.transformation.imputing.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

import java.util.Optional;

/**
 * Imputing transformation that imputes the series values with a value generated from an expression (typically a constant value)
 */
@DisplayExpression("Value Imputer")
public class ValueImputingTransformation extends ImputingFeatureTransformation {

    /**
     * Holds the configured expression; value keeps the result of the last evaluate call.
     */
    private ExpressionWrapper expression;
    private Object value;

    public ValueImputingTransformation() {
        super(PipelineDataTransformerType.VALUE_IMPUTER);
    }

    /**
     * Expression generating imputed value.
     *
     * Typically this value will be a constant value used as an imputed values of series.
     */
    @Required
    @DisplayPriority(priority = 200)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    /**
     * Evaluates {@link #expression} to obtain a value, that is used to impute series values.
     *
     * @param context evaluation context
     */
    public void evaluate(IProcessContext context) {
        // A null expression leaves value unchanged, so an earlier result stays. The expression is
        // evaluated once, with no input record, so it cannot vary per row. A null result also
        // leaves the old value in place.
        Optional.ofNullable(expression)
                .map(exprWrapper -> ExpressionWrapper.safeCompile(exprWrapper, null))
                .map(expr -> expr.createInstance(context))
                .map(exprInstance -> exprInstance.evaluate(null))
                .ifPresent(val -> this.value = val);
    }

    /**
     * Value that was obtained by the last call of {@link #evaluate(IProcessContext)}.
     */
    @Invisible
    public Object getValue() {
        // Null until evaluate has produced a non-null result.
        return value;
    }

    /**
     * Double dispatch so the visitor gets the value imputer and can read getValue.
     */
    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }
}
