package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that checks if string is a name of an adapter source defined in the model context.
 */
public class AdapterNameValidator implements IValidator {

    /**
     * @see IValidator#validate
     */
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // The property name from the descriptor is used as the label in any error message.
        validate(value, pd, pd.getName(), ctx, path);
    }

    /**
     * Check if the given object can be evaluated to a constant and is a name of an existing adapter source defined in the context.
     *
     * @param value The value to check
     * @param pd    Means of evaluating static information about this property
     * @param name  Name of this property. Used for error reporting.
     * @param ctx   The context where element is defined
     * @param path  Path to an item in the array
     */
    public static void validate(Object value, PropertyDescriptor pd, String name, IValidationContext ctx, PathContext path) {
        // check that this is a value that can be evaluated
        IEvaluationResult result = ctx.evaluate(value, pd);
        // Only the evaluated value is checked from here on, not the raw expression.
        value = result.getValue();
        // Null, failed or non-constant values are skipped without a message, because a name that
        // is only known at run time cannot be checked now.
        if (value == null || result.isError() || !result.isStatic())
            return;

        // now check the type
        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_adapter_source", //$NON-NLS-1$
                    new Object[] { name, value }, path.getPath());
            return;
        }

        // now check if the argument points to a valid adapter source
        String adapterSourceName = (String) value;
        // The lookup is by exact name, with no trimming or case folding.
        IAdapterName ds = ctx.getValidateContext().getModelContext().getAdapterSupport().getSourceByName(adapterSourceName);
        // Any non-null string that matches no adapter source is reported, including an empty
        // string.
        if (ds == null) {
            ctx.addMessage(Severity.ERROR, "validator.adapter_source_must_exist", //$NON-NLS-1$
                    new Object[] { name, adapterSourceName }, path.getPath());
        }
    }
}
