/*
 * Wraps an expression so that its value is converted by a supplied function into a target data
 * type. At compile time, optimize folds a cast over a constant child into a new literal of the
 * target type. Otherwise createInstance builds a runtime instance around the child's instance;
 * that instance evaluates the child for each record and passes non-null results through the
 * convertor. Visitors see the cast node before and after its child.
 */
package com.garnolor.dqc.expressions.cast;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.lambda.LambdaWrapper;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.function.Function;

/**
 * An implicit conversion of an expression value.
 */
public class CastExpression implements IGeneralExpression {

    /**
     * Not final because optimize replaces it with the child's optimized form.
     */
    protected IGeneralExpression expression;
    private final Function<Object,Object> convertor;
    private final RuntimeDataType resultType;

    /**
     * Default constructor
     *
     * @param expression expression to convert
     * @param convertor function to convert the values
     * @param type type to convert to
     */
    public CastExpression(IGeneralExpression expression, Function<Object, Object> convertor, DataTypeEnum type) {
        this.expression = expression;
        this.convertor = convertor;
        // getType reports this resolved target type, not the child's type.
        this.resultType = RuntimeDataType.valueOf(type);
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        expression.acceptVisitor(visitor);
        visitor.visitPostorder(this);
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return new CastExpressionInstance(expression.createInstance(ctx), convertor);
    }

    @Override
    public RuntimeDataType getType() {
        return resultType;
    }

    @Override
    public IGeneralExpression optimize() {
        // The child is optimized first so that a subtree reducing to a Literal can be folded here.
        // For example, an INTEGER literal 5 cast with the INTEGER-to-LONG convertor becomes a
        // Literal holding BigInteger 5, typed with resultType.
        expression = expression.optimize();
        if (expression instanceof Literal) {
            return new Literal(convertor.apply(((Literal) expression).getValue()),resultType);
        }
        return this;
    }

    /**
     * Runtime instance
     */
    protected static class CastExpressionInstance extends AbstractExpressionInstance {

        private final IGeneralExpressionInstance instance;
        private final Function<Object, Object> convertor;

        /**
         * Default constructor
         *
         * @param instance expression instance
         * @param convertor conversion function
         */
        public CastExpressionInstance(IGeneralExpressionInstance instance, Function<Object, Object> convertor) {
            this.instance = instance;
            // Evaluation uses the LambdaWrapper-wrapped form of the convertor, while optimize
            // applies the raw function.
            this.convertor = LambdaWrapper.wrap(convertor);
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            instance.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object val = instance.evaluate(rec, evalContext);
            // Null short-circuits here, so the convertor is never called with null and nulls pass
            // through any cast unchanged.
            if (val == null) {
                return null;
            } else {
                return convertor.apply(val);
            }
        }
    }
}
