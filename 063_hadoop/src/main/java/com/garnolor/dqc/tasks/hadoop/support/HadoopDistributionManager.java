/*
 * Singleton registry of the built-in distributions, created eagerly with Native and REST API
 * entries in that order. Lookups use the exact distribution name, and callers that need a usable
 * distribution fall back to Native when the name is unknown.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides a list of default (built in) Hadoop distributions.
 *
 */
public class HadoopDistributionManager {

    public static final String DISTRIBUTION_NAME_NATIVE = "Native";
    public static final String DISTRIBUTION_NAME_REST_API = "REST API";
    /**
     * The constructor does not register this name, so isDefaultDistribution returns false for it.
     */
    public static final String DISTRIBUTION_NAME_NATIVE_HADOOP3 = "NativeHadoop3";

    public static final String DRIVER_CLASS_NATIVE = "com.garnolor.dqc.ahd.cdh50.Driver";
    public static final String DRIVER_CLASS_REST_API = "com.garnolor.dqc.ahd.restapi.Driver";

    private static final HadoopDistributionManager INSTANCE = new HadoopDistributionManager();

    /**
     * Keeps insertion order, so getDefaultDistributions returns Native before REST API.
     */
    private final Map<String, HadoopDistribution> nameToDistribution = new LinkedHashMap<String, HadoopDistribution>();

    public static HadoopDistributionManager getInstance() {
        return INSTANCE;
    }

    public HadoopDistribution[] getDefaultDistributions() {
        return nameToDistribution.values().toArray(new HadoopDistribution[nameToDistribution.size()]);
    }

    public boolean isDefaultDistribution(String distrName) {
        return nameToDistribution.containsKey(distrName);
    }

    public HadoopDistribution getDefaultDistribution(String distrName) {
        return nameToDistribution.get(distrName);
    }

    /**
     * For example "REST API" yields the REST API entry, while null or "NativeHadoop3" yields
     * Native.
     */
    public HadoopDistribution getDefaultDistributionOrDefaultNative(String distrName) {
        HadoopDistribution distr = getDefaultDistribution(distrName);
        if (distr == null) {
            distr = getDefaultDistribution(DISTRIBUTION_NAME_NATIVE);
        }
        return distr;
    }

    private void addDistribution(HadoopDistribution distribution) {
        // A later distribution with the same name replaces the earlier one.
        nameToDistribution.put(distribution.getName(), distribution);
    }

    private HadoopDistributionManager() {
        addDistribution(new HadoopDistribution(DISTRIBUTION_NAME_NATIVE, DRIVER_CLASS_NATIVE));
        addDistribution(new HadoopDistribution(DISTRIBUTION_NAME_REST_API, DRIVER_CLASS_REST_API));
    }

}
