/*
 * A placeholder node of NULL type that keeps its child expressions, so visitors and runtime
 * instances still walk them.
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
 * Invalid expression; in execution it only evaluates its children and returns null.
 */
public class InvalidExpression implements IGeneralExpression {

    /**
     * Children are kept only for traversal and evaluation; they are neither optimized nor typed
     * into this node.
     */
    private final IGeneralExpression[] children;

    public InvalidExpression(IGeneralExpression... children) {
        this.children = children;
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        for (IGeneralExpression child : children) {
            child.acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }

    @Override
    public RuntimeDataType getType() {
        return RuntimeDataType.NULL;
    }

    @Override
    public IGeneralExpression optimize() {
        // Neither this node nor its children are optimized, even when every child is a literal.
        return this;
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        // Each child gets its own instance, in the original order.
        IGeneralExpressionInstance[] inst = new IGeneralExpressionInstance[children.length];
        for (int i = 0; i < inst.length; i++) {
            inst[i] = children[i].createInstance(ctx);
        }
        return new TreeExpressionInstance(inst);
    }

    private static class TreeExpressionInstance extends AbstractExpressionInstance {

        private final IGeneralExpressionInstance[] children;

        /**
         * Varargs allow zero children, in which case evaluation does nothing but return null.
         */
        public TreeExpressionInstance(IGeneralExpressionInstance... children) {
            this.children = children;
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (IGeneralExpressionInstance child : children) {
                child.acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);

        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Children run in order and their results are discarded; an exception thrown by a
            // child propagates out of this call.
            for (IGeneralExpressionInstance child : children) {
                child.evaluate(rec, evalContext);
            }
            return null;
        }

    }
}
