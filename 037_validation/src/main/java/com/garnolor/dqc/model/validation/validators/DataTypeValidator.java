package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.annotations.SupportedDataTypes;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that checks if the {@link DataType} is a #BaseType or that is among the {@link SupportedDataTypes#types() supported #types} (both
 * options depend on annotation settings and default to <code>true</code>). If a particular element does not present any type dependent
 * characteristics, client code should tag the element with {@link SupportedDataTypes#includeBaseTypes() includeBaseTypes=false} and
 * {@link SupportedDataTypes#types() empty types}.
 */
public class DataTypeValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // When no annotation is present, ann is null and the defaults apply: base types are
        // allowed and no other types are listed.
        SupportedDataTypes ann = (SupportedDataTypes) annotation;
        if (ann != null) {
            validate(ann.includeBaseTypes(), ann.types(), value, pd, ctx, path);
        } else {
            // With supportedTypes null, any type that is not a base type is rejected.
            validate(true, null, value, pd, ctx, path);
        }

    }

    /**
     * Check if the given object fulfills the given settings.
     * 
     * @param includeBaseTypes Should we accept base types?
     * @param supportedTypes   Other allowed Supported Data Types
     * @param value            The value to check (expected be be instance of DataType, <code>null</code> is ok)
     * @param pd               Means of evaluating static information about this property
     * @param ctx              The context where element is defined
     * @param path             Path to an item in the array
     */
    public static void validate(boolean includeBaseTypes, DataTypeEnum[] supportedTypes, Object value, PropertyDescriptor pd,
            IValidationContext ctx, PathContext path) {
        // null is ok
        if (value == null) {
            return;
        }

        // A non-null value that is not a DataType throws ClassCastException.
        DataTypeEnum type = ((DataType) value).toEnum();

        // base types are ok if allowed
        if (includeBaseTypes && type.isBaseType()) {
            return;
        }

        // not allowed type
        if (supportedTypes == null || ArrayUtil.indexOf(type, supportedTypes) == -1) {
            // This message carries the offending type enum, not the property name.
            ctx.addMessage(Severity.ERROR, "validator.invalid_data_type", new Object[] { type }, path); //$NON-NLS-1$
        }
    }
}
