package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Base for expression instance
 */
public abstract class AbstractExpressionInstance implements IGeneralExpression.IGeneralExpressionInstance {
}
