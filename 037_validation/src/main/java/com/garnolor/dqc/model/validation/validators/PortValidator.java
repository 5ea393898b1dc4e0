/*
 * Checks that an optional Integer property is a network port from 1 to 65535 inclusive. Anything
 * outside that range gets one error with no arguments.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Checks that the given number is a valid network port. Null object is acceptable.
 */
public class PortValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // empty port is acceptable
        if (value == null) {
            return;
        }
        // A non-null value must be an Integer, because the cast fails for any other type.
        validate(((Integer) value).intValue(), ctx, path);
    }

    public static void validate(int value, IValidationContext ctx, PathContext path) {
        // Both ends are inclusive: 0 and 65536 fail, while 1 and 65535 pass.
        if (value < 1 || value > 65535) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_port", null, path); //$NON-NLS-1$
        }
    }
}
