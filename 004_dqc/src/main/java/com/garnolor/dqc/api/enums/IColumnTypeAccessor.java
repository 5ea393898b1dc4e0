/*
 * Returns the eight column type values, from INTEGER to FLOAT, each as an IColumnTypeEnum.
 */
package com.garnolor.dqc.api.enums;

public interface IColumnTypeAccessor {

    IColumnTypeEnum INTEGER();

    IColumnTypeEnum BIG_INTEGER();

    IColumnTypeEnum STRING();

    IColumnTypeEnum DATETIME();

    IColumnTypeEnum DAY();

    IColumnTypeEnum BOOLEAN();

    IColumnTypeEnum LONG();

    IColumnTypeEnum FLOAT();
}
