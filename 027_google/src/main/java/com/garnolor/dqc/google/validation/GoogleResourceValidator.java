/*
 * Checks that a property value names a registered Google resource and reports failures as ERROR
 * messages at the property's path. The annotation entry point passes the value and property name
 * to the static validate. Null and blank values pass without a message, and non-strings are
 * rejected. Other values are trimmed and looked up through the IGoogleSupport found in the model
 * context.
 */
package com.garnolor.dqc.google.validation;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.google.config.GoogleConfig;
import com.garnolor.dqc.google.support.IGoogleSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator for Google resource existence. The named Google resource must be registered.
 *
 */
public class GoogleResourceValidator implements IValidator {
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        validate(value, pd.getName(), ctx, path);
    }

    /**
     * Run validation.
     *
     * @param value        value to be validated
     * @param propertyName name of validated property
     * @param ctx          validation context
     * @param path         path of validated property
     */
    public static void validate(Object value, String propertyName, IValidationContext ctx, PathContext path) {
        // An unset property counts as valid, so no message is added.
        if (value == null) {
            return;
        }
        if (!(value instanceof String)) {
            // A non-string such as Integer 5 gives "validator.invalid_google" with 5 as the
            // message argument.
            ctx.addMessage(Severity.ERROR, "validator.invalid_google", new Object[]{value}, path.getPath());
            return;
        }

        // The trimmed text is both the lookup key and the message argument, so "  sheets " is
        // checked as "sheets".
        String googleName = StringUtil.trimToNull((String)value);
        // When trimToNull yields null, validation ends without a message.
        if (googleName == null) {
            return;
        }

        IGoogleSupport googleSupport = ctx.getValidateContext().getModelContext().getContributedSupport(IGoogleSupport.class);
        // Without a contributed Google support, every name is reported with the same error as an
        // unknown one.
        if (googleSupport == null) {
            ctx.addMessage(Severity.ERROR, "validator.google_must_exist", new Object[]{googleName}, path.getPath());
            return;
        }

        GoogleConfig resource = googleSupport.getGoogleConfigByName(googleName);
        if (resource == null) {
            // The lookup is an exact map-key match against names given to register.
            ctx.addMessage(Severity.ERROR, "validator.google_must_exist", new Object[]{googleName}, path.getPath());
        }
    }
}
