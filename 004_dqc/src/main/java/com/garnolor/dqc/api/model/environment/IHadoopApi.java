/*
 * Named Hadoop cluster configuration: the distribution name and a configuration string, plus
 * arrays of the services and authentication configurations that belong to the cluster.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Specification of Hadoop Cluster in environment.
 */
public interface IHadoopApi extends INamedResourceConfigApi {

    long apiId = 323L;

    @Override
    String getName();

    String getDistributionName();

    String getConfiguration();

    IHadoopServiceApi[] getServices();

    IHadoopAuthenticationConfigApi[] getAuthentications();
}
