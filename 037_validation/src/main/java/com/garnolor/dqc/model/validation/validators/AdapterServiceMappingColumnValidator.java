package com.garnolor.dqc.model.validation.validators;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.annotations.AdapterServiceMappingColumn;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

/**
 * Validator that checks if string is a name of an adapter source service mapping column.
 */
public class AdapterServiceMappingColumnValidator implements IValidator {

    /**
     * @see IValidator#validate
     */
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // Any failure, including a ClassCastException when the value is not a String, is rethrown
        // unchecked rather than reported as a validation message.
        try {
            // check value type
            String mappingColumn = (String) value;

            // source name must be provided
            ColumnInfo[] mappedColumns = getMappedColumns(ctx, (AdapterServiceMappingColumn)annotation);
            // A null result means the adapter or service could not be resolved, so the column
            // cannot be checked and nothing is reported here.
            if (mappedColumns == null) {
                return;
            }

            // validate condition
            validate(mappingColumn, pd.getName(), ctx, path, (AdapterServiceMappingColumn)annotation, mappedColumns);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get mapped columns
     * 
     * @param ctx        The context where element is defined
     * @param annotation The annotation
     */
    private ColumnInfo[] getMappedColumns(IValidationContext ctx, AdapterServiceMappingColumn annotation) {
        // The annotation names other properties of the same element, which hold the adapter name
        // and the service name. They are read by reflection.
        try {
            INamedElement element = ctx.getElement();

            String adapterNameProperty = annotation.adapterName();

            // get valid source and service

            String serviceNameProperty = annotation.serviceName();

            PropertyDescriptor adapterNamePd = ReflectionUtil.getPropertyDescriptor(element.getClass(), adapterNameProperty);
            PropertyDescriptor serviceNamePd = ReflectionUtil.getPropertyDescriptor(element.getClass(), serviceNameProperty);

            IAdapterSupport as = ctx.getValidateContext().getModelContext().getAdapterSupport();

            // The adapter name is read directly and is not evaluated, so it must be a plain String
            // or the cast fails.
            String adapterName = (String)adapterNamePd.getReadMethod().invoke(element);
            // Each missing link in the chain (adapter name, source, service name, service) returns
            // null. No error is added, because those properties are validated on their own.
            if (adapterName == null) {
                return null;
            }

            IAdapterName aSource = as.getSourceByName(adapterName);
            if (aSource == null) {
                return null;
            }

            String serviceName = (String)serviceNamePd.getReadMethod().invoke(element);
            if (serviceName == null) {
                return null;
            }

            IAdapterService aService = aSource.getServiceByName(serviceName);
            if (aService == null) {
                return null;
            }

            return aService.getMappedColumns();
        }
        catch (Exception e) {
            // Reflection failures, such as a missing property or a read method that throws,
            // surface as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Check that the mapped column exists among the columns of the adapter service.
     * 
     * @param mappedColumnName      The column to check
     * @param name                  Name of this property. Used for error reporting.
     * @param ctx                   The context where the element is defined
     * @param path                  Path to an item in the array
     * @param annotation            The annotation
     * @param cols                  Array of columns of adapter service
     */
    private void validate(String mappedColumnName, String name, IValidationContext ctx, PathContext path,
                          AdapterServiceMappingColumn annotation, ColumnInfo[] cols) {
        try {
            ColumnInfo mappedColumn = null;
            // This is a linear scan by exact, case-sensitive name, and the first match wins. With
            // an empty cols array, every name is reported as missing.
            for (int i = 0; i < cols.length; i++) {
                // The column name is the receiver, so a null mappedColumnName simply never matches
                // and ends up reported as missing.
                if (cols[i].getName().equals(mappedColumnName)) {
                    mappedColumn = cols[i];
                    break;
                }
            }

            if (mappedColumn == null) {
                ctx.addMessage(Severity.ERROR, "validator.adapter_mapped_column_must_exist", //$NON-NLS-1$
                        new Object[] {name, mappedColumnName}, path.getPath());
                return;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
