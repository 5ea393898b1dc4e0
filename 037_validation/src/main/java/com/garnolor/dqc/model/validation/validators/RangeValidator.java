/*
 * Evaluates an integer property through the validation context. When that gives a static value
 * without error, it checks the value against the inclusive bounds of its Range annotation. Null,
 * erroneous or non-static results are skipped without a message.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Checks that the given object can be evaluated to a constant number that is within a given range.
 */
public class RangeValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // check that this is a value that can be evaluated
        IEvaluationResult result = ctx.evaluate(value, pd);
        // The evaluated result replaces the raw value, so an expression is checked by what it
        // evaluates to.
        value = result.getValue();
        if (value == null || result.isError() || !result.isStatic())
            return;

        Range annoRange = (Range) annotation;
        // The evaluated value must be an Integer, because other numeric types fail the cast.
        validate(((Integer) value).intValue(), annoRange.lowerBound(), annoRange.upperBound(), ctx, path);
    }

    public static void validate(int value, int lower, int upper, IValidationContext ctx, PathContext path) {
        // With lower 1 and upper 10, the values 1 and 10 pass, while 0 and 11 fail.
        if (value < lower || upper < value) {
            // No int is below Integer.MIN_VALUE, so reaching this branch means the value exceeded
            // upper. For example, upper 10 and value 11 give the high message quoting 10.
            if (lower == Integer.MIN_VALUE) {
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value_high", new Object[] { upper }, path); //$NON-NLS-1$
            } else if (upper == Integer.MAX_VALUE) {
                // The lower bound is not MIN_VALUE here and no int exceeds MAX_VALUE, so the value
                // fell below lower.
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value_low", new Object[] { lower }, path); //$NON-NLS-1$
            } else {
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value", new Object[] { lower, upper }, path); //$NON-NLS-1$
            }
        }
    }
}
