/*
 * Supplies the value counted per record by evaluating a compiled expression on that record. The
 * constructor compiles the wrapped expression with an optional target type and a typed null
 * literal as fallback, keeps the expression text and result type, and creates one evaluation
 * instance from the process context. getValue then runs that instance on each record.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;

public abstract class PMRExpressionBase<R extends ProfilingResult<?>> extends PMRFrequencyBase<R> {
    protected final String exprStr;
    protected final RuntimeDataType type;
    private final IExpression.IExpressionInstance expr;
    private final IRecord[] recA = new IRecord[1];

    protected PMRExpressionBase(String name, ExpressionWrapper ew, GlobalRuntimeContext grc) {
        this(name, ew, null, grc);
    }

    protected PMRExpressionBase(String name, ExpressionWrapper ew, DataTypeEnum type, GlobalRuntimeContext grc) {
        super(name, grc);
        exprStr = ew.toString();
        IExpression e = ExpressionWrapper.safeCompile(ew, type, new Literal(null, RuntimeDataType.valueOf(type)));
        this.type = e.getType();
        expr = e.createInstance(grc.getContext());
    }

    @Override
    protected Object getValue(IRecord rec) {
        // Every call writes the same one-slot array instead of allocating one, so calls on one
        // instance must not overlap.
        recA[0] = rec;
        return expr.evaluate(recA);
    }
}
