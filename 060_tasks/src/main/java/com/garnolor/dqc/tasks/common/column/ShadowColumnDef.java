/*
 * Typed column definition with an optional default expression held in a ColumnAssignDelegate.
 * Validation checks that expression against the runtime form of the declared type, allowing
 * untyped results and not requiring the expression. createRuntime binds the expression to this
 * column's name in a given record format.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@Compatible({"com.garnolor.dqc.tasks.common.column.ShadowColumnDef", "com.garnolor.dqc.tasks.common.column.ColumnDef",
    "com.garnolor.dqc.tasks.flow.AddedColumn", "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
    "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn", "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
    "com.garnolor.dqc.webServices.steps.input.Column", "com.garnolor.dqc.webServices.steps.input.ShadowColumn"})
@DisplayExpression("${name}:${type}")
public class ShadowColumnDef extends ColumnDef implements IValidatedConfigElement {

  public static final ShadowColumnDef[] EMPTY = new ShadowColumnDef[0];

  private final ColumnAssignDelegate delegate = new ColumnAssignDelegate();

  public void validate(IValidationContext ctx, PathContext path) {
    // The type comes from the declared DataType rather than from input sources, so the delegate's
    // second validate is called directly; false means a missing default expression is not
    // reported.
    delegate.validate(ctx, path, RuntimeDataType.from(getType()), true, "defaultExpression", false);
  }

  @Expression
  @DoNotValidate
  @FillColumn(false)
  public ExpressionWrapper getDefaultExpression() {
    // Stored in the delegate, so validation and runtime creation see the same expression.
    return delegate.getExpression();
  }

  public void setDefaultExpression(ExpressionWrapper expression) {
    delegate.setExpression(expression);
  }

  public ColumnAssignRuntime createRuntime(IRecordFormat fmt, IProcessContext pc) {
    // The runtime is inert when no default is set, the name is not in fmt, or compilation returns
    // null.
    return delegate.createRuntime(getName(), fmt, pc);
  }

}
