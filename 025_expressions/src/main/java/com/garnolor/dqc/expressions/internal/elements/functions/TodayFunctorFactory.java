/*
 * Builds the today functor, which takes no arguments and evaluates to the current date with its
 * time cleared. It reads the clock on each evaluation.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.Date;

/**
 * Functor: today(), returns the today date (cleared time)
 * 
 */
public class TodayFunctorFactory extends FunctorFactoryBase {
    
    public TodayFunctorFactory() {
        super("today");
        addSignature("day", "");
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
        // Any argument makes the call invalid, which is signalled by returning null.
        if (args.length != 0)
            return null;

        return new TodayFunctor();
    }
    
    
    public class TodayFunctor extends SimpleFunctor {

        protected TodayFunctor() {
            super(new IGeneralExpression[0], DataTypeEnum.DAY);
        }
        

        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // A fresh Date is read on every call, so evaluations that span midnight can return
            // different days.
            return DateUtil.clearTime(new Date());
        }
        
        // no optimization needed
        public IGeneralExpression optimize() {
            // Returning itself keeps the clock read on every evaluation.
            return this;
        }

    }
}
