package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Base of aggregate function instances. Each record's argument values are evaluated here and
 * handed to {@link #accumulate(Object[])}; {@link #compute()} takes the group result from
 * {@link #value()} once, and evaluating the instance returns that result until the next compute.
 */
public abstract class AggregateExpressionInstanceBase implements IGeneralAggregateExpression.IGeneralAggregateExpressionInstance {

    protected final IGeneralExpression.IGeneralExpressionInstance[] args;

    /**
     * Null until compute runs, and again after reset; evaluate returns null in both states.
     */
    private Object result = null;

    public AggregateExpressionInstanceBase(IGeneralExpression.IGeneralExpressionInstance... args) {
        this.args = args;
    }

    /**
     * Not order sensitive unless a subclass says so.
     */
    @Override
    public boolean isOrderSensitive() {
        return false;
    }

    /**
     * Arguments are evaluated against the record alone, with no variables or parameters.
     */
    @Override
    public void accumulate(IObject[] rec) {
        // A new array for every record, so a subclass may keep the array it is handed without it
        // being overwritten.
        Object[] values = new Object[args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = args[i].evaluate(rec, IExpressionEvaluationContext.EMPTY);
        }
        accumulate(values);
    }

    /**
     * Subclasses clear their own state and call this to drop the computed result.
     */
    @Override
    public void reset() {
        result = null;
    }

    @Override
    public void compute() {
        // value() is read only here, so later evaluate calls keep returning this snapshot even if
        // more records are accumulated.
        result = value();
    }

    @Override
    public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
        // The record and context are ignored, so every record of the group gets the same group
        // result.
        return result;
    }

    /**
     * The arguments are visited inside this instance, so aggregates nested in them are seen one
     * level deeper.
     */
    @Override
    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
        visitor.visitPreorder(this);
        for (int i = 0; i < args.length; i++) {
            args[i].acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }

    /**
     * Adds the argument values of one record.
     */
    protected abstract void accumulate(Object[] args);

    /**
     * Returns the result of the accumulated group; called once per compute.
     */
    protected abstract Object value();
}
