/*
 * Provides the zero-argument `now` function, which returns the current date and time each time it
 * is evaluated; createFunctor returns null if any argument is given.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.GregorianCalendar;

/**
 * 
 * {@link IFunctionFactory} for <code>now</code> function.
 * 
 */
public class NowFunctorFactory extends FunctorFactoryBase {

    protected NowFunctorFactory() {
        super("now");
        // CHECKSTYLE:OFF
        addSignature("datetime", "");
        // CHECKSTYLE:ON
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Any argument count other than zero is a signature mismatch, reported by returning null.
        if (args.length != 0) {
            return null;
        }
        return new NowFunctor();
    }

    public class NowFunctor extends SimpleFunctor {

        protected NowFunctor() {
            super(new IGeneralExpression[0], DataTypeEnum.DATETIME);
        }

        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {

            // A new Date is produced on every evaluation, so rows evaluated at different moments
            // get different values.
            return GregorianCalendar.getInstance().getTime();
        }

        /**
         * Returning itself keeps the call in the tree, so the time is read at each evaluation
         * rather than fixed once.
         */
        public IGeneralExpression optimize() {
            return this;
        }

    }
}
