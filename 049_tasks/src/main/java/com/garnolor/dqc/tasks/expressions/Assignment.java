/*
 * Configures one column assignment: a target column paired with an expression. A
 * ColumnAssignDelegate holds the expression, does the validation and builds the runtime. The
 * Scorer gives each row's outcome for this assignment.
 */
package com.garnolor.dqc.tasks.expressions;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

@DisplayExpression("${column}")
public class Assignment implements IValidatedConfigElement {
    /**
     * Bit value scored by ColumnAssigner when an assignment's runtime reports a change for the
     * row.
     */
    public static final int FLAG_ASSIGNED = 1;

    /**
     * Links the explanation key "CA_CHANGED" to FLAG_ASSIGNED, so the scorer can report the flag.
     */
    public static final ScoreExplanation SE_REPLACEMENT_APPLIED = new ScoreExplanation("CA_CHANGED", FLAG_ASSIGNED);

    private String column;

    /**
     * The delegate is the only storage for the expression. getExpression and setExpression read
     * and write it here instead of keeping their own field.
     */
    private final ColumnAssignDelegate delegate = new ColumnAssignDelegate();

    private final Scorer scorer = new Scorer(getClass(), false);

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // All checks are done by the delegate, given the current column name and the names of the
        // column and expression properties.
        delegate.validate(ctx, path, getColumn(), "column", "expression", true);
    }

    @Column
    @Required
    @TypeEquals("expression")
    public String getColumn() {
        return column;
    }

    public void setColumn(String columnName) {
        column = columnName;
    }

    @Required
    @Expression
    @DoNotValidate
    @ColumnWidth(30)
    public ExpressionWrapper getExpression() {
        return delegate.getExpression();
    }

    public void setExpression(ExpressionWrapper expr) {
        delegate.setExpression(expr);
    }

    public Scorer getScorer() {
        return scorer;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /**
     * Uses the configured column name, so the column must be set before a runtime is built.
     */
    public ColumnAssignRuntime createRuntime(IRecordFormat fmt, IProcessContext pc) {
        return delegate.createRuntime(getColumn(), fmt, pc);
    }
}
