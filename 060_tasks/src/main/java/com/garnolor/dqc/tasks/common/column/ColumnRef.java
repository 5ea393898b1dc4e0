/*
 * Bean holding just a column name, plus a shared empty array; subclasses such as ColumnAssign
 * override getName to attach their own annotations.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${name}")
public class ColumnRef {

  public static final ColumnRef[] EMPTY = new ColumnRef[0];

  private String name;

  @Required
  @com.garnolor.dqc.model.annotations.Column
  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
