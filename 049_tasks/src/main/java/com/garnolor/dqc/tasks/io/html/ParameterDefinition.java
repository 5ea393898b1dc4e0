package com.garnolor.dqc.tasks.io.html;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * A named request parameter (POST parameter or HTTP header) whose value is a column-bound
 * template evaluated for each record.
 */
@DisplayExpression("${name}")
public class ParameterDefinition {

  private String name;
  private String value;

  @Required
  public String getName () {
    return this.name;
  }

  public void setName (String name) {
    this.name = name;
  }

  /**
   * Kept as the raw template string; this bean only holds it and evaluates nothing.
   */
  @Required
  public String getValue () {
    return this.value;
  }

  public void setValue (String value) {
    this.value = value;
  }
}
