package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.smtp.ISmtpResource;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.environment.contribution.ISmtpSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that check if string is a name of an SMTP resource defined in the model context.
 */
public class SmtpResourceValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        validate(value, pd, ctx, path);
    }

    public static void validate(Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // check that this is a value that can be evaluated
        IEvaluationResult result = ctx.evaluate(value, pd);
        value = result.getValue();
        // Null, failed or non-constant values are skipped, because the resource cannot be resolved
        // now.
        if (value == null || result.isError() || !result.isStatic()) {
            return;
        }

        // now check the type
        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.smtp_resource_invalid_name", new Object[] {value}, path); //$NON-NLS-1$
            return;
        }

        // now check if the argument points to a valid smtp resource name
        String smtpName = (String) value;
        // SMTP support is looked up as a contributed support and may be absent from the model
        // context.
        ISmtpSupport smtpSupport = ctx.getValidateContext().getModelContext().getContributedSupport(ISmtpSupport.class);
        if (smtpSupport == null) {
            // The lack of SMTP support is reported as an error, so the name cannot pass without
            // being checked.
            ctx.addMessage(Severity.ERROR, "validator.smtp_resource_support_unavailable", new Object[] {smtpName}, path); //$NON-NLS-1$
            return;
        }

        // The lookup is by exact name, so any name with no matching resource is reported.
        ISmtpResource resource = smtpSupport.getSmtpResourceByName(smtpName);
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, "validator.smtp_resource_must_exist", new Object[] {smtpName}, path); //$NON-NLS-1$
        }
    }
}
