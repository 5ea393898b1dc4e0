/*
 * Contributed provider of named Hadoop clusters, with name lookups for both clusters and Hadoop
 * distributions.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Hadoop support service.
 */
public interface IHadoopSupportApi extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 322L;

    IHadoopApi[] getHadoops();

    IHadoopApi getHadoopByName(String name);

    IHadoopDistributionApi getHadoopDistributionByName(String name);
}
