package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * @deprecated Do not use! Use {@link DataTypeEnum} instead.
 */
@Deprecated
public enum ColumnType {
    /**
     * Constant names equal DataTypeEnum names, except array constants such as STRINGA for
     * STRING_ARRAY, which from() maps by that suffix.
     */
    STRING(DataTypeEnum.STRING), INTEGER(DataTypeEnum.INTEGER), LONG(DataTypeEnum.LONG), FLOAT(DataTypeEnum.FLOAT), BOOLEAN(DataTypeEnum.BOOLEAN), DAY(DataTypeEnum.DAY), DATETIME(DataTypeEnum.DATETIME), STRINGA(DataTypeEnum.STRING_ARRAY), INTEGERA(DataTypeEnum.INTEGER_ARRAY), LONGA(DataTypeEnum.LONG_ARRAY), FLOATA(DataTypeEnum.FLOAT_ARRAY), BOOLEANA(DataTypeEnum.BOOLEAN_ARRAY), DAYA(DataTypeEnum.DAY_ARRAY), DATETIMEA(DataTypeEnum.DATETIME_ARRAY), STRUCT(DataTypeEnum.STRUCT), BINARY(DataTypeEnum.BINARY);

    private final DataTypeEnum delegate;
    private final Class<?> typeClass;

    /**
     * The type class is always taken from the delegate; the two-argument constructor is used only
     * through this one.
     */
    ColumnType(DataTypeEnum delegate) {
        this(delegate, delegate.getTypeClass());
    }

    ColumnType(DataTypeEnum delegate, Class<?> typeClass) {
        this.delegate = delegate;
        this.typeClass = typeClass;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    public boolean isArray() {
        return this.delegate.isArray();
    }

    public DataTypeEnum getDelegate() {
        return delegate;
    }

    public static ColumnType parseColumnType(String s) {
        return EnumHelper.getEnumValue(ColumnType.class, s);
    }

    public static int getDoubleScale() {
        return NumberUtil.getDoubleScale();
    }

    public static ColumnType from(RuntimeDataType type) {
        // Converts by name, STRING_ARRAY becoming STRINGA and so on, so a runtime type with no
        // matching constant here (ANY) throws IllegalArgumentException; null types map to null.
        return type.isNull() ? null : valueOf(type.toEnum().name().replace("_ARRAY", "A"));
    }

    public static DataTypeEnum toDataTypeEnum(ColumnType type) {
        return type == null ? null : type.getDelegate();
    }
}
