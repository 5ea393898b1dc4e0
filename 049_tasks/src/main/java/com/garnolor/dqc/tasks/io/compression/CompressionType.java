package com.garnolor.dqc.tasks.io.compression;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Compression kinds a file reader or writer can use; each maps to one handler in
 * FileCompressionHelper.
 */
public enum CompressionType {

    NONE, GZIP, ZIP;

    //--------------------------------------------------------------
    /**
     * Helper method for parsing enum types from strings.
     * <p/>
     * It call EnumHelper.getEnumValue method.
     *
     * @param name name of the wanted enum type
     * @see EnumHelper#getEnumValue(Class<T>, String)
     */
    public static CompressionType parseCompressionType(String name) {
        return EnumHelper.getEnumValue(CompressionType.class, name);
    }

}
