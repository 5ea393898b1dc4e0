package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

/**
 * Validator for server resource. The property must have a {@link Server} annotation; the validator registered for the annotation's type is
 * applied, if there is one.
 */
public class ServerResourceValidator implements IValidator {

    private final Map<String, IValidator> map = new HashMap<String, IValidator>();

    /**
     * Register validator.
     *
     * @param type      Type must match with server annotation type field
     * @param validator Validator
     */
    public void registerValidator(String type, IValidator validator) {
        // A later registration for the same type replaces the earlier one.
        map.put(type, validator);
    }

    /**
     * @see IValidator#validate
     */
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        Server server = (Server)annotation;
        String type = server.type();
        // Unregistered types are skipped silently, so the property goes unchecked rather than
        // failing.
        IValidator validator = map.get(type);
        if (validator != null) {
            // The delegate receives the same Server annotation, not one of its own type.
            validator.validate(annotation, value, pd, ctx, path);
        }
    }
}
