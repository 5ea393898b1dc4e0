/*
 * Base for binary operator variants that keeps a fixed left, right and result type and returns
 * them from the getters; supportsInput accepts a pair of actual operand types only when CastUtil
 * reports each side as convertible to its declared type.
 */
package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;

public abstract class SimpleBinaryOperatorVariantBase implements IBinaryOperatorVariant {

    private final DataTypeEnum left;
    private final DataTypeEnum  right;
    private final DataTypeEnum res;

    protected SimpleBinaryOperatorVariantBase( final DataTypeEnum left, final DataTypeEnum right, final DataTypeEnum res) {
        this.left = left;
        this.right = right;
        this.res = res;
        // Only the result type is checked, so the operand types may be null; the relational
        // subclass passes one possibly null type for both sides.
        AssertUtil.assertNotNull(res, "no result type?");
    }
    
    @Override
    public DataTypeEnum getLeftType() {
        return left;
    }
    
    @Override
    public DataTypeEnum getRightType() {
        return right;
    }
    
    @Override
    public boolean supportsInput(DataTypeEnum left, DataTypeEnum right) {
        // both operands must be convertible to the declared operand types
        if (!CastUtil.isConvertable(left, getLeftType())) {
            return false;
        }
        
        if (!CastUtil.isConvertable(right, getRightType())) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public DataTypeEnum getResultType() {
        return res;
    }
}
