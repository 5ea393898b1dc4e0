/*
 * Reports an ERROR message when a non-null String property cannot be unescaped by StringEscapes,
 * and passes the exception text as the message argument.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Checks if string has correct escaping.
 */
public class StringWithEscapesValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        if (value == null) {
            return;
        }
        // Null has already returned with no message, so only a non-null value that is not a String
        // fails this assertion.
        AssertUtil.assertTrue(value instanceof String, "StringWitEscapes must be on String property.");

        try {
            // The unescaped result is discarded; only whether EscapingException is thrown matters.
            StringEscapes.unescape((String) value);
        } catch (StringEscapes.EscapingException e) {
            ctx.addMessage(Severity.ERROR, "validator.property_escaped_string_error", new Object[]{e.getMessage()}, path.getPath());
        }
    }
}
