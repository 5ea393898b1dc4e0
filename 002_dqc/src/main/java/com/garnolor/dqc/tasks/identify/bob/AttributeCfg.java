package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

/**
 * Attribute instance description - name and expression used to populate the attribute
 */
@DisplayExpression("${name}")
public abstract class AttributeCfg {

    /**
     * Compiled both for the value and, in populateOutFmt, to infer the output column type.
     */
    private ExpressionWrapper expression;

    @SuppressWarnings("checkstyle:JavadocVariable")
    private String name;

    @SuppressWarnings("checkstyle:JavadocVariable")
    private ExpressionWrapper resultIfNotFound = null;


    /**
     * Validates entity
     *
     * @param outFmt output format
     * @param ctx validation context
     * @param path path to this object
     */
    public void validate(IRecordFormat outFmt, IValidationContext ctx, PathContext path) {
        // The type is taken from the output column of the same name; if the name or column is
        // missing, type stays null and type checks are skipped.
        final String name = this.name;
        DataTypeEnum type = null;
        if (outFmt != null && name != null) {
            final ColumnInfo ci = outFmt.getColumnByName(name);
            if (ci != null) {
                type = ci.getType().toEnum();
            }
        }

        // The main expression allows aggregates, so its validation differs from the fallback
        // expression, which is validated with aggregates disallowed.
        ExpressionValidator.validate(
                expression, type, type != null, ctx, path.addProperty("expression"));

        ExpressionValidator.validate(
                resultIfNotFound,
                type,
                false,
                type != null,
                ctx,
                path.addProperty("resultIfNotFound"));
    }

    /**
     * @return expression used to populate this attribute
     */
    @Required
    @Expression(allowAggregate = true)
    @FillColumn
    @DoNotValidate
    @DisplayPriority(priority = 20)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * Sets the expression for this attribute
     *
     * @param expression expression to set
     */
    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    /**
     * @return name (identifier) for this attribute instance - must be unique and must match output
     *     column reference
     */
    protected String getName() {
        return name;
    }

    /**
     * Sets name (identifier) for this attribute instance - must be unique and must match output column
     * reference
     *
     * @param str name to use
     */
    public void setName(String str) {
        name = str;
    }

    /**
     * If attribute is to be populated even if the group is null, this expression should define content
     * of the attribute - i.e. do not reference matched fields!
     * @return default value/expression to be used when no output object can be identified
     */
    @Expression
    @FillColumn(false)
    @DoNotValidate
    @DisplayPriority(priority = 30)
    public ExpressionWrapper getResultIfNotFound() {
        return resultIfNotFound;
    }

    /**
     * Sets default value/expression to be used when no output object can be identified
     *
     * @param expr expression to set
     */
    public void setResultIfNotFound(ExpressionWrapper expr) {
        resultIfNotFound = expr;
    }

    /**
     * Populates output format if not already populated.
     *
     * @param outFmt output record format to "complete"
     */
    public void populateOutFmt(final IUpdateableRowFormat outFmt) {
        // Blank or whitespace-only names add no column. The trimmed name is used for lookup and
        // creation.
        final String trimmedName = StringUtil.trimToNull(this.name);
        if (trimmedName == null) {
            return;
        } else {
            // Type comes from the main expression; if it fails to compile or has the NULL type,
            // the fallback expression decides. If both give NULL, no column is added, since its
            // type is unknown.
            RuntimeDataType dataType = RuntimeDataType.NULL;
            IExpression expr = ExpressionWrapper.safeCompile(expression, null);
            if (expr != null) {
                dataType = expr.getType();
            }

            if (dataType.isNull()) {
                expr = ExpressionWrapper.safeCompile(resultIfNotFound, null);
                if (expr != null) {
                    dataType = expr.getType();
                }
            }

            if (dataType.isNull()) {
                return;
            }

            // An existing column of that name is kept as is, so repeated calls or user-defined
            // columns are not duplicated or retyped.
            if (outFmt.getColumnByName(trimmedName) == null) {
                final ColumnInfo column = new ColumnInfo(dataType, trimmedName, AccessMode.RW);
                outFmt.addColumn(outFmt.getColumnCount(), column);
            }
        }
    }
}
