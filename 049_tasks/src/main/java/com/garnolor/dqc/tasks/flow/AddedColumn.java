/*
 * Defines a column added to records whose value is computed from an expression, pairing the name
 * and type inherited from ColumnDef with a ColumnAssignDelegate that holds the expression.
 * validate checks the expression against the column's declared type. createRuntime builds the
 * evaluator for a record format under the column's own name.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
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
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Configuration for newly added column.
 */
@Compatible({
        "com.garnolor.dqc.tasks.common.column.ShadowColumnDef",
        "com.garnolor.dqc.tasks.common.column.ColumnDef",
        "com.garnolor.dqc.tasks.flow.AddedColumn",
        "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
        "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn",
        "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
        "com.garnolor.dqc.webServices.steps.input.Column",
        "com.garnolor.dqc.webServices.steps.input.ShadowColumn",
})
@DisplayExpression("${name}:${type}")
public class AddedColumn extends ColumnDef implements IValidatedConfigElement {
    // Holds the expression and does the validation and runtime creation; one delegate is created
    // for each column instance.
    private final ColumnAssignDelegate delegate = new ColumnAssignDelegate();

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The declared type is converted with RuntimeDataType.from, so the expression is validated
        // against the column's own type and not against a type property name, unlike Assignment.
        delegate.validate(ctx, path, RuntimeDataType.from(getType()), true, "expression", false);
    }

    /**
     * Expression assigned in the column.
     *
     * @return {@link ExpressionWrapper}
     */
    @Expression
    @FillColumn(false)
    @DoNotValidate
    @ColumnWidth(30)
    public ExpressionWrapper getExpression() {
        // The expression is stored only in the delegate, so getter and setter both pass through to
        // it.
        return delegate.getExpression();
    }

    public void setExpression(ExpressionWrapper expression) {
        this.delegate.setExpression(expression);
    }

    public ColumnAssignRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        // Unlike Assignment.createRuntime, the caller gives no column name; the inherited getName
        // is used as the target column.
        return delegate.createRuntime(this.getName(), format, pc);
    }
}
