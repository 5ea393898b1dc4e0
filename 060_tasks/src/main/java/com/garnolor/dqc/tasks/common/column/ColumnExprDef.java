/*
 * Output column definition whose value is either an explicit expression or, when none is set, the
 * input column of the same name. compile turns the bean into an IExpression. With an expression
 * set it defers to ExpressionWrapper.safeCompile. Otherwise it searches the unnamed input sources
 * of the owning step for the named column and wraps a read binding, falling back to the given
 * default. A named bean without an expression needs setPropertyContext before compile, since that
 * path uses the stored step and path.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.annotations.OverridableColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.elements.steps.bean.ISetPropertyContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcExpression;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;

@Compatible("com.garnolor.dqc.tasks.io.text.write.TextWriterColumn")
@DisplayExpression("${name}")
public class ColumnExprDef extends Column implements IValidatedConfigElement, ISetPropertyContext {

  public static final ColumnExprDef[] EMPTY = new ColumnExprDef[0];

  private ExpressionWrapper expression;

  /**
   * Owning step; compile asks it for the expression compiler.
   */
  private IProcessStepConfig step;

  /**
   * This bean's property path; compile appends "/name" to reach the compiler for the name
   * property.
   */
  private String path;

  public void validate(IValidationContext ctx, PathContext path) {
    // validate name
    if (this.expression == null || StringUtil.trimToNull(this.expression.toString()) == null) {
      if (StringUtil.trimToNull(getName()) != null) {
        ColumnValidator.validate(StringUtil.trimToNull(getName()), null, null, ctx,
            path.addProperty("name"));
      }
    }
    // validate expression
    if (this.expression != null) {
      IExpression exp = this.expression.compile();
      // A compiled expression of null type is reported as an error; if compile returns null,
      // nothing is reported here.
      if (exp != null && exp.getType().isNull()) {
        ctx.addMessage(Severity.ERROR, "validator.null_expression", new Object[0], path.addProperty("expression").getPath());
      }
    }

  }

  @Override
  @Required
  @FillColumn
  @OverridableColumn(overrideBy = "expression")
  @DisplayPriority(priority = 10)
  public String getName() {
    return super.getName();
  }

  @Expression(allowUntyped = false)
  @FillColumn(false)
  @DisplayPriority(priority = 20)
  public ExpressionWrapper getExpression() {
    return this.expression;
  }

  public void setExpression(ExpressionWrapper expression) {
    this.expression = expression;
  }

  public IExpression compile(IGeneralExpression def) {
    if (this.expression == null) {
      // With no expression and no name, the default is wrapped in a DqcExpression, or null is
      // returned when no default is given.
      if (getName() == null) {
        return def == null ? null : new DqcExpression(def);
      } else {
        // The path is joined as text, so a path "cols[2]" asks for the compiler of "cols[2]/name".
        IExpressionCompiler compiler = this.step.getCompilerFor(this.path + "/name");
        IDotSource[] sources = compiler.getPlainInputSources();
        for (int i = 0; i < sources.length; i++) {
          // Only sources without an identification name are searched; the first whose format holds
          // the column wins.
          if (sources[i].getSourceIdentificationName() == null) {
            IRecordFormat fmt = sources[i].getRecordFormat();
            if (fmt == null) {
              // A null format ends the whole search rather than skipping this source, so later
              // sources are not examined and the default is used.
              break;
            }
            ColumnInfo info = fmt.getColumnByName(getName());
            if (info != null) {
              // The source index i is kept so that the adapter reads the record at the same
              // position of the evaluated array.
              return new ExpressionAdapter(i, new ColumnDataSource(info, fmt.createBinding(info.getName(), AccessMode.READ)));
            }
          }
        }
        // Reached when no searched source has the column.
        return def == null ? null : new DqcExpression(def);
      }
    } else {
      return ExpressionWrapper.safeCompile(this.expression, def);
    }
  }

  /**
   * Stores the owning step and this bean's path for later use by compile.
   */
  public void setPropertyContext(IProcessStepConfig step, String path) {
    this.step = step;
    this.path = path;
  }

  /**
   * Minimal expression that is also its own instance. It returns the value of one column from one
   * record of the array, has no general expression and nothing to visit, and instantiating or
   * optimizing it returns itself.
   */
  private static class ExpressionAdapter implements IExpression, IExpression.IExpressionInstance {

    private final int order;
    private final IComparableDataSource source;

    private ExpressionAdapter(int order, IComparableDataSource source) {
      this.order = order;
      this.source = source;
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
    }

    @Override
    public RuntimeDataType getType() {
      return this.source.getType();
    }

    @Override
    public IExpression.IExpressionInstance createInstance(IProcessContext ctx) {
      return this;
    }

    public IExpression.IExpressionInstance createInstance(IProcessContext ctx, IExpressionExecutionContext exprCtx) {
      return this;
    }

    public IGeneralExpression getGeneralExpression() {
      return null;
    }

    public IExpression optimize() {
      return this;
    }

    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
    }

    public IGeneralExpression.IGeneralExpressionInstance getGeneralInstance() {
      return null;
    }

    @Override
    public Object evaluate(IRecord[] rec) {
      // Example: order 1 reads the column from rec[1]; an array shorter than order plus one throws
      // ArrayIndexOutOfBoundsException.
      return this.source.getValue(rec[this.order]);
    }

  }

}
