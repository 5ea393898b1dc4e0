/*
 * Calls one variant of a function, chosen at construction from the static types of its arguments.
 * The constructor collects those types, asks the function for a matching variant and wraps the
 * arguments in casts to the types that variant expects. optimize folds the call into a literal
 * once every argument is a literal. createInstance instantiates each argument, and
 * FunctionNodeInstance evaluates them in order before passing the values to the variant.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctionVariant;

public class FunctionNode implements IGeneralExpression {

    private final IGeneralFunctionVariant function;
    /**
     * Not final in spirit: optimize replaces elements of this array in place.
     */
    private IGeneralExpression[] args;

    public FunctionNode(IGeneralFunction function, IGeneralExpression[] args) throws ExpressionConfigException {
        RuntimeDataType[] types = new RuntimeDataType[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getType();
        }
        // getVariant may throw ExpressionConfigException, which here aborts construction.
        this.function = function.getVariant(types);
        // The variant reports the argument types it expects for the actual ones; castExpressions
        // adapts each argument to them.
        this.args = CastUtil.castExpressions(args, this.function.getArgTypes(types));
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        IGeneralExpressionInstance[] argInstances = new IGeneralExpressionInstance[args.length];
        for (int i = 0; i < args.length; i++) {
            argInstances[i] = args[i].createInstance(ctx);
        }
        return new FunctionNodeInstance(function, argInstances);
    }

    @Override
    public RuntimeDataType getType() {
        return RuntimeDataType.valueOf(function.getReturnType());
    }

    @Override
    public IGeneralExpression optimize() {
        // Arguments are optimized first, so nested constant calls fold bottom-up before this node
        // is checked.
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].optimize();
        }
        // With zero arguments this loop finds nothing non-literal, so the call itself is folded
        // into a literal.
        for (int i = 0; i < args.length; i++) {
            if (!(args[i] instanceof Literal)) {
                return this;
            }
        }
        // The literal takes the variant's return type, the same type getType reports.
        return ExpressionUtil.createLiteral(this, getType());
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        for (int i = 0; i < args.length; i++) {
            args[i].acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }

    private static class FunctionNodeInstance extends AbstractExpressionInstance {

        private final IGeneralFunctionVariant function;
        private final IGeneralExpressionInstance[] args;

        public FunctionNodeInstance(IGeneralFunctionVariant function, IGeneralExpressionInstance[] args) {
            this.function = function;
            this.args = args;
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Every argument is evaluated, left to right, before the call; nothing short-circuits,
            // and an exception in one argument stops the rest.
            Object[] realArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                realArgs[i] = args[i].evaluate(rec, evalContext);
            }
            return function.evaluate(realArgs);
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < args.length; i++) {
                args[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

    }

}
