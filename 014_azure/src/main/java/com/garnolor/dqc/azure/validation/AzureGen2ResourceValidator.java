/*
 * Checks that a property value names a registered Azure Gen2 configuration, adding ERROR messages
 * to the validation context at the current path. The annotation-driven entry point forwards to the
 * static check, which lets null and blank values pass, rejects values that are not strings, and
 * looks the trimmed name up through the IAzureGen2Support contributed to the model context.
 */
package com.garnolor.dqc.azure.validation;

import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.azure.support.IAzureGen2Support;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Azure (Gen2) resource validator.
 */
public class AzureGen2ResourceValidator implements IValidator {
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        validate(value, pd.getName(), ctx, path);
    }

    public static void validate(Object value, String propertyName, IValidationContext ctx, PathContext path) {
        // A missing value produces no message here.
        if (value == null) return;

        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_azure_gen2", new Object[]{value}, path.getPath());
            return;
        }

        // A name given with surrounding spaces is looked up in its trimmed form; a null result
        // ends the check without a message.
        String azureName = StringUtil.trimToNull((String) value);
        if (azureName == null) return;

        IAzureGen2Support azureSupport = ctx.getValidateContext().getModelContext()
                .getContributedSupport(IAzureGen2Support.class);
        // Without the contributed support no name can be checked, so one error is added and the
        // lookup is skipped.
        if (azureSupport == null) {
            ctx.addMessage(Severity.ERROR, "validator.azure_gen2_resources_not_found", new Object[]{}, path.getPath());
            return;
        }
        AzureGen2Config resource = azureSupport.getAzureConfigByName(azureName);
        // The trimmed name is passed as the message argument.
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, "validator.azure_gen_2_resource_must_exist", new Object[]{azureName}, path.getPath());
        }
    }
}
