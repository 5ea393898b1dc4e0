/*
 * Column type enum interface, linked via EnumCoreName, which also exposes each type name as a
 * String constant.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType")
public interface IOne2ColumnTypeEnum extends IEnumApi {

    long apiId = 12002;

    /**
     * Each value equals its own identifier and one accessor method name, so the nine names can be
     * compared as plain strings.
     */
    String STRING = "STRING";
    String BOOLEAN = "BOOLEAN";
    String TIMESTAMP = "TIMESTAMP";
    String INTEGER = "INTEGER";
    String LONG = "LONG";
    String FLOAT = "FLOAT";
    String REFERENCE = "REFERENCE";
    String EMBEDDED = "EMBEDDED";
    String ARRAY_EMBEDDED = "ARRAY_EMBEDDED";
}
