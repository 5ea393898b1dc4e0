/*
 * Bundles one Hadoop configuration with the distribution chosen for it, and decides once at
 * construction whether execution is native: it is native exactly when the configuration has no
 * launcher service marked for use.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.tasks.hadoop.support.launcher.ILauncherServiceConfig;

/**
 * Represents the Hadoop environment - instance of Hadoop support.
 *
 */
public class Hadoop {

    private final HadoopConfig config;
    private final HadoopDistribution distribution;

    // For platform: is Hadoop invoked natively?
    private final boolean nativeExecution;

    public Hadoop(HadoopConfig config, HadoopDistribution distribution) {
        this.config = config;
        this.distribution = distribution;

        // Computed once here, so later changes to the config's services do not change this flag.
        this.nativeExecution = config.getServiceConfigIfUsed(ILauncherServiceConfig.class) == null;
    }

    public HadoopConfig getConfiguration() {
        return config;
    }

    public HadoopDistribution getDistribution() {
        return distribution;
    }

    public boolean isNativeExecution() {
        return nativeExecution;
    }

}
