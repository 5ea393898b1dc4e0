/*
 * Configuration bean that assigns an expression's result to a named target column. Both validation
 * and runtime creation are handed to a ColumnAssignDelegate, which holds the expression. The name
 * is inherited from ColumnRef.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name}")
public class ColumnAssign extends ColumnRef implements IValidatedConfigElement {

  /**
   * Shared zero-length array; with no elements it cannot be changed, so every caller can reuse it.
   */
  public static final ColumnAssign[] EMPTY = new ColumnAssign[0];

  /**
   * Owns the expression; the getter and setter below only forward to it.
   */
  private final ColumnAssignDelegate delegate = new ColumnAssignDelegate();

  public void validate(IValidationContext ctx, PathContext path) {
    // The delegate looks for this column's type among the unnamed input sources and checks the
    // expression against that type, with the expression required. A null name leaves the type
    // NULL.
    delegate.validate(ctx, path, getName(), "name", "expression", true);
  }

  @Required
  @Expression
  @DoNotValidate
  @DisplayPriority(priority = 200)
  public ExpressionWrapper getExpression() {
    return delegate.getExpression();
  }

  public void setExpression(ExpressionWrapper expression) {
    delegate.setExpression(expression);
  }

  @Override
  @Required
  @com.garnolor.dqc.model.annotations.Column
  @TypeEquals("expression")
  @DisplayPriority(priority = 100)
  public String getName() {
    // Overridden only to carry this class's annotations; the value is the inherited name.
    return super.getName();
  }

  @Override
  public String toString() {
    return delegate.toString(getName());
  }

  public ColumnAssignRuntime createRuntime(IRecordFormat fmt, IProcessContext pc) {
    // The runtime does nothing when the expression is unset or the name is not in fmt.
    return delegate.createRuntime(getName(), fmt, pc);
  }

}
