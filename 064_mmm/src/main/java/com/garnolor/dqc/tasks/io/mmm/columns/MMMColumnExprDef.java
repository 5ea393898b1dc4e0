/*
 * Defines a writer column as a name plus an expression. The getter annotations drive how the
 * property editor shows and fills the column. validate first checks that the step has a default
 * input source. When only a name is given, it checks that the input record format has a column by
 * that name and that the name is well formed. It then compiles any expression and flags one whose
 * type is null. Every problem is added to the validation context as a message, and nothing is
 * thrown.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;
import com.garnolor.dqc.tasks.io.mmm.One2StepMessages;

public class MMMColumnExprDef extends ColumnExprDef {

    /**
     * zero-length array
     */
    public static final MMMColumnExprDef EMPTY[] = new MMMColumnExprDef[0];

    public void validate(IValidationContext ctx, PathContext path) {
        // Precondition: ctx must adapt to IStepValidationContext, because the result is used
        // straight away to get the compiler.
        IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
        IExpressionCompiler comp = stepCtx.getCompilerFor(path);
        //query input mapping of current step (= context)
        IDotSourceProvider dsp = new DotSourceProvider(comp.getPlainInputSources());
        // Null here means the step has no input mapping. In that case the name checks are skipped,
        // but the expression check below still runs.
        IDotSource ds = dsp.getDefaultSource();

        ExpressionWrapper expression = getExpression();
        String name = getName();
        // The name-only branch needs a blank expression and a non-blank name. For example, name
        // "id" with expression "  " looks up column "id" in the input format.
        if (ds == null) {
            //no input mapping found
            ctx.addMessage(Severity.ERROR, One2StepMessages.EMPTY_WRITER_INPUT_FORMAT, new Object[0],
                path.addProperty("expression"));
        } else if ((expression == null || StringUtil.trimToNull(expression.toString()) == null)
                && StringUtil.trimToNull(name) != null) {
            IRecordFormat recordFormat = ds.getRecordFormat();
            if (recordFormat == null) {
                ctx.addMessage(Severity.ERROR, One2StepMessages.EMPTY_WRITER_INPUT_FORMAT, new Object[0],
                    path.addProperty("expression"));
            } else if (recordFormat.getColumnByName(name) == null) {
                //column expected from a record format was not found
                ctx.addMessage(Severity.ERROR, One2StepMessages.UNKNOWN_WRITER_COLUMN, new Object[]{name},
                    path.addProperty("name").getPath());
            } else {
                //check the format of a column name
                ColumnValidator.validate(StringUtil.trimToNull(name), null, null, ctx, path.addProperty("name"));
            }
        }

        //code to validate expressions
        if (expression != null) {
            // This runs even after an error above, so one column can receive two messages. A
            // compile result of null adds no message here.
            IExpression exp = expression.compile();
            if (exp != null && exp.getType() == null) {
                ctx.addMessage(Severity.ERROR, "validator.null_expression", new Object[0],
                    path.addProperty("expression").getPath());
            }
        }
    }

    @Override
    @Expression(allowUntyped = false)
    @FillColumn(false)
    @DisplayPriority(priority = 20)
    @Required
    public ExpressionWrapper getExpression() {
        return super.getExpression();
    }

    /**
     * Wraps raw expression text and passes it to the inherited setter that takes an
     * ExpressionWrapper.
     */
    public void setExpression(String expression) {
        setExpression(new ExpressionWrapper(expression));
    }

    /**
     * The value provider is named by a string, so renaming or moving that class is not caught at
     * compile time.
     */
    @Override
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.MMMColumnSourceValueProvider")
    @DisplayPriority(priority = 10)
    @Required
    public String getName() {
        return super.getName();
    }

}
