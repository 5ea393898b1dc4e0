/*
 * Column kinds of MMM properties: six scalar types, plus reference, embedded and array-embedded.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.api.enums.IOne2ColumnTypeEnum;

public enum MMMColumnType implements IOne2ColumnTypeEnum {
    STRING,
    INTEGER,
    LONG,
    FLOAT,
    BOOLEAN,
    TIMESTAMP,
    REFERENCE,
    EMBEDDED,
    ARRAY_EMBEDDED
}
