package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Type of where data process strategy for InvalidDataDefinition takes value.
 */
public enum InvalidOutputType {
    ORIGINAL,
    CALCULATED,
    CONSTANT;

    /**
     * Maps a configuration string to a constant through EnumHelper; the result for unknown text is
     * whatever EnumHelper returns.
     */
    public static InvalidOutputType parseOutputType(String s) {
        return EnumHelper.getEnumValue(InvalidOutputType.class, s);
    }
}
