/*
 * Collects the configured Gen1 connections for the runtime. validate checks each one, and
 * createSupport registers each under its name in a new AzureGen1Support.
 */
package com.garnolor.dqc.azure.config;

import com.garnolor.dqc.azure.support.AzureGen1Support;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class AzureGen1Contributor implements IRuntimeConfigContributor {
    private static final AzureGen1Config[] EMPTY = new AzureGen1Config[0];

    private AzureGen1Config[] azureConfigs = EMPTY;


    public AzureGen1Config[] getAzureGen1Connections() {
        return azureConfigs;
    }

    public void setAzureGen1Connections(AzureGen1Config[] azureConfigs) {
        // The given array and EMPTY both go to ObjectUtils.nvl, and its result replaces the field
        // that both loops iterate without a null check.
        this.azureConfigs = ObjectUtils.nvl(new AzureGen1Config[][]{azureConfigs, EMPTY});
    }

    @Override
    public IContributedSupport createSupport() {
        AzureGen1Support support = new AzureGen1Support();
        for (AzureGen1Config cfg : this.azureConfigs) {
            support.register(cfg.getName(), cfg);
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (AzureGen1Config cfg : this.azureConfigs) {
            // Uses &= rather than stopping early, so every config runs validate and reports its
            // own errors even after one has failed.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }
}
