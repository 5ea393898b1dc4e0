package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Represents a single column definition.
 */
@DisplayExpression("${name}")
public class ColumnDefinition extends ColumnDef implements IValidatedConfigElement {

  /**
   * Expression handling is delegated; the column name, type and expression each live in exactly
   * one place, the name and type in the superclass.
   */
  private ColumnAssignDelegate delegate = new ColumnAssignDelegate();

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    DataType type = getType();
    // The declared type is passed both as the runtime type and as a flag saying whether it is set,
    // so a missing type is reported rather than treated as a valid type.
    delegate.validate(ctx, path, RuntimeDataType.from(type), type != null, "expression", true);
  }

  /**
   * @return Returns the expression.
   */
  @Required
  @Expression
  @DoNotValidate
  @DisplayPriority(priority = 20)
  public ExpressionWrapper getExpression() {
    // @DoNotValidate leaves checking of the expression to validate(), which needs the declared
    // type to check it.
    return delegate.getExpression();
  }

  /**
   * Sets the expression.
   * 
   * @param expr Expression to be set.
   */
  public void setExpression(ExpressionWrapper expr) {
    delegate.setExpression(expr);
  }


  /**
   * @return Returns the name.
   */
  @Required
  @FillColumn
  @DisplayPriority(priority = 10)
  public String getName() {
    // Overridden only to attach the @Required, @FillColumn and display annotations; the value
    // stays in the superclass.
    return super.getName();
  }

  /**
   * Sets the name.
   * 
   * @param name Name to be set.
   */
  public void setName(String name) {
    super.setName(name);
  }



  /**
   * @return Returns the dataType.
   */
  @Override
  @DoNotValidate
  @DisplayPriority(priority = 15)
  public DataType getType() {
    // Overridden only to attach annotations; validation of the type happens in validate() together
    // with the expression.
    return super.getType();
  }

  /**
   * Sets the type.
   * 
   * @param type Data type to be set.
   */
  @Override
  public void setType(DataType type) {
    super.setType(type);
  }

  /**
   * Creates runtime definition.
   * 
   * @param fmt Input record format.
   * @param pc Process context.
   * @return Column definition runtime.
   */
  public ColumnAssignRuntime createRuntime(IRecordFormat fmt, IProcessContext pc) {
    // The runtime is built for the current name, so rename the column before calling this.
    return delegate.createRuntime(getName(), fmt, pc);

  }

}
