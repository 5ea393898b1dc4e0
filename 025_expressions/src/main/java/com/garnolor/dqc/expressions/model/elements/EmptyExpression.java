/*
 * A stateless singleton that is both the expression definition and its own runtime instance. It
 * reports the NULL type, optimizes and instantiates to itself, and ignores the record and context
 * it is given.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Expression instance that contains no action.
 * Returns null values.
 */
public class EmptyExpression implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance {

    /**
     * Shared single instance; because the constructor is private, this is the only object of the
     * class, so callers may compare against it by identity.
     */
    public static final IGeneralExpression INSTANCE = new EmptyExpression();

    private EmptyExpression() {
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        // There are no children, so the pre-order and post-order callbacks fire back to back for
        // this node.
        visitor.visitPreorder(this);
        visitor.visitPostorder(this);
    }

    @Override
    public RuntimeDataType getType() {
        return RuntimeDataType.NULL;
    }

    @Override
    public IGeneralExpression optimize() {
        return this;
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        // No state depends on the execution context, so the same object serves as the instance for
        // every context.
        return this;
    }

    @Override
    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
        visitor.visitPreorder(this);
        visitor.visitPostorder(this);

    }

    @Override
    public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
        return null;
    }

}
