/*
 * Describes the BOOLEAN type; its runtime form wraps that enum constant, and the base class
 * supplies equality.
 */
package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class BooleanType extends DataTypeBase {
    @Override
    public RuntimeDataType toRuntimeType() {
        return new RuntimeDataType(toEnum());
    }

    @Override
    public DataTypeEnum toEnum() {
        return DataTypeEnum.BOOLEAN;
    }
}
