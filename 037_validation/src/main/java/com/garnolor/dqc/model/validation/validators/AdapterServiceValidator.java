package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.annotations.AdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that checks if string is a name of an adapter source service defined in the model context.
 */
public class AdapterServiceValidator implements IValidator {

    /**
     * @see IValidator#validate
     */
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // adapterName() on the annotation gives the name of the sibling property that holds the
        // adapter source. It is not the adapter name itself.
        validate(value, pd.getName(), ctx, path, ((AdapterService)annotation).adapterName());
    }

    /**
     * Check if the given object is a name of a service of an existing adapter source defined in the context.
     * 
     * @param value             The value to check
     * @param name              Name of this property. Used for error reporting.
     * @param ctx               The context where element is defined
     * @param path              Path to an item in the array
     * @param adapterNameEntity Name of field in class with adapter source name, which owns the service
     */
    public static void validate(Object value, String name, IValidationContext ctx, PathContext path, String adapterNameEntity) {
        try {
            // null value is legal
            if (value == null) {
                // A null service name is not reported here; requiring it is left to a separate
                // check.
                return;
            }

            // A non-String value throws ClassCastException, which is wrapped and rethrown below.
            String serviceName = (String) value;

            Object step = ctx.getElement();

            // get valid source and service
            PropertyDescriptor pdSourceName = ReflectionUtil.getPropertyDescriptor(step.getClass(), adapterNameEntity);
            IAdapterSupport as = ctx.getValidateContext().getModelContext().getAdapterSupport();

            String adapterName = (String)pdSourceName.getReadMethod().invoke(step);
            // If the adapter name is missing or unknown, the service cannot be checked, so no
            // message is added here.
            if (adapterName == null) {
                return;
            }

            IAdapterName source = as.getSourceByName(adapterName);
            if (source == null) {
                return;
            }

            // An error is reported only when the adapter source exists but has no service with
            // this name.
            IAdapterService service = source.getServiceByName(serviceName);
            if (service != null) {
                return;
            }

            // Check was not successful
            ctx.addMessage(Severity.ERROR, "validator.adapter_service_must_exist", new Object[] { name, adapterName, serviceName }, //$NON-NLS-1$
                    path.getPath());
        }
        catch (Exception ex) {
            // Reflection and cast failures are rethrown unchecked instead of being reported as
            // validation messages.
            throw new RuntimeException(ex);
        }
    }
}
