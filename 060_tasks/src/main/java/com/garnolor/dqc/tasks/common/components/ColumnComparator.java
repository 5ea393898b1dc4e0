/*
 * Orders single records by evaluating one expression instance on each and comparing the two
 * results with the supplied value comparator.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Comparator;

public class ColumnComparator implements Comparator<IRecord> {
    private final IExpression.IExpressionInstance exp;
    private final Comparator<Object> valueComparator;

    public ColumnComparator(IExpression.IExpressionInstance exp, Comparator<Object> valueComparator) {
        this.exp = exp;
        this.valueComparator = valueComparator;
    }

    @Override
    public int compare(IRecord r1, IRecord r2) {
        // Results are not cached, so each comparison evaluates the expression twice, once per
        // one-element record array.
        return valueComparator.compare(exp.evaluate(new IRecord[] {r1}), exp.evaluate(new IRecord[] {r2}));
    }
}
