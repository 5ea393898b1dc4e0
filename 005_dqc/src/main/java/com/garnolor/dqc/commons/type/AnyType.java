/*
 * Describes the catch-all ANY type; its runtime form wraps DataTypeEnum.ANY, and the base class
 * supplies equality.
 */
package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class AnyType extends DataTypeBase {

    @Override
    public RuntimeDataType toRuntimeType() {
        return new RuntimeDataType(toEnum());
    }

    @Override
    public DataTypeEnum toEnum() {
        return DataTypeEnum.ANY;
    }
}
