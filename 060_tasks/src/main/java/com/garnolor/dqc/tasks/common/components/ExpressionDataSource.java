/*
 * Wraps a compiled expression as an IComparableDataSource: its result type is read once, and one
 * instance is created for the process context at construction and then evaluated per record.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class ExpressionDataSource implements IComparableDataSource {
    private final IExpression.IExpressionInstance inst;
    private final RuntimeDataType type;

    public ExpressionDataSource(IExpression x, IProcessContext ctx) {
        this.type = x.getType();
        this.inst = x.createInstance(ctx);
    }

    @Override
    public RuntimeDataType getType() {
        return type;
    }

    @Override
    public Object getValue(IRecord rec) {
        // The single record is wrapped in a one-element array for evaluation.
        return inst.evaluate(new IRecord[] {rec});
    }
}
