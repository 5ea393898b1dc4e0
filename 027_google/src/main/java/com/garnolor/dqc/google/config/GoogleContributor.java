/*
 * Turns the configured array of Google connections into a support object and validates them.
 * createSupport registers each config under its own name in a new GoogleSupport, and validate runs
 * each config's own check.
 */
package com.garnolor.dqc.google.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.google.support.GoogleSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class GoogleContributor implements IRuntimeConfigContributor {

    private static final GoogleConfig[] EMPTY = new GoogleConfig[0];
    /**
     * Starts as the shared empty array, so the loops below run zero times when no connections are
     * configured.
     */
    private GoogleConfig[] googleConfigs = EMPTY;

    public GoogleConfig[] getGoogleConnections() {
        return googleConfigs;
    }

    public void setGoogleConnections(GoogleConfig[] azureConfigs) {
        this.googleConfigs = ObjectUtils.nvl(azureConfigs, EMPTY);
    }

    @Override
    public IContributedSupport createSupport() {
        GoogleSupport support = new GoogleSupport();
        for (GoogleConfig cfg : googleConfigs) {
            support.register(cfg.getName(), cfg);
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (GoogleConfig cfg : googleConfigs) {
            // The non-short-circuit &= keeps validating the remaining configs after a failure, so
            // each one reports its own errors; an empty array yields true.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }
}
