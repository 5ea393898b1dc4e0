/*
 * Reads a named parameter value from the IParameterHandlerProvider in the execution context. The
 * single key argument has the form "prefix.name", and an optional default can follow it. The
 * factory optimizes the arguments and accepts only one or two of them. Each execution context gets
 * a TheInstance. That instance looks up the provider once, when it is created. On every evaluation
 * it splits the key at the first dot and asks the prefix's handler for the name's value.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.expressions.model.util.IParameterHandlerProvider;

/**
 * Gets value from {@link IParameterHandlerProvider}.
 */
public class GetParamValueFunctorFactory extends FunctorFactoryBase {
    public static final String FUNCTION_NAME = "getParameterValue";

    public GetParamValueFunctorFactory() {
        super(FUNCTION_NAME);
        addSignature("string", "string key[, string default]");
    }

    @Override
    public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
        // The caller's array is optimized in place before the arity check.
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].optimize();
        }
        if (args.length == 1 || args.length == 2) {
            return new ParameterValueFunctor(args);
        } else {
            // Any count other than one or two yields null and no functor.
            return null;
        }
    }

    public class ParameterValueFunctor implements IGeneralFunctor {
        private IGeneralExpression[] expressions;

        protected ParameterValueFunctor(IGeneralExpression[] expressions) {
            // Copies the array so later changes to the caller's array do not affect this functor.
            this.expressions = new IGeneralExpression[expressions.length];
            for (int i = 0; i < expressions.length; i++) {
                this.expressions[i] = expressions[i];
            }
        }

        @Override
        public RuntimeDataType getType() {
            // Always typed as string, whatever the handler returns.
            return RuntimeDataType.valueOf(DataTypeEnum.STRING);
        }

        @Override
        public IGeneralExpression optimize() {
            return this;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < expressions.length; i++) {
                expressions[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(final IExpressionExecutionContext ctx) {
            return new TheInstance(expressions, ctx);
        }
    }

    /**
     * Captures the parameter provider when the instance is created, so a missing provider fails at
     * creation rather than at evaluation.
     */
    private class TheInstance extends AbstractExpressionInstance implements IGeneralExpression.IDebugEvaluateInstance {
        private IParameterHandlerProvider parameterProvider;
        private IGeneralExpression.IGeneralExpressionInstance[] args;

        public TheInstance(final IGeneralExpression[] expressions, final IExpressionExecutionContext ctx) {
            this.parameterProvider = ctx.getAttribute(IParameterHandlerProvider.class, null);
            if (parameterProvider == null) {
                // Creating an instance in a context without the provider attribute fails
                // immediately.
                throw new IllegalStateException("CODE: cannot use " + IParameterHandlerProvider.class.getSimpleName());
            }
            args = new IGeneralExpression.IGeneralExpressionInstance[expressions.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = expressions[i].createInstance(ctx);
            }
        }

        @Override
        public void acceptVisitor(final IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < args.length; i++) {
                args[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

        /**
         * Shared by evaluate and evaluateDebug. A null key, a key without a dot, or a name that
         * nullify reduces to null all yield null before the default is ever evaluated.
         */
        private Object evaluateImpl(final IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            final Object oKey = args[0].evaluate(rec, evalContext);
            if (oKey == null) {
                return null;
            }
            String key = oKey.toString();
            // Splits at the first dot, so "a.b.c" gives prefix "a" and name "b.c".
            int idx = key.indexOf('.');
            if (idx == -1) {
                return null;
            }
            String prefix = key.substring(0, idx);
            String suffix = StringUtil.nullify(key.substring(idx + 1));
            if (suffix == null) {
                return null;
            }
            // The default is evaluated only when a second argument exists and the key is
            // well-formed.
            Object oDef = args.length > 1 ? args[1].evaluate(rec, evalContext) : null;
            String def = oDef != null ? StringUtil.nullify(oDef.toString()) : null;

            IParameterHandler handler = parameterProvider.getParameterHandler(prefix);
            // If a handler exists for the prefix, it decides the result and receives the default;
            // with no handler, the default itself is returned.
            if (handler != null) {
                return handler.getValue(suffix, def);
            } else {
                return def;
            }

        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return evaluateImpl(args, rec, evalContext);
        }

        @Override
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Debug evaluation runs the same logic over the argument instances wrapped by
            // ExpressionUtil.
            return evaluateImpl(ExpressionUtil.wrapArgumentValues(args, rec, evalContext), rec, evalContext);
        }
    }
}
