/*
 * Checks that a property naming a Hadoop cluster points to a cluster whose HBase service is
 * configured and usable. The interface method delegates to a static method, which evaluates the
 * value, resolves the cluster through the contributed Hadoop support and adds an ERROR when that
 * cluster's HBase service configuration is absent or not usable.
 */
package com.garnolor.dqc.tasks.hadoop.validation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.tasks.hadoop.support.hbase.IHBaseServiceConfig;

import java.lang.annotation.Annotation;

/**
 * Validator which examines whether HBase can be used as a data store.
 */
public class HBaseDataStoreValidator implements IValidator {

    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext validationContext, PathContext pc) {
        // Delegates using the property's own name.
        validate(value, pd, pd.getName(), validationContext, pc);
    }

    /**
     * Static so other validators can run the same check directly.
     */
    public static void validate(Object value, PropertyDescriptor pd, String propertyName, IValidationContext validationContext, PathContext pc) {
        IEvaluationResult result = validationContext.evaluate(value, pd);
        value = result.getValue();

        // Only static, successfully evaluated, non-null values are checked, so values known only
        // at run time produce no message.
        if (value == null || result.isError() || !result.isStatic()) {
            return;
        }

        // Without contributed Hadoop support, or with an unknown cluster name below, this
        // validator adds no message.
        IHadoopSupport support = validationContext.getValidateContext().getModelContext().getContributedSupport(IHadoopSupport.class);
        if (support == null) {
            return;
        }

        // A non-String value fails this assertion, reporting the value's class, rather than adding
        // a validation message.
        AssertUtil.assertTrue(value instanceof String, "CODE: invalid type for cluster name: " + value.getClass());
        String cn = (String) value;
        Hadoop hadoop = support.getHadoopByName(cn);
        if (hadoop == null) {
            return;
        }

        HadoopConfig hadoopConfig = hadoop.getConfiguration();
        IHBaseServiceConfig hbsConfig = hadoopConfig.getServiceConfigIfUsed(IHBaseServiceConfig.class);
        // A null configuration is reported as not defined; a present but unusable one gets a
        // separate message key.
        if (hbsConfig == null) {
            validationContext.addMessage(Severity.ERROR, "hadoop.hbase.dataStoreNotDefined", new Object[]{cn}, pc.getPath());
        } else if (!hbsConfig.isUsable()) {
            validationContext.addMessage(Severity.ERROR, "hadoop.hbase.dataStoreNotUsable", new Object[]{cn}, pc.getPath());
        }

    }
}
