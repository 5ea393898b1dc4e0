package com.garnolor.dqc.commons.type;

import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Each constant fixes the Java class that carries its values; array constants derive theirs from
 * the component type.
 */
public enum DataTypeEnum {
    STRING(String.class, true),
    INTEGER(Integer.class, true),
    LONG(BigInteger.class, true), /* Really BigInteger not the primitive 'long'!!! */
    FLOAT(BigDecimal.class, true),
    DAY(Date.class, true),
    /**
     * DAY and DATETIME share Date, so from(Class) cannot tell them apart and picks DATETIME.
     */
    DATETIME(Date.class, true),
    BOOLEAN(Boolean.class, true),
    /**
     * Array constants must follow their component constants, because the constructor reads
     * compType.typeClass.
     */
    STRING_ARRAY(STRING),
    INTEGER_ARRAY(INTEGER),
    LONG_ARRAY(LONG),
    FLOAT_ARRAY(FLOAT),
    BOOLEAN_ARRAY(BOOLEAN),
    DAY_ARRAY(DAY),
    DATETIME_ARRAY(DATETIME),
    /**
     * STRUCT, BINARY and ANY are neither base types nor arrays, so getArrayType returns null for
     * them.
     */
    STRUCT(StructElement.class, false),
    BINARY(byte[].class, false),
    ANY(Object.class, false);

    private final Class<?> typeClass;
    private final DataTypeEnum compType;
    private final boolean baseType;

    DataTypeEnum(Class<?> typeClass, boolean baseType) {
        this.typeClass = typeClass;
        this.compType = null;
        this.baseType = baseType;
    }

    DataTypeEnum(DataTypeEnum compType) {
        // Builds the array class from a zero-length instance, e.g. STRING gives String[].class.
        this.typeClass = Array.newInstance(compType.typeClass, 0).getClass();
        this.compType = compType;
        this.baseType = false;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * @return True if this {@link DataTypeEnum} is one of the base types.
     */
    public boolean isBaseType() {
        return baseType;
    }

    /**
     * @return True if this {@link DataTypeEnum} is an array type.
     */
    public boolean isArray() {
        return compType != null;
    }

    /**
     * @return The component type for array types | null for plain (i.e. non-array) types.
     */
    public DataTypeEnum getCompType() {
        return compType;
    }

    /**
     * @return The array version of this type, or null if there is none.
     */
    public DataTypeEnum getArrayType() {
        // An array type returns itself, so arrays of arrays are never produced.
        if (isArray()) {
            return this;
        }

        // Linear scan over all constants; the first array whose component is this one is returned.
        for (DataTypeEnum type : values()) {
            if (type.isArray() && type.compType == this) {
                return type;
            }
        }

        return null;
    }

    public static DataTypeEnum from(DataType type) {
        return type == null ? null : type.toEnum();
    }

    @Deprecated
    public static DataTypeEnum from(RuntimeDataType type) {
        // Throws NullPointerException on a null argument, unlike the DataType overload.
        return type.toEnum();
    }

    public static DataTypeEnum from(Class<?> c) {
        // Date maps to DATETIME, never DAY.
        if (c == Date.class) { // in Java, {@link Date} class is used for {@link DATETIME} and {@link DAY}
            return DATETIME;
        }

        for (DataTypeEnum type : values()) {
            // A primitive matches through its boxed class, e.g. int gives INTEGER; long boxes to
            // Long, not BigInteger, so it finds no match and null is returned.
            if (type.typeClass == c || (c.isPrimitive() && TypeUtils.getCorrespondingObjectType(c) == type.typeClass)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Matches constant names ignoring case; unknown or null input gives null.
     */
    public static DataTypeEnum parse(String val) {
        for (DataTypeEnum dte : DataTypeEnum.values()) {
            if (dte.name().equalsIgnoreCase(val)) {
                return dte;
            }
        }

        return null;
    }
}
