package com.garnolor.dqc.commons.struct;

import java.util.Date;

/**
 * ser is the prefix byte StructSerializer writes. Codes must stay unique and below 16, and must
 * not change, or existing data decodes as other types.
 */
public enum StructValueType {

    /**
     * Null reference.
     */
    NULL(null, 0),

    /**
     * Non-null {@link String} instance.
     */
    STRING(String.class, 1),

    /**
     * Non-null {@link CommonNumber} instance.
     */
    NUMBER(CommonNumber.class, 2),

    /**
     * {@link Boolean} value.
     */
    BOOLEAN(Boolean.class, 3),

    /**
     * {@link Date} instance.
     */
    DATETIME(java.util.Date.class, 4),

    /**
     * Other data type.
     * No special processing supported for such value type.
     */
    UNKNOWN(null, 5);

    /**
     * null for NULL and UNKNOWN.
     */
    private final Class<?> backingTypeClass;
    protected final int ser;

    StructValueType(final Class<?> backingTypeClass, final int ser) {
        this.backingTypeClass = backingTypeClass;
        this.ser = ser;
    }

    /**
     * Gets backing type class of this enumeration constant.
     */
    public Class<?> getTypeClass() {
        return this.backingTypeClass;
    }
}
