/*
 * Checks that a property value names a registered S3 resource and reports problems as ERROR
 * messages on the current path. The interface method forwards to the static form with the
 * property's name, which other code can also call directly. Null and blank values pass without a
 * message. A non-string value gets "invalid_s3", and both a missing S3 support and an unknown name
 * get "s3_must_exist".
 */
package com.garnolor.dqc.s3.validation;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;

import java.lang.annotation.Annotation;

public class S3ResourceValidator implements IValidator {

    @Override
    public void validate(final Annotation annotation, final Object value, final PropertyDescriptor pd, final IValidationContext ctx, final PathContext path) {
        validate(value, pd.getName(), ctx, path);
    }

    public static void validate(final Object value, final String propertyName, final IValidationContext ctx, final PathContext path) {
        if (value == null) {
            return;
        }

        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_s3", new Object[]{value}, path.getPath());
            return;
        }

        // Trimming means " prod " is looked up as "prod"; an all-whitespace string becomes null
        // and passes.
        String s3Name = StringUtil.trimToNull((String) value);
        if (s3Name == null) {
            return;
        }

        // Without contributed S3 support no name can resolve, so the message for an unknown name
        // is reported.
        IS3Support s3Support = ctx.getValidateContext().getModelContext().getContributedSupport(IS3Support.class);
        if (s3Support == null) {
            ctx.addMessage(Severity.ERROR, "validator.s3_must_exist", new Object[]{s3Name}, path.getPath());
            return;
        }

        S3Resource resource = s3Support.getS3ByName(s3Name);
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, "validator.s3_must_exist", new Object[]{s3Name}, path.getPath());
        }
    }
}
