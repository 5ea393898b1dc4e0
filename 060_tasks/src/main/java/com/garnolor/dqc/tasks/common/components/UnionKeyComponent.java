/*
 * Adds set behaviour and a separator to a key component and validates that combination: set-style
 * components need an array or string expression and should name a separator.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${expression}")
public class UnionKeyComponent extends KeyComponent implements IValidatedConfigElement {
    private boolean behaveAsSet = false;
    /**
     * Null by default, which validate warns about when behaveAsSet is true.
     */
    private String separator;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // All checks apply only in set mode; otherwise validation adds nothing.
        if (behaveAsSet) {
            ExpressionWrapper expr = getExpression();
            if (expr != null) {
                // With the null fallback, an expression that safeCompile does not yield is skipped
                // rather than reported.
                IExpression exp = ExpressionWrapper.safeCompile(expr, null);
                if (exp != null && !exp.getType().isArray() && !exp.getType().isString()){
                    ctx.addMessage(Severity.ERROR, "identify.expr_not_string", new Object[] {expr}, path.getPath());
                }
            }
            // This is only a warning, so a missing or empty separator does not fail validation.
            if (separator == null || separator.length() == 0) {
                ctx.addMessage(Severity.WARNING, "identify.no_separator", new Object[] {}, path.getPath());
            }
        }
    }

    public boolean isBehaveAsSet() {
        return behaveAsSet;
    }

    public void setBehaveAsSet(boolean behaveAsSet) {
        this.behaveAsSet = behaveAsSet;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
