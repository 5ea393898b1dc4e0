package com.garnolor.dqc.tasks.hadoop.validation;

import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.io.hcatalog.writer.HCatalogColumn;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.tasks.hadoop.support.catalog.IHCatalogServiceConfig;

import java.lang.annotation.Annotation;

/**
 * Properties annotated with this validator need to point to a Hadoop cluster with a usable HCatalog service.
 */
public class HCatalogValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext validationContext, PathContext pc) {
        validate(value, pd, validationContext, pc);
    }

    public static void validate(Object value, PropertyDescriptor pd, IValidationContext validationContext, PathContext pc) {
        IEvaluationResult result = validationContext.evaluate(value, pd);
        value = result.getValue();

        if (value == null || result.isError() || !result.isStatic()) {
            return;
        }

        // The cast is unchecked, so a static non-string value throws ClassCastException here,
        // unlike in the cluster validator.
        String name = (String) value;
        IHadoopSupport support = validationContext.getValidateContext().getModelContext().getContributedSupport(IHadoopSupport.class);
        if (support == null) {
            return;
        }

        // An unknown cluster is not reported here; that is left to the cluster validator.
        Hadoop hadoop = support.getHadoopByName(name);
        if (hadoop == null) {
            return;
        }

        IHCatalogServiceConfig cfg = hadoop.getConfiguration().getServiceConfigIfUsed(IHCatalogServiceConfig.class);
        if (cfg == null) {
            validationContext.addMessage(Severity.ERROR, "hadoop.catalog.notDefined", new Object[]{name}, pc);
        } else if (!cfg.isUsable()) {
            validationContext.addMessage(Severity.ERROR, "hadoop.catalog.notUsable", new Object[]{name}, pc);
        }
    }

    /**
     * Decides if a name is in a valid HCatalog format.
     * @param name name to examine
     * @return {@code true} if and only if name is valid
     */
    public static boolean isValidName(String name) {
        // A null name counts as valid, and so does any name with no upper-case letters, such as
        // "sales_2020"; "Sales" only raises a warning.
        return name == null || name.equals(name.toLowerCase());
    }

    /**
     * Performs validation of a single name.
     *
     * @param name name to check
     * @param validationContext validation context
     * @param pc path to this name
     * @param idx index of this name, or {@code -1} if this name is not a part of an array
     * @param prop property in the object that this name comes from
     */
    public static void validateName(String name, IValidationContext validationContext, PathContext pc, int idx, String prop) {
        if (!isValidName(name)) {
                // For an array element the index comes before the property, e.g. index 2 and
                // "name" for the third column's name.
                validationContext.addMessage(Severity.WARNING,"hadoop.catalog.ucName", null, (idx < 0 ? pc : pc.addIndex(idx)).addProperty(prop));
        }
    }

    /**
     * Validates HCatalog columns; at least one column must not be a partition column.
     * @param columns columns to validate
     * @param validationContext validation context
     * @param pc path to this list of columns
     */
    public static void validateColumns(HCatalogColumn[] columns, IValidationContext validationContext, PathContext pc) {
        // A null or empty column list gets no messages, not even the error for missing
        // non-partition columns.
        if (columns == null || columns.length == 0) {
            return;
        }

        // Every name is checked before the partition scan, so warnings are added even when the
        // error follows.
        for (int i = 0; i < columns.length; i++) {
            validateName(columns[i].getName(), validationContext, pc, i, "name");
        }

        // Returns as soon as one non-partition column is found, so the error below only fires when
        // every column is a partition column.
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].isPartition()) {
                return;
            }
        }

        validationContext.addMessage(Severity.ERROR, "hadoop.catalog.missingNonpartionedColumns", null, pc);
    }
}
