package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Option handed to a Spark data source or sink, given by name and value, e.g. "header" = "true".
 */
@DisplayExpression("${name}")
public class SparkOption {

  private String name;
  /**
   * May stay null. Only the name is marked required.
   */
  private String value;

  @Required
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
