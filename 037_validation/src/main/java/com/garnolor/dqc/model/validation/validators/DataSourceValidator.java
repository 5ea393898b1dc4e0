package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that checks if string is a name of a data source defined in the model context.
 */
public class DataSourceValidator implements IValidator {

    /**
     * @see IValidator#validate
     */
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        validate(value, pd, pd.getName(), ctx, path);
    }

    /**
     * Check if the given object can be evaluated to a constant and is a name of an existing data source defined in the context.
     * 
     * @param value The value to check
     * @param pd    Means of evaluating static information about this property
     * @param name  Name of this property. Used for error reporting.
     * @param ctx   The context where element is defined
     * @param path  Path to an item in the array
     * @return Returns data source descriptor if the value matches an existing data source, <code>null</code> otherwise.
     */
    public static IDataSource validate(Object value, PropertyDescriptor pd, String name, IValidationContext ctx, PathContext path) {
        // check that this is a value that can be evaluated
        IEvaluationResult result = ctx.evaluate(value, pd);
        // Only the evaluated value is checked from here on, not the raw expression.
        value = result.getValue();
        // Null, failed or non-constant values return null without a message, because they cannot
        // be resolved now.
        if (value == null || result.isError() || !result.isStatic())
            return null;

        // now check the type
        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_datasource", //$NON-NLS-1$
                    new Object[] {name, value}, path.getPath());
            return null;
        }

        // now check if the argument points to a valid data source
        String dsn = (String) value;
        IDatabaseSupport databaseSupport = ctx.getValidateContext().getModelContext().getDatabaseSupport();
        // The lack of database support is reported as an error, so the name cannot pass without
        // being checked.
        if (databaseSupport == null) {
            ctx.addMessage(Severity.ERROR, "validator.datasource_support_unavailable", new Object[] { dsn }, path);
            return null;
        }

        IDataSource ds = databaseSupport.getDataSourceByName(dsn);
        if (ds == null) {
            ctx.addMessage(Severity.ERROR, "validator.datasource_must_exist", //$NON-NLS-1$
                    new Object[] { name, dsn }, path.getPath());
        }
        // The result is null when the name is unknown, so callers can use the return value to tell
        // whether the name resolved.
        return ds;

    }
}
