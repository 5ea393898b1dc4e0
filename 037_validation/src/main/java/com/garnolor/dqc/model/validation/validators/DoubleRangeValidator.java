/*
 * Checks that a Double property lies within the inclusive bounds of its DoubleRange annotation.
 * The error message names only the lower or only the upper bound when the other bound is an
 * extreme double, and both bounds otherwise.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.DoubleRange;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Checks if double is within given range.
 */
public class DoubleRangeValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        DoubleRange annoRange = (DoubleRange) annotation;
        // The value is unboxed directly, so it must be a non-null Double.
        validate(((Double) value).doubleValue(), annoRange.lowerBound(), annoRange.upperBound(), ctx, path);

    }

    public static void validate(double value, double lower, double upper, IValidationContext ctx, PathContext path) {
        // Both bounds are inclusive: with lower 0.0 and upper 1.0, the value 1.0 passes and 1.5
        // fails.
        if (value < lower || upper < value) {
            // A lower bound of -Double.MAX_VALUE is treated as open, so only the upper limit is
            // quoted. This test comes first, so if both bounds are extremes the high-limit message
            // wins.
            if (lower == -Double.MAX_VALUE) {
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value_high", new Object[] { upper }, path); //$NON-NLS-1$
            } else if (upper == Double.MAX_VALUE) {
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value_low", new Object[] { lower }, path); //$NON-NLS-1$
            } else {
                ctx.addMessage(Severity.ERROR, "validator.invalid_range_value", new Object[] { lower, upper }, path); //$NON-NLS-1$
            }
        }
    }
}
