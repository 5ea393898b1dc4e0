/*
 * Describes an array type whose element type is supplied through setOf after construction. Its
 * enum constant comes from that element, so the descriptor's identity changes whenever setOf is
 * called.
 */
package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class ArrayType extends DataTypeBase {

    private DataType of;

    public ArrayType() {
    }

    @Expanded
    public DataType getOf() {
        return of;
    }

    public void setOf(DataType of) {
        this.of = of;
    }

    @Override
    public RuntimeDataType toRuntimeType() {
        return new RuntimeDataType(toEnum());
    }

    @Override
    public DataTypeEnum toEnum() {
        // Without an element this yields null. Otherwise it yields the element enum's array
        // constant: for example, an INTEGER element gives INTEGER_ARRAY.
        return this.of == null ? null : this.of.toEnum().getArrayType();
    }
}
