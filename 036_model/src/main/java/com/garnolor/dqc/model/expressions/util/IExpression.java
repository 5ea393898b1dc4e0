package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * A compiled expression; evaluation happens on instances made per process context, not on this
 * object.
 */
public interface IExpression {

    /**
     * Creates an instance of the expression defined by this object.
     *
     * @param context context of the expression
     * @return expression instance
     */
    IExpressionInstance createInstance(IProcessContext context);

    /**
     * Creates an instance of the expression defined by this object.
     *
     * @param context          context of the expression
     * @param executionContext context of row data
     * @return expression instance
     */
    IExpressionInstance createInstance(IProcessContext context, IExpressionExecutionContext executionContext);

    /**
     * Returns data type returned by this type of expression.
     *
     * @return data type
     */
    RuntimeDataType getType();

    /**
     * The back door to the expressions - consult only with physical control of the beast.
     */
    IGeneralExpression getGeneralExpression();

    /**
     * This will create a new equivalent expression which will try to do less work.
     */
    IExpression optimize();

    /**
     * Walks the compiled expression tree.
     */
    void acceptVisitor(IExpressionTreeVisitor visitor);

    /**
     * A runtime instance bound to a process context; it is created by createInstance.
     */
    public interface IExpressionInstance {

        /**
         * Evaluates the current value of this expression, reads data from given records or
         * outputs evaluated value of this function. Used when this expression is a functor.
         *
         * @param records list of records
         * @return evaluated value
         */
        Object evaluate(IRecord... records);

        /**
         * Walks the instance tree.
         */
        void acceptVisitor(IExpressionInstanceTreeVisitor visitor);

        /**
         * Gives access to the underlying general instance this one wraps.
         */
        IGeneralExpression.IGeneralExpressionInstance getGeneralInstance();
    }

}
