/*
 * Holds one assignment expression and shares its validation, display text and runtime creation
 * among the beans that own it. The first validate resolves a column's runtime type from the
 * expression compiler's plain input sources, then calls the second. The second checks the
 * expression against a given type. Callers that already know the type, such as ShadowColumnDef,
 * call the second directly.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;

public class ColumnAssignDelegate {

  /**
   * The assigned expression; it may be null until the owning bean sets it.
   */
  private ExpressionWrapper expression;

  public void validate(IValidationContext ctx, PathContext path, String column, String colPropName, String exprPropName, boolean expReq) {
    RuntimeDataType type = RuntimeDataType.NULL;
    if (column != null) {
      IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
      // The compiler is requested for the column property's path, so the sources seen are those
      // visible to that property.
      IExpressionCompiler compiler = stepCtx.getCompilerFor(path.addProperty(colPropName));
      IDotSource[] sources = compiler.getPlainInputSources();
      for (int i = 0; i < sources.length; i++) {
        // Only sources with no identification name and a known format are searched. If several
        // hold the column, the last one's type wins; if none does, the type stays NULL.
        if (sources[i].getSourceIdentificationName() == null && sources[i].getRecordFormat() != null) {
          ColumnInfo info = sources[i].getRecordFormat().getColumnByName(column);
          if (info != null) {
            type = info.getType();
          }
        }
      }
    }
    // Resolved column types always allow untyped expressions here.
    validate(ctx, path, type, true, exprPropName, expReq);
  }

  public void validate(
      IValidationContext ctx, PathContext path, RuntimeDataType type,
      boolean allowUntyped, String exprPropName, boolean expReq) {
    PathContext exprPath = path.addProperty(exprPropName);
    if (expReq) {
      // A missing expression is reported only when required; ExpressionValidator also receives
      // expReq and the type's enum form.
      RequiredValidator.validate(this.expression, exprPropName, ctx, exprPath);
    }
    ExpressionValidator.validate(this.expression, type.toEnum(), expReq, allowUntyped, ctx, exprPath);
  }

  public ExpressionWrapper getExpression() {
    return this.expression;
  }

  public void setExpression(ExpressionWrapper expression) {
    this.expression = expression;
  }

  public String toString(String column) {
    // Missing parts show as "?", so column "total" with no expression gives "total := ?".
    return (column == null ? "?" : column) + " := " + (getExpression() == null ? "?" : getExpression().toString());
  }

  public ColumnAssignRuntime createRuntime(String column, IRecordFormat fmt, IProcessContext pc) {
    return new ColumnAssignRuntime(this, column, fmt, pc);
  }

}
