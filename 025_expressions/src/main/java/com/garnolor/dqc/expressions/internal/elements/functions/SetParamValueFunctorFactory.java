/*
 * Implements setParameterValue(key, value), which splits the key at its first '.' into a handler
 * prefix and a parameter name, then stores the value through the matching IParameterHandler. The
 * handler provider is looked up in the execution context, and the evaluated value is returned as
 * the call's result. createFunctor accepts exactly two arguments, and TheInstance runs the lookup
 * and assignment on each evaluation.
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

public class SetParamValueFunctorFactory extends FunctorFactoryBase {

    public SetParamValueFunctorFactory() {
        super("setParameterValue");
        addSignature(DataTypeEnum.STRING.toString(), "key, value");
    }

    @Override
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].optimize();
        }

        if (args.length == 2) {
            return new ParameterValueFunctor(args);
        }

        return null;
    }

    /**
     * Finds the first occurrence of separator and slices key to prefix and suffix.
     * If 'prefix' match any named parameter group, then sets its suffix to the 'value'
     */
    public class ParameterValueFunctor implements IGeneralFunctor {

        private IGeneralExpression[] expressions;

        /**
         * Copies the argument array so later changes to the caller's array do not reach this
         * functor.
         */
        protected ParameterValueFunctor(IGeneralExpression[] expressions) {
            this.expressions = new IGeneralExpression[expressions.length];
            for (int i = 0; i < expressions.length; i++) {
                this.expressions[i] = expressions[i];
            }
        }

        @Override
        public RuntimeDataType getType() {
            // Always string, since evaluation returns the value as a string or null.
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
        public IGeneralExpression.IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            return new TheInstance(expressions, ctx);
        }
    }

    /**
     * Bound to one execution context; holds that context's parameter handler provider and the
     * argument instances.
     */
    private class TheInstance extends AbstractExpressionInstance implements IGeneralExpression.IDebugEvaluateInstance {
        private IParameterHandlerProvider parameterProvider;
        private IGeneralExpression.IGeneralExpressionInstance[] args;

        public TheInstance(IGeneralExpression[] expressions, IExpressionExecutionContext ctx) {
            // Creating an instance fails with IllegalStateException when the execution context has
            // no IParameterHandlerProvider attribute.
            parameterProvider = ctx.getAttribute(IParameterHandlerProvider.class, null);

            if (parameterProvider == null) {
                throw new IllegalStateException("CODE: cannot use IParameterHandlerProvider");
            }

            args = new IGeneralExpression.IGeneralExpressionInstance[expressions.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = expressions[i].createInstance(ctx);
            }
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < args.length; i++) {
                args[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
        }

        /**
         * Example: key "db.host" with value "x" gives prefix "db" and suffix "host"; the handler
         * for "db" gets host=x and the call returns "x". A null key, a key without '.' or an empty
         * suffix returns null before the value is evaluated.
         */
        private Object evaluateImpl(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object oKey = args[0].evaluate(rec, evalContext);
            if (oKey == null)
                return null;
            String key = oKey.toString();

            // Only the first '.' splits, so "a.b.c" gives prefix "a" and suffix "b.c".
            int idx = key.indexOf('.');
            if (idx == -1)
                return null;
            String prefix = key.substring(0, idx);
            String suffix = StringUtil.nullify(key.substring(idx + 1));
            if (suffix == null)
                return null;

            Object oValue = args[1].evaluate(rec, evalContext);
            // The value is converted to a string and nullified, so a null value is passed on to
            // the handler as null.
            String value = oValue != null ? StringUtil.nullify(oValue.toString()) : null;

            IParameterHandler handler = parameterProvider.getParameterHandler(prefix);
            // An unknown prefix sets nothing, but the value is still returned.
            if (handler != null)
                handler.setValue(suffix, value);

            return value;
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return evaluateImpl(args, rec, evalContext);
        }

        @Override
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Same logic, but with argument instances wrapped by ExpressionUtil.wrapArgumentValues
            // for debug evaluation.
            return evaluateImpl(ExpressionUtil.wrapArgumentValues(args, rec, evalContext), rec, evalContext);
        }
    }

    /**
     * Same text as the name passed to the superclass constructor.
     */
    public static final String FUNCTION_NAME = "setParameterValue";
}
