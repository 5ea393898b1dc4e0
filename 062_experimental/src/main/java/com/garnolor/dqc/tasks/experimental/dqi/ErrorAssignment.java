/*
 * Pairs an output column name with an expression and validates the expression against that
 * column's type. validate asks the step for a compiler specific to the column's path, takes the
 * type from the first unnamed input source whose format has the column, and passes it to
 * ExpressionValidator. When column or expression is null nothing is checked; when no source has
 * the column, the type stays NULL.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;

@DisplayExpression("${column}")
public class ErrorAssignment implements IValidatedConfigElement {

    private String column;
    private ExpressionWrapper expression;

    @Column
    @Required
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @Required
    @Expression
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    public void validate(IValidationContext ctx, PathContext path) {
        if (column == null) {
            return;
        }
        if (expression == null) {
            return;
        }
        RuntimeDataType type = RuntimeDataType.NULL;
        IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
        // The compiler is requested for this column's own property path, so the step can return a
        // compiler specific to that column.
        IExpressionCompiler comp = stepCtx.getCompilerFor(path.addProperty(column));
        IDotSource[] dss = comp.getPlainInputSources();
        for (int i = 0; i < dss.length; i++) {
            // Only unnamed sources that have a format are searched; sources addressed by a name
            // prefix are skipped.
            if ((dss[i].getSourceIdentificationName() != null) || (dss[i].getRecordFormat() == null)) {
                continue;
            }
            ColumnInfo ci = dss[i].getRecordFormat().getColumnByName(column);
            if (ci == null) {
                continue;
            }
            type = ci.getType();
            break;
        }
        // Expression messages are reported under the expression property of this element's path.
        ExpressionValidator.validate(expression, type, false, ctx, path.addProperty("expression"));
    }
}
