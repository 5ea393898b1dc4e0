/*
 * Serializable wrapper around a single DataTypeEnum constant, or null, used to classify values at
 * runtime. Instances come from the constructor, from from(DataType), or from valueOf, which hands
 * out cached instances. The is* predicates compare the held constant, and equality depends only on
 * that constant, so any two instances holding the same enum are equal.
 */
package com.garnolor.dqc.commons.type.runtime;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class RuntimeDataType implements Serializable {

    /**
     * Shared wrapper for a missing type. isNull reports true for it, and it is what from and
     * valueOf return for null input.
     */
    public static final RuntimeDataType NULL = new RuntimeDataType(null);

    /**
     * One cached wrapper per enum constant, filled once by the static block below and read by
     * valueOf.
     */
    private static final Map<DataTypeEnum, RuntimeDataType> DEFAULTS = new EnumMap<>(DataTypeEnum.class);

    static {
        for (DataTypeEnum dte : DataTypeEnum.values()) {
            DEFAULTS.put(dte, new RuntimeDataType(dte));
        }
    }

    private final DataTypeEnum typeEnum;

    public RuntimeDataType(DataTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    public DataTypeEnum toEnum() {
        return typeEnum;
    }

    /**
     * The constant must not be null. On NULL, this dereference throws NullPointerException.
     */
    public Class<?> getTypeClass() {
        return typeEnum.getTypeClass();
    }

    public boolean isAny() {
        return typeEnum == DataTypeEnum.ANY;
    }

    public boolean isArray() {
        // Like getTypeClass, this requires a non-null constant. For example, LONG_ARRAY reports
        // true and LONG reports false.
        return typeEnum.isArray();
    }

    public boolean isStruct() {
        return typeEnum == DataTypeEnum.STRUCT;
    }

    public boolean isString() {
        return typeEnum == DataTypeEnum.STRING;
    }

    public boolean isInteger() {
        return typeEnum == DataTypeEnum.INTEGER;
    }

    public boolean isLong() {
        return typeEnum == DataTypeEnum.LONG;
    }

    public boolean isFloat() {
        return typeEnum == DataTypeEnum.FLOAT;
    }

    public boolean isBoolean() {
        return typeEnum == DataTypeEnum.BOOLEAN;
    }

    public boolean isDay() {
        return typeEnum == DataTypeEnum.DAY;
    }

    public boolean isDateTime() {
        return typeEnum == DataTypeEnum.DATETIME;
    }

    public boolean isBinary() {
        return typeEnum == DataTypeEnum.BINARY;
    }

    /**
     * Only the three scalar numeric constants count as numbers; for example, FLOAT_ARRAY and
     * BINARY both report false.
     */
    public boolean isNumber() {
        return isInteger() || isLong() || isFloat();
    }

    public boolean isNull() {
        return typeEnum == null;
    }

    public static RuntimeDataType from(DataType type) {
        // The result depends on each implementation's toRuntimeType; the classes shown here create
        // a new wrapper on every call.
        return type == null ? NULL : type.toRuntimeType();
    }

    public static RuntimeDataType valueOf(DataTypeEnum typeEnum) {
        // Returns the cached instance instead of allocating a new one. That instance equals, but
        // is not the same object as, one built with new.
        return typeEnum == null ? NULL : DEFAULTS.get(typeEnum);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RuntimeDataType) {
            // Enum constants are singletons, so identity comparison is enough, and two null
            // constants also compare equal.
            return this.typeEnum == ((RuntimeDataType) obj).typeEnum;
        }

        return false;
    }

    @Override
    public String toString() {
        return isNull() ? "null" : typeEnum.toString();
    }
}
