/*
 * Reports an error when a string column name differs from its StringUtil.trimToNull form. Null and
 * non-string values get no message.
 */
package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Helper validator for string based columns definitions.
 */
public class ColumnDefinitionValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        if (value == null || !(value instanceof String)) {
            return;
        }
        String colName = (String) value;
        // A null result never equals colName, so a value that trims to nothing is reported as
        // well.
        String trimmedColName = StringUtil.trimToNull(colName);

        // name is not trimmed -- error
        if (!colName.equals(trimmedColName)) {
            // The raw value comes first in the arguments, so the whitespace stays in the message,
            // followed by the property name.
            ctx.addMessage(Severity.ERROR, "validator.column_name_must_not_be_wrapped_by_whitespace", new Object[] { value, pd.getName() }, //$NON-NLS-1$
                    path.getPath());
        }
    }
}
