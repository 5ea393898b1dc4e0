/*
 * Compares record arrays by evaluating one expression instance on each and ordering the two
 * results with the value comparator; OrderByRuntime creates one per order-by component.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Comparator;

public class ExpressionComparator implements Comparator<IRecord[]>  {
    private final IExpression.IExpressionInstance exp;
    private final Comparator<Object> valueComparator;

    public ExpressionComparator(IExpression.IExpressionInstance exp, Comparator<Object> valueComparator) {
        this.exp = exp;
        this.valueComparator = valueComparator;
    }

    @Override
    public int compare(IRecord[] r1, IRecord[] r2) {
        // Arrays are passed to evaluate unchanged, unlike ColumnComparator, which wraps single
        // records.
        return valueComparator.compare(exp.evaluate(r1), exp.evaluate(r2));
    }
}
