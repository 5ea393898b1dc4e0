/*
 * Returns the nine column type values, scalar types plus REFERENCE, EMBEDDED and ARRAY_EMBEDDED;
 * IOne2ColumnTypeEnum holds one matching name constant for each method.
 */
package com.garnolor.dqc.api.enums;

public interface IOne2ColumnTypeAccessor {

    IOne2ColumnTypeEnum INTEGER();

    IOne2ColumnTypeEnum STRING();

    IOne2ColumnTypeEnum TIMESTAMP();

    IOne2ColumnTypeEnum BOOLEAN();

    IOne2ColumnTypeEnum LONG();

    IOne2ColumnTypeEnum FLOAT();

    IOne2ColumnTypeEnum REFERENCE();

    IOne2ColumnTypeEnum EMBEDDED();

    IOne2ColumnTypeEnum ARRAY_EMBEDDED();
}
