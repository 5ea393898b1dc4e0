/*
 * Contract for data type descriptors. Each descriptor maps to one DataTypeEnum constant and to a
 * RuntimeDataType wrapper, and the annotation lists the classes offered as implementations.
 */
package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

@AvailableImplementations({
        ArrayType.class,
        BooleanType.class,
        DateTimeType.class,
        DayType.class,
        FloatType.class,
        IntegerType.class,
        LongType.class,
        StringType.class,
        StructType.class
})
public interface DataType {

    RuntimeDataType toRuntimeType();

    DataTypeEnum toEnum();

    /**
     * @return The short name of the data type.
     */
    default String name() {
        DataTypeEnum typeEnum = toEnum();
        // A null enum occurs, for instance, in an ArrayType with no element set, which prints as
        // "unknown".
        return typeEnum == null ? "unknown" : typeEnum.name();
    }
}
