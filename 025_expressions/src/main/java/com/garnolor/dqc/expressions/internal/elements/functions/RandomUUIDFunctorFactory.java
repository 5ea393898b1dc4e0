/*
 * Implements `randomUUID`, which returns a freshly generated random UUID string on every
 * evaluation.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.UUID;

/**
 * <code>randomUUID</code> function functor factory.
 * 
 */
public class RandomUUIDFunctorFactory extends FunctorFactoryBase {

    protected RandomUUIDFunctorFactory() {
        super("randomUUID");
        addSignature("string", "");
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IFunctionFactory#createFunctor(com.garnolor.dqc.expressions.model.util.IGeneralExpression[])
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
        // Any arguments that are passed must be string-typed, otherwise null is returned. Accepted
        // arguments are kept, but evaluate never uses them.
        for (IGeneralExpression arg : args) {
            if (!arg.getType().isString()) {
                return null;
            }
        }
        return new RandomUUIDFunctor(args);
    }

    private class RandomUUIDFunctor extends SimpleFunctor {

        public RandomUUIDFunctor(IGeneralExpression[] args) {
            super(args, DataTypeEnum.STRING);
        }

        /**
         * @see com.garnolor.dqc.expressions.model.util.IGeneralExpression#optimize()
         */
        public IGeneralExpression optimize() {
            // Returning itself keeps the call in the tree, so each evaluation produces a new UUID
            // instead of one fixed value.
            return this;
        }

        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {
            // UUID.toString gives the standard 36-character form of hex digits and hyphens.
            return new String(generateRndUUID());
        }


        /**
         * Synchronized on the functor instance, so concurrent evaluations of one functor generate
         * UUIDs one at a time.
         */
        private synchronized String generateRndUUID() {

            return UUID.randomUUID().toString();
        }

    }
}
