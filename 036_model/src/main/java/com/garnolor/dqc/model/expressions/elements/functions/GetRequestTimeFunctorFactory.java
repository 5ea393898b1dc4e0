/*
 * Provides a zero-argument expression function, getRequestTime, that returns a datetime. The
 * constructor declares the signature, and createFunctor builds a functor only when the argument
 * list is empty. For each execution context, the functor's createInstance builds an instance tied
 * to the IProcessContext found there. Every evaluation reads the request time from that context's
 * request context again, so no value is held in the instance. Creating an instance fails with
 * IllegalStateException when the execution context has no IProcessContext attribute.
 */
package com.garnolor.dqc.model.expressions.elements.functions;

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
import com.garnolor.dqc.model.environment.IProcessContext;

public class GetRequestTimeFunctorFactory extends FunctorFactoryBase {
    
    public static final String FUNCTION_NAME = "getRequestTime";

    public GetRequestTimeFunctorFactory() {
        super(FUNCTION_NAME);
        // Declares a datetime result with an empty second argument, in line with createFunctor
        // accepting only zero arguments.
        addSignature("datetime", "");
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Any nonzero argument count yields null instead of a functor, so getRequestTime(1) gets
        // nothing from this factory.
        if (args.length != 0) {
            return null;
        } else {
            return new GetRequestTimeFunctor();
        }
    }

    /**
     * Non-static inner class, so each functor keeps a reference to the factory that created it.
     */
    public class GetRequestTimeFunctor implements IGeneralFunctor {

        @Override
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(DataTypeEnum.DATETIME);
        }

        @Override
        public IGeneralExpression optimize() {
            // Returns itself: there are no arguments to simplify, and the result comes from the
            // request context at evaluation time, so it is not folded into a constant.
            return this;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            // A leaf node: the visitor gets the pre-order and post-order calls back to back, with
            // no children between them.
            visitor.visitPreorder(this);
            visitor.visitPostorder(this);
        }

        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(final IExpressionExecutionContext ctx) {
            return new AbstractExpressionInstance() {
                
                // Looked up once per instance with a null default, so a missing attribute becomes
                // null here. The initializer block below then rejects it, since Java runs field
                // initializers and initializer blocks in textual order.
                private final IProcessContext pctx = ctx.getAttribute(IProcessContext.class, null);
                {
                    if (pctx == null) {
                        throw new IllegalStateException("CODE: cannot use IProcessContext");
                    }
                }

                @Override
                public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
                    visitor.visitPreorder(this);
                    visitor.visitPostorder(this);
                }

                @Override
                public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
                    // The record and evaluation context are ignored; the time comes only from the
                    // process context captured at creation.
                    return pctx.getRequestContext().getRequestTime();
                }
            };
        }
    }
}
