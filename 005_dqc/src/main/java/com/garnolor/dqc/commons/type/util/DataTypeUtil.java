/*
 * Converts enum constants, runtime wrappers and case-insensitive names into fresh DataType
 * descriptor objects. The RuntimeDataType and String overloads reduce their input to a
 * DataTypeEnum first; the enum overload then either builds an ArrayType around a recursively
 * converted component or calls a registered supplier. isDataType checks whether a class implements
 * the descriptor interface.
 */
package com.garnolor.dqc.commons.type.util;

import com.garnolor.dqc.commons.type.ArrayType;
import com.garnolor.dqc.commons.type.BinaryType;
import com.garnolor.dqc.commons.type.BooleanType;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.DateTimeType;
import com.garnolor.dqc.commons.type.DayType;
import com.garnolor.dqc.commons.type.FloatType;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.LongType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.StructType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

public class DataTypeUtil {

    private DataTypeUtil() {
    }

    /**
     * Maps each non-array constant to a constructor reference, so every lookup yields a new
     * descriptor instance rather than a shared one.
     */
    private static final Map<DataTypeEnum, Supplier<DataType>> SUPPMAP = new EnumMap<>(DataTypeEnum.class);

    static {
        SUPPMAP.put(DataTypeEnum.STRING, StringType::new);
        SUPPMAP.put(DataTypeEnum.BOOLEAN, BooleanType::new);
        SUPPMAP.put(DataTypeEnum.INTEGER, IntegerType::new);
        SUPPMAP.put(DataTypeEnum.LONG, LongType::new);
        SUPPMAP.put(DataTypeEnum.FLOAT, FloatType::new);
        SUPPMAP.put(DataTypeEnum.DAY, DayType::new);
        SUPPMAP.put(DataTypeEnum.DATETIME, DateTimeType::new);
        SUPPMAP.put(DataTypeEnum.BINARY, BinaryType::new);
        SUPPMAP.put(DataTypeEnum.STRUCT, StructType::new);
    }

    public static DataType toDataType(RuntimeDataType type) {
        // The argument itself must be non-null. The NULL wrapper holds a null constant, so it
        // converts to null.
        return toDataType(type.toEnum());
    }

    public static DataType toDataType(DataTypeEnum type) {
        if (type == null) {
            return null;
        }

        // Array constants recurse on their component type; for example, DAY_ARRAY becomes an
        // ArrayType whose element is a new DayType.
        if (type.isArray()) {
            ArrayType out = new ArrayType();
            out.setOf(toDataType(type.getCompType()));
            return out;
        }

        // Any non-array constant reaching this line needs an entry in SUPPMAP above for the lookup
        // to yield a supplier.
        return SUPPMAP.get(type).get();
    }

    public static DataType toDataType(String value) {
        // Parsing ignores case, so "float_array" and "FLOAT_ARRAY" convert alike; an unknown name
        // parses to null, which yields null here.
        return toDataType(DataTypeEnum.parse(value));
    }

    public static boolean isDataType(Class<?> clazz) {
        // True for the interface itself and for any class implementing it, for example StringType.
        return DataType.class.isAssignableFrom(clazz);
    }
}
