/*
 * Value holder that pairs a result column name with a parameter direction and a runtime data type.
 * EMPTY is a shared zero-length array for the case with no parameters.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public class SQLQueryParameter {
  public static SQLQueryParameter[] EMPTY = new SQLQueryParameter[0];

  DirectionType direction;
  String columnName;
  RuntimeDataType type;

  public SQLQueryParameter(String columnName, DirectionType direction, RuntimeDataType type) {
    this.columnName = columnName;
    this.direction = direction;
    this.type = type;
  }

  public DirectionType getDirection() {
    return direction;
  }

  public String getColumnName() {
    return columnName;
  }

  public RuntimeDataType getType() {
    return type;
  }
}
