package com.garnolor.dqc.expressions.internal.elements.operators;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;

/**
 * Relational operator variant which can accept null for the operand type.
 */
public abstract class UnsafeRelationalOperatorVariantBase extends SimpleBinaryOperatorVariantBase {

    private final DataTypeEnum opType;

    public UnsafeRelationalOperatorVariantBase(DataTypeEnum opType) {
        // the result of a relational operator is always boolean, even for a null operand type
        super(opType, opType, DataTypeEnum.BOOLEAN);
        this.opType = opType;
    }

    @Override
    public boolean supportsInput(DataTypeEnum left, DataTypeEnum right) {
        // A null operand type means no declared type to convert to, so the two operands only need
        // to be compatible with each other.
        if (opType == null) {
            if (!CastUtil.isCompatible(left, right)) {
                return false;
            }
            return true;
        } else {
            // With a declared operand type, both operands must be convertible to it, as in the
            // base class.
            return super.supportsInput(left, right);
        }
    }

}
