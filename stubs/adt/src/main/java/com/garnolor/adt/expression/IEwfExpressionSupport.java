/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.expression;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Compiles the expressions of a workflow (link conditions, derived variables) over its variables.
 */
public interface IEwfExpressionSupport {

    /**
     * @return compiler whose inputs are the variables known at the time of the call
     */
    IGeneralExpressionCompiler getCompiler();

    IExpressionExecutionContext getExpressionExecutionContext();

    /**
     * Compiles the expression; {@link RuntimeDataType#NULL} as expected type accepts any result type.
     */
    IGeneralExpression compile(String expression, RuntimeDataType expectedType) throws ExpressionConfigException;
}
