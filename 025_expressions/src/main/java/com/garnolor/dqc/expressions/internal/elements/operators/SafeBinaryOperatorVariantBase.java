/*
 * Propagates null for arithmetic-style variants: the final evaluate returns null when either
 * operand is null and skips the right after a null left. Otherwise it hands both non-null values
 * to evaluateSafe, so subclasses can cast them without null checks.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression.IGeneralExpressionInstance;

/**
 * Base class for operators that returns null if any of the arguments is NULL.
 * 
 * 
 */
public abstract class SafeBinaryOperatorVariantBase extends SimpleBinaryOperatorVariantBase {

    public SafeBinaryOperatorVariantBase(DataTypeEnum left, DataTypeEnum right, DataTypeEnum res) {
        super(left, right, res);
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
     * Any null it returns becomes the result, as DIV does for a zero divisor.
     */
    protected abstract Object evaluateSafe(Object left, Object right);
}
