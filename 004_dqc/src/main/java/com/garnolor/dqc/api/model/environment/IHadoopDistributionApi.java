/*
 * Hadoop distribution: its name, three classpath arrays (general, cluster and driver), the driver
 * class and an isValid flag.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Hadoop distribution data model.
 */
public interface IHadoopDistributionApi {

    long apiId = 337L;

    String getName();

    String[] getClassPath();

    String[] getClusterClassPath();

    String[] getDriverClassPath();

    String getDriverClass();

    boolean isValid();
}
