/*
 * Binds a rating's "when" and "rate" expressions to one aggregate instance each and feeds them the
 * records of every proposal in a group. Expressions that do not aggregate are wrapped so both can
 * be driven the same way. A caller is expected to call reset, then accumulateProposal for each
 * explanation, then finishAccumulate, and only then query matches and getRate. The record
 * positions read from each pack follow the order of the pack format's sources.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;

/**
 * Runtime binding for a {@link Rating}.
 *
 */
public class RatingRuntime {

    /**
     * One flag per source of the pack format, saying which records the two expressions need; it is
     * set once in the constructor.
     */
    private boolean[] necessarySources;

    /**
     * Holds one binding per source, in source order, so that index i of the row built in
     * accumulateProposal is the record of source i.
     */
    private final RecordPack.RecordBinding[] bindings;

    private final IAggregateExpression.IAggregateExpressionInstance whenInstance;

    private final IAggregateExpression.IAggregateExpressionInstance rateInstance;

    public RatingRuntime(Rating rating, IProcessContext ctx, RecordPackFormat aggPackFormat) {
        try {
            // FALSE is the fallback literal handed to safeCompile for the condition, and NULL is
            // the fallback for the rate on the next pair of lines.
            IExpression whenExpr = getAggregateExpression(ExpressionWrapper.safeCompile(rating.getWhen(), Literal.FALSE));
            whenInstance = (IAggregateExpression.IAggregateExpressionInstance) whenExpr.createInstance(ctx);

            IAggregateExpression rateExpr = getAggregateExpression(ExpressionWrapper.safeCompile(rating.getRate(), Literal.NULL));
            rateInstance = (IAggregateExpression.IAggregateExpressionInstance) rateExpr.createInstance(ctx);

            // This step is computed from the aggregate forms of both expressions, not from the raw
            // compiled ones.
            necessarySources = EvaluationUtil.calculateNecessarySources(new IExpression[] {whenExpr, rateExpr}, aggPackFormat);
        } catch (Exception e) {
            // Any compile or instantiation failure leaves the object unbuilt and surfaces as an
            // unchecked exception.
            throw new WrappingRuntimeException(e);
        }

        Source[] sources = aggPackFormat.getSources();
        bindings = new RecordPack.RecordBinding[sources.length];
        for (int i=0; i < sources.length; i++) {
            // The names come from the same array, so a lookup hits. If two sources share a name,
            // each binding gets the first one's index.
            bindings[i] = aggPackFormat.createRecordBinding(sources[i].getName());
        }
    }

    private IAggregateExpression getAggregateExpression(IExpression expr) {
        if (expr instanceof IAggregateExpression) {
            return (IAggregateExpression) expr;
        } else {
            // Non-aggregating expressions are wrapped in a root that does not aggregate, so reset,
            // accumulate and compute are available on every instance.
            return new DqcAggregateExpression(new GeneralNotAggregatingRoot(expr.getGeneralExpression()));
        }
    }

    public void reset() {
        whenInstance.reset();
        rateInstance.reset();
    }

    public void accumulateProposal(ExplanationRecordPack explanation) {
        IRecord[] recRow = new IRecord[bindings.length];
        for (int i = 0; i < bindings.length; i++) {
            recRow[i] = bindings[i].getRecord(explanation);
        }
        // Both instances see the same row. Slots of sources that the pack has not filled are null.
        whenInstance.accumulate(recRow);
        rateInstance.accumulate(recRow);
    }

    public void finishAccumulate() {
        // Only the condition is computed here. The rate is computed inside getRate instead.
        whenInstance.compute();
    }

    public boolean matches(IRecord[] records) {
        // A null or non-Boolean result counts as no match.
        return Boolean.TRUE.equals(whenInstance.evaluate(records));
    }

    public Integer getRate(IRecord[] records) {
        // compute runs again on every call, before evaluation.
        rateInstance.compute();
        return (Integer) rateInstance.evaluate(records);
    }

    public boolean[] getNecessarySources() {
        return necessarySources;
    }
}
