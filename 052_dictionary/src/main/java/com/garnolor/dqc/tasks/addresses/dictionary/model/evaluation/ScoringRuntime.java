/*
 * Compiles a Scoring's condition, score and explanation into expression instances and evaluates
 * each one directly against a row of records. Unlike RatingRuntime, nothing is aggregated, so
 * there is no reset or compute step and each call stands alone. The fallback literals handed to
 * safeCompile are FALSE for the condition, NULL for the score, and an empty string for the
 * explanation. necessarySources lists which pack positions those three expressions read.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * A Scoring runtime.
 *
 */
public class ScoringRuntime {

    // bindings/runtime
    private IExpression.IExpressionInstance explanationInstance;
    private IExpression.IExpressionInstance scoreInstance;
    private IExpression.IExpressionInstance whenInstance;

    private boolean[] necessarySources;

    public ScoringRuntime(Scoring scoring, RecordPackFormat scoringPackFormat, IProcessContext ctx) {
        try {
            IExpression whenExpr = ExpressionWrapper.safeCompile(scoring.getWhen(), Literal.FALSE);
            whenInstance = whenExpr.createInstance(ctx);

            IExpression scoreExpr = ExpressionWrapper.safeCompile(scoring.getScore(), Literal.NULL);
            scoreInstance = scoreExpr.createInstance(ctx);

            IExpression explExpr = ExpressionWrapper.safeCompile(scoring.getExplanation(), Literal.EMPTY_STRING);
            explanationInstance = explExpr.createInstance(ctx);

            // All three expressions count toward the needed sources, so a record is requested if
            // any one of them reads it.
            necessarySources = EvaluationUtil.calculateNecessarySources(new IExpression[] {whenExpr, scoreExpr, explExpr}, scoringPackFormat);
        } catch (Exception e) {
            // Failures while compiling or instantiating are rethrown unchecked, and no partially
            // built runtime is returned.
            throw new WrappingRuntimeException(e);
        }
    }

    public boolean matches(IRecord[] records) {
        // Only Boolean.TRUE counts as a match. Null or FALSE does not.
        return Boolean.TRUE.equals(whenInstance.evaluate(records));
    }

    public Integer getScore(IRecord[] records) {
        // The result may be null, and the cast expects an Integer.
        return (Integer) scoreInstance.evaluate(records);
    }

    public String getExplanation(IRecord[] records) {
        return (String) explanationInstance.evaluate(records);
    }

    public boolean[] getNecessarySources() { return necessarySources; }
}
