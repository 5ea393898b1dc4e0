/*
 * Produces each column value from a configured expression compiled for the column's data type.
 * validate delegates to the shared expression validator with the column type and a path pointing
 * at the expression property. createRuntime compiles the expression once and creates one instance
 * bound to the process context. The runtime then evaluates that instance for every value, with an
 * empty record array when no records are given.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;

/**
 * Generates each value by evaluating an expression, which reads the parent record when one is
 * supplied and otherwise the record generated so far.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorExpression extends AbstractColumnGenerator {

    /**
     * createRuntime calls compile on this directly, so it must be set before a runtime is created,
     * as the Required annotation on the getter indicates.
     */
    private ExpressionWrapper expression;

    public void validate(IValidationContext ctx, PathContext path) {
        ExpressionValidator.validate(expression, getTypeEnum(), true, ctx, path.addProperty("expression"));
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Expression";
    }

    @Expression
    @Required
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    /**
     * Returns null when the column has no type, and that null is passed on to both validation and
     * compilation.
     */
    private DataTypeEnum getTypeEnum() {
        DataType type = getType();
        return type == null ? null : type.toEnum();
    }

    @Override
    public IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        // Compiled once here and reused for every value this runtime produces.
        IExpression expr = expression.compile(getTypeEnum());
        IExpression.IExpressionInstance exprInstance = expr.createInstance(pc);

        return new TheRuntime(exprInstance);
    }

    private static class TheRuntime implements IColumnGeneratorRuntime {
        /**
         * Shared empty array for evaluations that have no input record.
         */
        private static final IRecord[] NO_RECORDS = new IRecord[0];

        private final IExpression.IExpressionInstance exprInstance;

        public TheRuntime(IExpression.IExpressionInstance exprInstance) {
            this.exprInstance = exprInstance;
        }

        @Override
        public Object generateValue() {
            // Called without record context, so the expression is evaluated against an empty
            // record array.
            return exprInstance.evaluate(NO_RECORDS);
        }

        @Override
        public Object generateValue(IRecord recordSoFar, IRecord parentRecord) {
            // The parent record is passed in when there is one; otherwise the record so far.
            return exprInstance.evaluate(new IRecord[] { parentRecord != null ? parentRecord : recordSoFar });
        }
    }
}
