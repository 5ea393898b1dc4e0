/*
 * Base for functions that compute their result straight from argument instances. optimize
 * optimizes the arguments and, when every one is a Literal, replaces the whole call with a literal
 * built by ExpressionUtil.createLiteral. Otherwise createInstance builds a TheInstance that
 * creates one instance per argument and forwards evaluation to the subclass's evaluate.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/**
 * Base class for functions that are turned into a literal at compile time when all their arguments are literals.
 */
public abstract class SimpleFunctor implements IGeneralFunctor {

    /**
     * Copied from the constructor argument and updated in place by optimize; marked transient.
     */
    protected final transient IGeneralExpression[] expressions;
    protected final RuntimeDataType returnType;

    /**
     * Copies the argument array, so later changes to the caller's array do not reach this functor.
     */
    protected SimpleFunctor(IGeneralExpression[] expressions, DataTypeEnum returnType) {
        this.expressions = new IGeneralExpression[expressions.length];
        for (int i = 0; i < expressions.length; i++)
            this.expressions[i] = expressions[i];

        this.returnType = RuntimeDataType.valueOf(returnType);
    }

    @Override
    public RuntimeDataType getType() {
        return this.returnType;
    }

    /**
     * Function performs the evaluating using the argument instances
     * @param args Array of argument expression instances
     * @param rec An array of object to get values from
     * @param evalContext Evaluation context
     * @return function result
     */
    protected abstract Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext);

    @Override
    public IGeneralExpression optimize() {
        // Arguments are replaced by their optimized forms in order, and the loop returns at the
        // first non-literal, so arguments after it are not optimized in that call.
        for (int i = 0; i < expressions.length; i++) {
            expressions[i] = expressions[i].optimize();
            if (!(expressions[i] instanceof Literal)) {
                return this;
            }
        }

        // Reached when every argument is a literal, including when there are no arguments, so a
        // zero-argument function is always turned into a literal.
        return ExpressionUtil.createLiteral(this, returnType);
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return new TheInstance(this, ctx);
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        for (int i = 0; i < expressions.length; i++) {
            expressions[i].acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }

    /**
     * Runtime form bound to one execution context, holding one instance per argument expression.
     */
    public static class TheInstance extends AbstractExpressionInstance implements IDebugEvaluateInstance {
        private final SimpleFunctor sf;
        private final IGeneralExpressionInstance[] args;

        public TheInstance(SimpleFunctor sf, IExpressionExecutionContext ctx) {
            this.sf = sf;

            args = new IGeneralExpressionInstance[sf.expressions.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = sf.expressions[i].createInstance(ctx);
            }
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Passes the argument instances unevaluated, so the subclass chooses which arguments
            // to evaluate and in what order.
            return sf.evaluate(args, rec, evalContext);
        }

        @Override
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Passes argument instances wrapped by ExpressionUtil.wrapArgumentValues instead of
            // the raw ones.
            return sf.evaluate(ExpressionUtil.wrapArgumentValues(args, rec, evalContext), rec, evalContext);
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < args.length; i++)
                args[i].acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }
    }
}
