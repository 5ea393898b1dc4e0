package com.garnolor.dqc.tasks.identify.matcher.config;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;

public class Test implements IValidatedConfigElement {

    /**
     * Scales this test's score within the rule; defaults to 1.0.
     */
    private double weight = 1.0;
    private String function;
    private ExpressionWrapper expression;
    private String limits;
    /**
     * Null means no explicit score is configured for null arguments.
     */
    private Double resultForNullArguments;
    private boolean caseInsensitive = true;
    private boolean diaInsensitive = false;
    private boolean relative = false;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        validateFunction(ctx, path);
        validateLimits(ctx, path);
    }

    private void validateFunction(IValidationContext ctx, PathContext path) {
        // The validation context is expected to adapt to a step context; otherwise stepCtx would
        // be null and the cast or getStep() would fail.
        IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);

        MatcherFactory mf = (MatcherFactory) stepCtx.getStep().adaptTo(MatcherFactory.class);
        // When the step offers no factory of its own, a default factory is used to look up the
        // function.
        if (mf == null) {
            mf = new MatcherFactory();
        }

        IMatcherFunction ff = mf.getFunctionByName(function);
        // The argument type is checked only when the function is known and an expression is set;
        // an unknown function or a missing expression is not reported here.
        if (ff != null && expression != null) {
            IExpression ex = stepCtx.compile(path.addProperty("expression"), expression.toString());
            // A null result means the expression did not compile, so there is no type to check.
            if (ex != null) {
                // The error is reported under the function property, since the function is what
                // rejects the argument type.
                if (!ff.supportsInput(ex.getType())) {
                    ctx.addMessage(Severity.ERROR, "matcher.unsupported_function_argument_type", new Object[]{function, expression, ex.getType()}, path.addProperty("function").getPath());
                }
            }
        }

    }

    private void validateLimits(IValidationContext ctx, PathContext path) {
        if (limits == null) {
            return;
        }
        // Limits are a comma-separated list of numbers, e.g. "0, 0.5, 1"; each part is trimmed
        // before parsing.
        String[] parts = StringUtil.split(limits, ',');
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            try {
                Float.parseFloat(part);
            } catch (Exception e) {
                // The reported position is one-based, and only the first invalid part is reported.
                ctx.addMessage(Severity.ERROR, "matcher.invalid_limits", new Object[]{i + 1, limits}, path.getPath());
                break;
            }
        }
    }

    /**
     * Returns the expression to be evaluated and used as the argument of the function.
     *
     * @return expression text
     */
    @Required
    @Expression
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * Sets the expression property.
     *
     * @param expression New value.
     */
    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    /**
     * Returns the function name.
     *
     * @return the function name
     */
    @Required
    @ValueList(source = "com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory.getAvailableFunctions")
    public String getFunction() {
        return function;
    }

    /**
     * Sets the function property.
     *
     * @param function New value.
     */
    public void setFunction(String function) {
        // The name is normalized by the factory on assignment, so getFunction() may return a
        // different text than the one passed in.
        this.function = MatcherFactory.adjustFuncName(function);
    }

    /**
     * Returns the domain description used to convert function result to score.
     *
     * @return the limits
     */
    public String getLimits() {
        return limits;
    }

    /**
     * Sets the limits property.
     *
     * @param limits New value.
     */
    public void setLimits(String limits) {
        this.limits = limits;
    }

    /**
     * Returns the weight of the score, most typically 1.0.
     *
     * @return the test weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Sets the weight property.
     *
     * @param weight New value.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Returns score to use when one or both arguments are null.
     *
     * @return score or null
     */
    public Double getResultForNullArguments() {
        return resultForNullArguments;
    }

    /**
     * Sets the resultForNullArguments property.
     *
     * @param scoreForNull New value.
     */
    public void setResultForNullArguments(Double scoreForNull) {
        this.resultForNullArguments = scoreForNull;
    }

    /**
     * Determines whether case insensitive compare should be performed for values.
     */
    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    /**
     * Sets the case insensitive property.
     *
     * @param caseInsensitive New value.
     */
    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * Determines whether diacritics insensitive compare should be performed for values.
     */
    public boolean isDiaInsensitive() {
        return diaInsensitive;
    }

    /**
     * Sets the diacritics insensitive property.
     *
     * @param diaInsensitive New value.
     */
    public void setDiaInsensitive(boolean diaInsensitive) {
        this.diaInsensitive = diaInsensitive;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }
}
