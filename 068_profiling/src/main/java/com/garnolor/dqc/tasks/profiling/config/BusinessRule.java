/*
 * Describes one named business rule for a profiling input: an optional display name and a required
 * expression that must yield a boolean.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

@DisplayExpression("${name}")
public class BusinessRule {
  private String            name;
  private ExpressionWrapper expression;
  
  @DisplayPriority(priority=10)
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * The annotation limits the expression to a boolean result, so each rule evaluates to true or
   * false. The name has no such requirement, but ProfilingInput rejects a name repeated among its
   * rules.
   */
  @Required
  @Expression(returnType=DataTypeEnum.BOOLEAN)
  public ExpressionWrapper getExpression() {
    return expression;
  }
  
  public void setExpression(ExpressionWrapper expression) {
    this.expression = expression;
  }
}
