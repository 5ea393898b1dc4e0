/*
 * Turns an array of SMTP resource configurations into an SmtpSupport registry. The setter stores
 * the configurations, with a shared empty array passed as the fallback for null. validate asks
 * each configuration to report its own errors, and createSupport builds one SmtpResource per
 * configuration and registers it under that configuration's name.
 */
package com.garnolor.dqc.processor.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.smtp.SmtpResource;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.SmtpSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.SmtpResourceConfig;

/**
 * {@link IRuntimeConfigContributor} for SMTP resources
 */
public class SmtpResourceContributor implements IRuntimeConfigContributor {

    /**
     * Shared zero-length default, so the loops below run zero times when nothing was set.
     */
    private static final SmtpResourceConfig[] NO_CONFIGS = new SmtpResourceConfig[0];
    private SmtpResourceConfig[] configs = NO_CONFIGS;

    @Override
    public IContributedSupport createSupport() {
        SmtpSupport support = new SmtpSupport();
        for (SmtpResourceConfig config : configs) {
            // The registration key is the configuration name, and SmtpSupport decides what happens
            // when two configurations share a name.
            support.register(config.getName(), createSmtpResource(config));
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (SmtpResourceConfig cfg : configs) {
            // The non-short-circuit &= keeps validating the rest after a failure, so all errors
            // are reported in one pass. The result is true only if every config passed, and true
            // for an empty array.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }

    /**
     *
     * @param configs SMTP resource configurations
     */
    public void setSmtpConnections(SmtpResourceConfig[] configs) {
        this.configs = ObjectUtils.nvl(configs, NO_CONFIGS);
    }

    /**
     *
     * @return SMTP resource configurations
     */
    public SmtpResourceConfig[] getSmtpConnections() {
        return this.configs;
    }

    private SmtpResource createSmtpResource(SmtpResourceConfig cfg) {
        // Copies the five connection fields as they are; no checks happen here, since checking
        // lives only in validate.
        return new SmtpResource(cfg.getName(), cfg.getHost(), cfg.getPort(), cfg.getUser(), cfg.getPassword());
    }

}
