/*
 * Checks that a property names an existing Hadoop cluster and returns that cluster to callers of
 * the static method. The value is evaluated first, and null, erroneous or non-static results are
 * skipped without any message and return null. A non-String value, missing Hadoop support, an
 * unknown cluster name, or a REST API cluster used by a local launch on a property that does not
 * support REST each add an ERROR and also return null.
 */
package com.garnolor.dqc.tasks.hadoop.validation;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;

import java.lang.annotation.Annotation;

/**
 * Properties annotated with this validator need to point to an existing Hadoop cluster.
 */
public class HadoopClusterValidator implements IValidator {
    @Override
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext validationContext, PathContext pc) {
        // The annotation must be a HadoopCluster; its supportsRestApi flag decides whether REST
        // API clusters are accepted.
        HadoopCluster hadoopCluster = (HadoopCluster) annotation;

        validate(value, hadoopCluster.supportsRestApi(), pd, pd.getName(), validationContext, pc);
    }

    public static Hadoop validate(Object value, boolean supportsRestApi, PropertyDescriptor pd, String name, IValidationContext validationContext, PathContext pc) {
        IEvaluationResult result = validationContext.evaluate(value, pd);
        value = result.getValue();

        // Values that cannot be resolved statically are not judged here.
        if (value == null || result.isError() || !result.isStatic()) {
            return null;
        }

        if (!(value instanceof String)) {
            validationContext.addMessage(Severity.ERROR, "hadoop.invalidCluster", new Object[]{value}, pc.getPath());
            return null;
        }

        String hadoopName = (String) value;

        IHadoopSupport hs = validationContext.getValidateContext().getModelContext().getContributedSupport(IHadoopSupport.class);
        // Unlike the HBase check, missing Hadoop support is itself an error here.
        if (hs == null) {
            validationContext.addMessage(Severity.ERROR, "hadoop.clustersNotFound", null, pc);
            return null;
        }

        Hadoop hadoop = hs.getHadoopByName(hadoopName);
        if (hadoop == null) {
            validationContext.addMessage(Severity.ERROR, "hadoop.clusterMustExist", new Object[]{hadoopName}, pc.getPath());
            return null;
        }

        HadoopDistribution distribution = hadoop.getDistribution();
        // The REST API restriction applies only to LOCAL launches; a null distribution passes.
        boolean isLocalRun = validationContext.getValidateContext().getModelContext().getLaunchSupport().getLaunchType() == LaunchType.LOCAL;
        // For example, a LOCAL launch with supportsRestApi false and a REST_API driver type is
        // rejected, while the same cluster passes when supportsRestApi is true.
        if (isLocalRun && !supportsRestApi && distribution != null && distribution.doGetDriverType() == DriverType.REST_API) {
            validationContext.addMessage(Severity.ERROR, "hadoop.restapiClusterNotSupported", null, pc);
            return null;
        }

        // Reached only when every check passed, so callers can use the returned cluster without
        // further checks.
        return hadoop;
    }
}
