/*
 * Provides a zero-argument expression function, getRuntimeVersion, that returns a string. The
 * constructor declares the signature, and createFunctor builds a functor only when there are no
 * arguments. The functor's createInstance makes a new TheInstance for each execution context. That
 * instance reads the version from the PluginConfiguration singleton once, when it is constructed,
 * and returns the same string from both normal and debug evaluation. The execution context passed
 * in is not read.
 */
package com.garnolor.dqc.model.expressions.elements.functions;

import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctorFactoryBase;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

public class GetRuntimeVersionFunctorFactory extends FunctorFactoryBase {

    public static final String FUNCTION_NAME = "getRuntimeVersion";

    public GetRuntimeVersionFunctorFactory() {
        super(FUNCTION_NAME);
        // Declares a string result with an empty second argument, matching the zero-argument check
        // in createFunctor.
        addSignature("string", "");
    }
    
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Any arguments at all make the factory return null instead of a functor.
        if (args.length != 0) {
            return null;
        } else {
            return new GetRuntimeVersionFunctor();
        }
    }
    
    public class GetRuntimeVersionFunctor implements IGeneralFunctor {

        protected GetRuntimeVersionFunctor() {
            // empty
        }

        @Override
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(DataTypeEnum.STRING);
        }

        @Override
        public IGeneralExpression optimize() {
            // Returns itself unchanged, as there are no argument subexpressions to simplify.
            return this;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            // Leaf node: the pre-order and post-order visits follow each other with no children in
            // between.
            visitor.visitPreorder(this);
            visitor.visitPostorder(this);
        }

        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            return new TheInstance(ctx);
        }

    }
    
    /**
     * Private inner class of the factory, not of the functor. Implementing IDebugEvaluateInstance
     * lets debug evaluation give the same cached string as evaluate.
     */
    private class TheInstance extends AbstractExpressionInstance implements IGeneralExpression.IDebugEvaluateInstance {
        private final String version;

        public TheInstance(IExpressionExecutionContext ctx) {
            // The version is turned into text once here, and later evaluations never consult the
            // configuration again. An instance therefore keeps the version it saw when it was
            // created.
            this.version = PluginConfiguration.getInstance().getPurityVersion().toString();
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            visitor.visitPostorder(this);
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return version;
        }

        /**
         * Debug evaluation returns exactly what evaluate returns.
         */
        public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return version;
        }
        
    }
}
