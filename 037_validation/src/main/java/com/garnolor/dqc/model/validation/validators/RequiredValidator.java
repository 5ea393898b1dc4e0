/*
 * Reports a required-element error for null, and a non-empty error for an empty string or a
 * zero-length array. Other values pass, including collections. The three entry points differ only
 * in the name they report: the property name, the path's element, or one given by the caller.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

/**
 * Checks that the given object is neither <code>null</code> nor an empty string nor an empty array;
 */
public class RequiredValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        validate(value, pd.getName(), ctx, path);
    }

    public static void validate(Object value, IValidationContext ctx, PathContext path) {
        // For callers without a property descriptor, the path's element supplies the reported
        // name.
        validate(value, path.getElement(), ctx, path);
    }

    public static void validate(Object value, String name, IValidationContext ctx, PathContext path) {
        // Null is checked first, so the instanceof and getClass calls below never see null.
        if (value == null) {
            ctx.addMessage(Severity.ERROR, "validator.element_required", new Object[] { name }, path.getPath()); //$NON-NLS-1$
        } else if (value instanceof String) {
            // check for empty String
            if ("".equals(value)) { //$NON-NLS-1$
                // Only the exact empty string fails here, so a string of spaces passes.
                ctx.addMessage(Severity.ERROR, "validator.element_required_nonempty", new Object[] { name }, path.getPath()); //$NON-NLS-1$
            }
        } else if (value.getClass().isArray()) {
            // check for empty array
            if (Array.getLength(value) == 0) {
                // This is reached for a zero-length array of any component type, since
                // Array.getLength handles int[] and String[] alike.
                ctx.addMessage(Severity.ERROR, "validator.element_required_nonempty", new Object[] { name }, path.getPath()); //$NON-NLS-1$
            }
        }
    }
}
