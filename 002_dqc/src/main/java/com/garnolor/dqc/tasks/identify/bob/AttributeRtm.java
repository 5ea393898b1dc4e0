package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IAggregateAccumulator;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Runtime for attribute instance.
 */
public class AttributeRtm {

    private final IExpression.IExpressionInstance expression;
    private final IAggregateAccumulator accumulator;
    private final IExpression.IExpressionInstance nmExpression;
    private final Binding outBind;

    /**
     * @param cfg attribute configuration
     * @param outFmt format of the record the attribute is written into
     * @param ctx process context
     */
    public AttributeRtm(AttributeCfg cfg, IRecordFormat outFmt, IProcessContext ctx) {
        // A missing or uncompilable expression falls back to the NULL literal, so the instance is
        // never null.
        expression = ExpressionWrapper.safeCompile(cfg.getExpression(), Literal.NULL).createInstance(ctx);
        if (expression instanceof IAggregateAccumulator) {
            accumulator = (IAggregateAccumulator) expression;
        } else {
            accumulator = IAggregateAccumulator.NO_ACCUMULATOR;
        }
        outBind = outFmt.createBinding(cfg.getName(), AccessMode.WRITE);
        // No fallback expression means non-matched groups leave the output column untouched.
        if (cfg.getResultIfNotFound() == null) {
            nmExpression = null;
        } else {
            nmExpression = ExpressionWrapper.safeCompile(cfg.getResultIfNotFound(), Literal.NULL).createInstance(ctx);
        }
    }

    /**
     * Resets this instances - accumulator is reset.
     */
    public void reset() {
        accumulator.reset();
    }

    /**
     * Process input record.
     * 
     * @param inRecordA array of input records (may be just 1 in some scenarios)
     */
    public void process(final IRecord[] inRecordA) {
        this.accumulator.accumulate(inRecordA);
    }

    /**
     * Computes aggregates 
     */
    public void compute() {
        this.accumulator.compute();
    }

    /**
     * Stores value of the expression into the given output record
     * @param bestRecordA alternative array of input records - use only whe expression is expected to
     * use aggregatable expressions
     * 
     * @param outRecord output record to "fill"
     */
    public void storeBest(final IRecord[] bestRecordA, final IRecord outRecord) {
        // For aggregate expressions the value reflects what was accumulated since the last reset;
        // compute must have run first.
        outBind.set(outRecord, this.expression.evaluate(bestRecordA));
    }

    /**
     * Stores default expression value into the given output record
     * 
     * @param inRecordA array of input records
     * @param outRecord output record to "fill"
     */
    public void storeNonMatched(final IRecord[] inRecordA, final IRecord outRecord) {
        if (nmExpression != null) {
            outBind.set(outRecord, this.nmExpression.evaluate(inRecordA));
        }
    }

    /**
     * @return true if the expression is order-sensitive
     */
    public boolean needSorting() {
        // Decides whether the owning set replays records in selection-rule order before computing.
        return accumulator.isOrderSensitive();
    }
}
