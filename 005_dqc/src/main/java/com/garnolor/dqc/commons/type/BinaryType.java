/*
 * Describes the BINARY type; its runtime form wraps that enum constant, and the base class
 * supplies equality.
 */
package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class BinaryType extends DataTypeBase {
    @Override
    public RuntimeDataType toRuntimeType() {
        return new RuntimeDataType(toEnum());
    }

    @Override
    public DataTypeEnum toEnum() {
        return DataTypeEnum.BINARY;
    }
}
