package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * One signature of an aggregate function: it resolves argument types and creates accumulating
 * instances.
 */
public interface IAggregateFunctionVariant {
    /**
     * Returns array of expected arguments based on a number and types of the actual
     * input arguments, or <code>null</code> if these actual arguments do not match
     * any signature of this function.
     *
     * @param actualArgs actual argument types
     * @return expected arguments
     */
    RuntimeDataType[] getArgTypes(RuntimeDataType[] actualArgs);

    /**
     * Returns type of the aggregated value.
     *
     * @return aggregated value type
     */
    RuntimeDataType getReturnType();

    /**
     * Input expressions are evaluated per record to feed the aggregate; their order follows the
     * resolved argument types.
     */
    IAggregateExpression.IAggregateExpressionInstance createInstance(IExpression.IExpressionInstance[] inputExpressions, IProcessContext context);
}
