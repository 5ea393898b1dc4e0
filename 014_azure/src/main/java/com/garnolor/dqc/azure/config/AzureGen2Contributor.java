/*
 * Gathers the configured Gen2 connections for the runtime. createSupport registers each one by
 * name in a fresh AzureGen2Support, and validate runs each config's own check.
 */
package com.garnolor.dqc.azure.config;

import com.garnolor.dqc.azure.support.AzureGen2Support;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class AzureGen2Contributor implements IRuntimeConfigContributor {
    private static final AzureGen2Config[] EMPTY = new AzureGen2Config[0];

    private AzureGen2Config[] azureConfigs = EMPTY;


    public AzureGen2Config[] getAzureGen2Connections() {
        return azureConfigs;
    }

    public void setAzureGen2Connections(AzureGen2Config[] azureConfigs) {
        // ObjectUtils.nvl receives the argument and EMPTY, and its result becomes the field that
        // createSupport and validate iterate.
        this.azureConfigs = ObjectUtils.nvl(new AzureGen2Config[][]{azureConfigs, EMPTY});
    }

    @Override
    public IContributedSupport createSupport() {
        AzureGen2Support support = new AzureGen2Support();
        for (AzureGen2Config cfg : this.azureConfigs) {
            support.register(cfg.getName(), cfg);
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (AzureGen2Config cfg : this.azureConfigs) {
            // The non-short-circuit &= keeps calling validate on later configs after a failure, so
            // all their errors reach the reporter.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }
}
