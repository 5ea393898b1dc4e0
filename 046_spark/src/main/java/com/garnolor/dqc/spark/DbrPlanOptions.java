package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.hadoop.plan.OptionsBase;

import java.util.Map;

/**
 * Command-line options of {@link DbrPlanRunner}: the runtime configuration, the Databricks cluster
 * (id or name, overriding dbr.cluster of the property file) and the plan parameters.
 */
public class DbrPlanOptions extends OptionsBase {
    private String runtimeConfig;
    private String cluster;
    /**
     * Starts null when no params option is given.
     */
    private Map<String, String> params;

    @Override
    public String usage() {
        // The class's own options are listed first and the base class's usage is appended after
        // them.
        return "[-runtimeConfig=file] [-cluster=clusterIdOrName] [-params.name=value] " + super.usage();
    }

    /**
     * Sets the options found in args and returns the remaining arguments (the plan file).
     */
    public String[] parse(String[] args) throws GetoptException {
        // Options are matched by the names on the @OptionName getters. A misspelt name such as
        // -clusters throws GetoptException rather than being ignored. The first argument that is
        // not an option, and everything after it, is returned.
        return Getopt.getopt(args, this);
    }

    @OptionName("runtimeConfig")
    public String getRuntimeConfig() {
        return runtimeConfig;
    }

    public void setRuntimeConfig(String runtimeConfig) {
        this.runtimeConfig = runtimeConfig;
    }

    @OptionName("cluster")
    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    /**
     * Each -params.NAME=VALUE adds the entry NAME to VALUE. For example, -params.year=2024 gives
     * the key year.
     */
    @OptionName("params")
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
