/*
 * Contract for one typed implementation of a binary operator: supportsInput lets an operator's
 * findVariant pick it by operand types, the getters report its declared types, and evaluate
 * computes the value from two operand expressions.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Actual implementation of one binary operator variant.
 * 
 * 
 */
public interface IBinaryOperatorVariant {
    
    public abstract boolean supportsInput(DataTypeEnum left, DataTypeEnum right);
    
    public abstract DataTypeEnum getLeftType();

    public abstract DataTypeEnum getRightType();
    
    public abstract DataTypeEnum getResultType();
    
    public abstract Object evaluate(IGeneralExpression.IGeneralExpressionInstance left,
            IGeneralExpression.IGeneralExpressionInstance right, IObject[] recs,
            IExpressionEvaluationContext evaluationContext);

}
