/*
 * Checks that a property value appears among the values that a named list provider returns for the
 * step being validated, optionally ignoring case for strings. The property-based entry passes the
 * property name on as the label shown in the error message.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;
import com.garnolor.dqc.tasks.common.listValuesProviders.ListValuesManager;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Iterator;

/** Validates value existence in list of values returned by specified provider.
 * You can set case sensitive/insensitive option and used provider (value list provider)
 */
public class DynamicValueListValidator implements IValidator {
    @SuppressWarnings("unchecked")
    @Override
    public void validate(Annotation anno, Object obj, PropertyDescriptor pd, IValidationContext ctx, PathContext ctxp) {
        validate(anno, obj, pd.getName(), ctx, ctxp);
    }

    public void validate(Annotation anno, Object objectToValidate, String propertyNameToDisplay, IValidationContext validationContext, PathContext path) {
        // A null value is not checked and produces no message.
        if (objectToValidate == null)
            return;
        DynamicValueList ann = (DynamicValueList) anno;
        String source = ann.source();
        String parameter = AnnotationsDefaultValues.convertToNull(ann.parameter());
        // Case-insensitive matching applies only to String values; any other value is compared
        // with contains, even when the annotation is not case sensitive.
        boolean caseInsensitiveString = !ann.caseSensitive() && (objectToValidate instanceof String);
        IListValuesProvider provider = null;
        try {
            provider = ListValuesManager.loadProvider(source, false);
            // The validation context's element is cast to IProcessStepConfig, so this validator
            // works only where that element is a step config.
            Collection<? extends Object> values = provider.getValues(parameter, (IProcessStepConfig) validationContext.getElement(), path.getPath());
            boolean found = false;
            AssertUtil.assertNotNull(values, "value provider returned null as propositions");
            if (caseInsensitiveString) {
                // Stops at the first match and skips non-String entries; for input "abc", the list
                // ["ABC", 5] matches and [5] does not.
                for (Iterator<? extends Object> it = values.iterator(); !found && it.hasNext(); ) {
                    Object expected = it.next();
                    if (expected instanceof String)
                        found = ((String) objectToValidate).equalsIgnoreCase((String) expected);
                }
            } else {
                found = values.contains(objectToValidate);
            }
            if (!found) {
                validationContext.addMessage(Severity.ERROR, "validation.value_not_in_list", new Object[]{propertyNameToDisplay, objectToValidate}, path.getPath());
            }
        } catch (WrappingRuntimeException e) {
            validationContext.addMessage(Severity.ERROR, "validation.dynamic_list_error", new Object[]{e.getMessage()}, path.getPath());
        }

    }
}
