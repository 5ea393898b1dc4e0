/*
 * Checks that a property names an existing JMS connection resource. The value is first evaluated
 * in the validation context, and only a static, error-free, non-null result is checked. That
 * result must be a String naming a resource in the contributed IJmsSupport; otherwise an error
 * message is added at the current path.
 */
package com.garnolor.dqc.jms.validation;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.jms.config.IJmsSupport;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Jms resource validator.
 */
public class JmsResourceValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // Delegates, using the descriptor's own name as the property name.
        validate(value, pd, pd.getName(), ctx, path);
    }

    /**
     * Validate jms resource
     * @param value value
     * @param pd property descriptor
     * @param propertyName property
     * @param ctx validation context
     * @param path context path
     */
    public static void validate(Object value, PropertyDescriptor pd, String propertyName, IValidationContext ctx, PathContext path) {
        IEvaluationResult result = ctx.evaluate(value, pd);
        value = result.getValue();
        // Returning here means dynamic or broken values produce no message from this validator.
        if (value == null || result.isError() || !result.isStatic()) {
            // cannot validate error-full or partially evaluated
            return;
        }
        if (!(value instanceof String)) {
            // string is required
            ctx.addMessage(Severity.ERROR, "validator.invalid_jms", new Object[]{value}, path.getPath());
            return;
        }
        String jmsName = (String)value;
        IJmsSupport jmsSupport = ctx.getValidateContext().getModelContext().getContributedSupport(IJmsSupport.class);
        // Missing JMS support is reported with the same message key as an unknown resource name.
        if (jmsSupport == null) {
            ctx.addMessage(Severity.ERROR, "validator.jms_must_exist", new Object[] {jmsName}, path.getPath());
            return;
        }
        // For example, a String value with no resource registered under that name adds one
        // jms_must_exist error that names it.
        JmsConnectionResource resource = jmsSupport.getResource(jmsName);
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, "validator.jms_must_exist", new Object[]{jmsName}, path.getPath());
        }
    }

}
