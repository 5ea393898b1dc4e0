/*
 * Checks that a property value belongs to an allowed set described by a ValueList annotation.
 * validate takes one of two paths. If validateMethod is set, a static method that takes a String
 * and returns a boolean decides. Otherwise the static no-argument method named by source supplies
 * a Collection to search. Both paths resolve their method by reflection through getMethod and
 * report an ERROR with the property name and value on failure.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;

public class ValueListValidator implements IValidator {

    /**
     * Splits at the last dot, so "a.b.Lists.allowed" loads class "a.b.Lists" and looks up its
     * public method "allowed".
     */
    private Method getMethod(String methodFullName, Class... parameterTypes) throws Exception {
        int i = methodFullName.lastIndexOf('.');
        String className = methodFullName.substring(0, i);
        String methodName = methodFullName.substring(i + 1, methodFullName.length());
        Class clazz = Class.forName(className);
        return clazz.getMethod(methodName, parameterTypes);
    }

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        if (value == null) {
            return;
        }
        try {
            ValueList vla = (ValueList) annotation;
            String validateMethod = AnnotationsDefaultValues.convertToNull(vla.validateMethod());
            // Case-insensitive comparison applies only to String values; for other types the flag
            // is ignored.
            boolean cins = vla.caseInsensitive() && value instanceof String;
            if (validateMethod != null) {
                checkUsingValidateMethod(value, pd, ctx, path, validateMethod, cins);
            } else {
                checkByIterateThroughList(value, pd, ctx, path, vla, cins);
            }
        } catch (Exception e) {
            throw new RuntimeException("ValueListValidator: Invocation failed.", e);
        }
    }

    private void checkByIterateThroughList(Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path, ValueList vla, boolean cins) throws Exception {
        String source = AnnotationsDefaultValues.convertToNull(vla.source());
        Method m = getMethod(source);
        Collection values = (Collection) m.invoke(null);

        // cins is true only for String values, so the cast holds; entries are compared through
        // toString and null entries are skipped.
        if (cins) {
            String sval = (String) value;
            for (Object obj : values) {
                if (obj != null && sval.equalsIgnoreCase(obj.toString())) {
                    return;
                }
            }
            addMessage(ctx, pd, value, path);
        } else {
            // The exact check depends on the collection's contains, and so on the equals of its
            // elements.
            if (!values.contains(value)) {
                addMessage(ctx, pd, value, path);
            }
        }
    }

    private void checkUsingValidateMethod(Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path, String validateMethod, boolean cins) throws Exception {
        Method m = getMethod(validateMethod, String.class);
        // The value is cast to String whether or not cins is set; with cins, "abc" reaches the
        // method as "ABC", so that method must accept the upper-case form.
        String checkedValue = cins ? ((String) value).toUpperCase() : (String) value;
        Object ret = m.invoke(null, checkedValue);
        AssertUtil.assertTrue(ret instanceof Boolean, "Internal error.");
        Boolean valueIsValid = (Boolean) ret;
        if (!valueIsValid) {
            addMessage(ctx, pd, value, path);
        }
    }

    private void addMessage(IValidationContext ctx, PropertyDescriptor pd, Object value, PathContext path) {
        ctx.addMessage(Severity.ERROR, "validation.value_not_in_list",
                new Object[]{pd.getName(), value},
                path.getPath());
    }
}
