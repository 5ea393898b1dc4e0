/*
 * Checks the mapping between ColumnType and DataTypeEnum in both directions: array column types
 * map to the matching array data types and back, and a scalar LONG stays scalar.
 */
package com.garnolor.dqc.model.elements.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import org.junit.jupiter.api.Test;

class ColumnTypeTest {

    @Test
    void arrayTypesConvertBothWays() {
        assertEquals(DataTypeEnum.STRING_ARRAY, ColumnType.toDataTypeEnum(ColumnType.STRINGA));
        assertEquals(ColumnType.DATETIMEA, ColumnType.from(RuntimeDataType.valueOf(DataTypeEnum.DATETIME_ARRAY)));
        assertEquals(ColumnType.LONG, ColumnType.from(RuntimeDataType.valueOf(DataTypeEnum.LONG)));
    }
}
