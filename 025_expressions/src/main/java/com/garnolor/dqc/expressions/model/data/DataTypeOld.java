/*
 * Lists the data types, each tied to the Java class that backs its values. Array types also name
 * their element type, and the enum maps an element type to its array type and a Java class back to
 * a data type. The decimal scale for doubles is read from runtime properties once, when the class
 * loads.
 */
package com.garnolor.dqc.expressions.model.data;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Available data types.
 *
 */
public enum DataTypeOld {
    STRING(String.class),
    INTEGER(Integer.class),
    DAY(Date.class),
    BOOLEAN(Boolean.class),
    LONG(BigInteger.class),
    DATETIME(Date.class),
    FLOAT(BigDecimal.class),
    /**
     * Each array constant must name an element type whose backing class is the array's component
     * class, because the two-argument constructor checks this.
     */
    STRINGA(String[].class, STRING),
    INTEGERA(Integer[].class, INTEGER),
    LONGA(BigInteger[].class, LONG),
    FLOATA(BigDecimal[].class, FLOAT),
    BOOLEANA(Boolean[].class, BOOLEAN),
    DAYA(Date[].class, DAY),
    DATETIMEA(Date[].class, DATETIME),
    STRUCT(StructElement.class),
    /** Binary data */
    BINARY(byte[].class);

    /** Decimal places for Doubles */
    private final static int DOUBLE_SCALE = RuntimeProperties.getIntProperty("double.scale", 10);

    private final Class<?> backingTypeClass;
    /**
     * Null for scalar types; isArray relies on this.
     */
    private final DataTypeOld compType;

    DataTypeOld(final Class<?> backingTypeClass) {
        this.backingTypeClass = backingTypeClass;
        this.compType = null;
    }

    DataTypeOld(final Class<?> backingTypeClass, final DataTypeOld compType) {
        // A mismatch throws while the enum initializes, so a wrong entry such as an Integer[]
        // array with element type STRING would make the whole enum fail to load.
        if (backingTypeClass.getComponentType() != compType.getTypeClass()) {
            throw new IllegalStateException("invalid array data type definition");
        }
        this.backingTypeClass = backingTypeClass;
        this.compType = compType;
    }

    /**
     * Class backing this data type.
     *
     * @return class
     */
    public Class<?> getTypeClass() {
        return backingTypeClass;
    }

    /**
     * Check if the data type represents an array
     */
    public boolean isArray() {
        return compType != null;
    }

    /**
     * Get the component data type
     */
    public DataTypeOld getCompType() {
        return compType;
    }

    /**
     * Get the array variant of the data type
     */
    public DataTypeOld getArrayType() {
        if (this.isArray()) {
            return this;
        }
        // Scans in declaration order and matches on the element type, so DAY gives DAYA and
        // DATETIME gives DATETIMEA even though both share Date[]. Types with no array variant,
        // such as STRUCT or BINARY, give null.
        for (DataTypeOld dt : values()) {
            if (dt.isArray() && dt.compType == this) {
                return dt;
            }
        }
        return null;
    }

    /**
     * Parse column data type.
     *
     * @param columnType column data type string
     * @return parsed data type
     */
    public static DataTypeOld parseColumnType(String columnType) {
        return EnumHelper.getEnumValue(DataTypeOld.class, columnType);
    }

    public static DataTypeOld classToDataType(Class<?> typeClass) {
        // Date backs both DAY and DATETIME; without this check the loop would pick DAY first
        // because it is declared earlier.
        if (typeClass == Date.class) {
            return DATETIME;
        }
        for (DataTypeOld type : DataTypeOld.values()) {
            // Matches by class identity, and primitive classes are compared through their
            // corresponding object type. A class that backs no constant, such as Double, gives
            // null.
            if (type.backingTypeClass == typeClass || typeClass.isPrimitive() && TypeUtils.getCorrespondingObjectType(typeClass) == type.backingTypeClass) {
                return type;
            }
        }
        return null;
    }

    /**
     * The value comes from the runtime property double.scale, defaulting to 10.
     */
    public static int getDoubleScale() {
        return DOUBLE_SCALE;
    }
}
