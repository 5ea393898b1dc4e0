/*
 * Defines aggregate expressions whose instances act both as evaluable expression instances and as
 * accumulators, with or without an execution context.
 */
package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.model.environment.IProcessContext;

public interface IAggregateExpression extends IExpression {

    IAggregateExpressionInstance createAggregateInstance(IProcessContext runtimeContext);

    IAggregateExpressionInstance createAggregateInstance(IProcessContext runtimeContext, IExpressionExecutionContext executionContext);

    public interface IAggregateExpressionInstance extends IExpressionInstance, IAggregateAccumulator {
    }

}
