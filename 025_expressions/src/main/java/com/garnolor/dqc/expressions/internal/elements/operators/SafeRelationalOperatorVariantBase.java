/*
 * Relational counterpart of SafeBinaryOperatorVariantBase: the final evaluate yields null when
 * either side is null and skips the right after a null left. Otherwise it returns the Boolean from
 * evaluateSafe. The operand type goes to UnsafeRelationalOperatorVariantBase; EQ and NEQ pass null
 * for their general variant.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression.IGeneralExpressionInstance;

/**
 * base class for relational operator variant.
 * 
 * 
 */
public abstract class SafeRelationalOperatorVariantBase extends UnsafeRelationalOperatorVariantBase {
    public SafeRelationalOperatorVariantBase(DataTypeEnum opType) {
        super(opType);
    }

    @Override
    public final Object evaluate(IGeneralExpressionInstance left, IGeneralExpressionInstance right, IObject[] recs, IExpressionEvaluationContext evaluationContext) {
        Object leftVal = left.evaluate(recs, evaluationContext);

        if (leftVal == null) return null;

        Object rightVal = right.evaluate(recs, evaluationContext);

        if (rightVal == null) return null;

        return evaluateSafe(leftVal, rightVal);
    }

    /**
     * Version of evaluate() to perform with NULL checking.
     */
    protected abstract Boolean evaluateSafe(Object left, Object right);
}
