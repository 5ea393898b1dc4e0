/*
 * Wraps an expression so that each evaluation stores its result in the wrapper, where getValue can
 * read it afterwards. createInstance picks an aggregate-capable or a plain wrapper instance,
 * depending on whether the wrapped expression is an aggregate, and either writes into the owning
 * wrapper's currentValue. Literals get a DebugLiteral that still looks like a literal to
 * optimizers but creates its instances through the wrapper, so their values are recorded too.
 * Visitors see the wrapper before and after the wrapped expression.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionDebugNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugWrapper implements IGeneralExpression, IGeneralExpressionDebugNode {

    private final IGeneralExpression expression;
    /** The current evaluated value */
    private Object currentValue;

    /**
     * @param expression
     *            expression to wrap
     */
    public DebugWrapper(final IGeneralExpression expression) {
        this.expression = expression;
    }

    @Override
    public void acceptVisitor(final IExpressionTreeVisitor visitor) {
        // The wrapper is visited around the wrapped tree, so a visitor sees it both before and
        // after its subexpressions.
        visitor.visitPreorder(this);
        expression.acceptVisitor(visitor);
        visitor.visitPostorder(this);
    }

    @Override
    public IGeneralExpressionInstance createInstance(final IExpressionExecutionContext ctx) {
        // Aggregate expressions need an instance that also forwards reset, accumulate, compute,
        // save and load; all other expressions get the plain evaluating wrapper.
        if (expression instanceof IGeneralAggregateExpression) {
            return new AggregateDebugWrapperInstance(this, ((IGeneralAggregateExpression) expression).createAggregateInstance(ctx));
        } else {
            return new DebugWrapperInstance(this, expression.createInstance(ctx));
        }
    }

    @Override
    public RuntimeDataType getType() {
        return expression.getType();
    }

    @Override
    public IGeneralExpression optimize() {
        final IGeneralExpression opt = expression.optimize();
        // When the wrapped expression folds to a literal, a DebugLiteral tied to this wrapper is
        // returned; otherwise the wrapper itself is returned and the optimized form is not kept.
        return opt instanceof Literal ? new DebugLiteral(this, (Literal) opt) : this;
    }

    @Override
    public Object getValue() {
        // the value which was last evaluated and can be retrieved later
        return currentValue;
    }

    @Override
    public IGeneralExpression unwrap() {
        return expression;
    }

    public static IGeneralExpression wrap(final IGeneralExpression exp) {
        // A literal is wrapped twice: a DebugWrapper around it supplies the recording, and a
        // DebugLiteral on top keeps the result a Literal.
        return exp instanceof Literal ? new DebugLiteral(new DebugWrapper(exp), (Literal) exp) : new DebugWrapper(exp);
    }

    /**
     * A wrapper for literals.
     */
    private static class DebugLiteral extends Literal implements IGeneralExpressionDebugNode {

        private final DebugWrapper parent;

        /**
         * @param parent
         *            the parent wrapper
         * @param delegate
         *            the delegate - the wrapped literal
         */
        private DebugLiteral(final DebugWrapper parent, final Literal delegate) {
            // Value and type are copied from the delegate, so code that inspects literals sees the
            // same constant.
            super(delegate.getValue(), delegate.getType());
            this.parent = parent;
        }

        @Override
        public IGeneralExpression unwrap() {
            // Unlike DebugWrapper, which returns the wrapped expression, the literal unwraps to
            // itself.
            return this;
        }

        @Override
        public IGeneralExpressionInstance createInstance(final IExpressionExecutionContext ctx) {
            // Instance creation goes through the parent wrapper so that evaluating the literal
            // also updates the parent's currentValue.
            return parent.createInstance(ctx);
        }

    }

    /**
     * A wrapper instance.
     */
    private static class DebugWrapperInstance extends AbstractExpressionInstance {

        private final DebugWrapper parent;
        /**
         * Protected so that the aggregate subclass can cast it to the aggregate instance type.
         */
        protected final IGeneralExpressionInstance instance;

        /**
         * @param parent
         *            the parent wrapper
         * @param instance
         *            the instance
         */
        private DebugWrapperInstance(final DebugWrapper parent, final IGeneralExpressionInstance instance) {
            this.parent = parent;
            this.instance = instance;
        }

        @Override
        public void acceptVisitor(final IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            instance.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public Object evaluate(final IObject[] rec, final IExpressionEvaluationContext evalContext) {
            if (instance instanceof IDebugEvaluateInstance) {
                // The result is stored in the shared parent wrapper before it is returned; when
                // several instances of one wrapper evaluate, getValue shows the last write.
                return parent.currentValue = ((IDebugEvaluateInstance) instance).evaluateDebug(rec, evalContext);
            } else {
                return parent.currentValue = instance.evaluate(rec, evalContext);
            }
        }

    }

    /**
     * A wrapper instance for an aggregate expression.
     */
    private static class AggregateDebugWrapperInstance extends DebugWrapperInstance implements IGeneralAggregateExpression.IGeneralAggregateExpressionInstance {

        /**
         * @param parent
         *            the parent wrapper
         * @param instance
         *            the instance
         */
        private AggregateDebugWrapperInstance(final DebugWrapper parent, final IGeneralAggregateExpression.IGeneralAggregateExpressionInstance instance) {
            super(parent, instance);
        }

        @Override
        public boolean isOrderSensitive() {
            // The cast holds because this constructor only receives aggregate instances.
            return ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).isOrderSensitive();
        }

        /**
         * Reset, accumulate, compute, save and load only forward to the wrapped instance;
         * currentValue changes only in evaluate.
         */
        @Override
        public void reset() {
            ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).reset();
        }

        @Override
        public void accumulate(final IObject[] rec) {
            ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).accumulate(rec);
        }

        @Override
        public void compute() {
            ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).compute();
        }

        @Override
        public void save(final OutputStream os) throws IOException {
            ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).save(os);
        }

        @Override
        public void load(final InputStream is) throws IOException {
            ((IGeneralAggregateExpression.IGeneralAggregateExpressionInstance) instance).load(is);
        }
    }
}
