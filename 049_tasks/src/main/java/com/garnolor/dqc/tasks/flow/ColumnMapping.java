/*
 * Configures one destination column whose value comes from one of two expressions, in_a or in_b,
 * each held by its own ColumnAssignDelegate. Validation checks both expressions against dest and
 * reports an error when neither compiles, since then no type can be found for the column.
 * createRuntime builds the assignment to dest from the side chosen by isA.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;

@DisplayExpression("${dest}")
public class ColumnMapping implements IValidatedConfigElement {
    private final ColumnAssignDelegate in_a = new ColumnAssignDelegate();
    private final ColumnAssignDelegate in_b = new ColumnAssignDelegate();
    private String dest;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Each delegate checks its own expression against dest, and any message is reported under
        // its property name.
        in_a.validate(ctx, path, dest, "dest", "in_a", false);
        in_b.validate(ctx, path, dest, "dest", "in_b", false);

        // in_b is tried only if in_a does not compile; the error is raised only when both fail and
        // is attached to the in_a path.
        IExpression exp = ExpressionWrapper.safeCompile(in_a.getExpression(), null);
        if (exp == null) {
            exp = ExpressionWrapper.safeCompile(in_b.getExpression(), null);
            if (exp == null)
                ctx.addMessage(Severity.ERROR, "tasks.union.untyped_column", null, path.addProperty("in_a").getPath());
        }
    }

    @Required
    @FillColumn
    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    @Expression
    @DoNotValidate
    public ExpressionWrapper getIn_a() {
        return in_a.getExpression();
    }

    public void setIn_a(ExpressionWrapper in_a) {
        this.in_a.setExpression(in_a);
    }

    @Expression
    @DoNotValidate
    public ExpressionWrapper getIn_b() {
        return in_b.getExpression();
    }

    public void setIn_b(ExpressionWrapper in_b) {
        this.in_b.setExpression(in_b);
    }

    /**
     * isA true picks in_a and false picks in_b; both build the runtime for the same dest column.
     */
    public ColumnAssignRuntime createRuntime(IRecordFormat fmt, IProcessContext pc, boolean isA) {
        if (isA)
            return in_a.createRuntime(dest, fmt, pc);
        else
            return in_b.createRuntime(dest, fmt, pc);
    }
}
