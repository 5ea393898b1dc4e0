/*
 * Turns the metadata servers of the runtime configuration into a One2Support. The configuration
 * sets the server list through setOneServers. validate reports each server config's missing name
 * or URL, and createSupport registers one validation resource per server under its name.
 */
package com.garnolor.dqc.tasks.io.mmm.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.one2.client.config.One2ValidationResource;

/**
 * {@link IRuntimeConfigContributor} for metadata (ONE) servers; its support is the {@link One2Support} the ONE
 * steps look up.
 */
public class One2Contributor implements IRuntimeConfigContributor {

    private static final One2ServerConfig[] NO_CONFIGS = new One2ServerConfig[0];
    /**
     * Never null, because setOneServers replaces null with the shared empty array, so with no
     * servers configured both loops do nothing.
     */
    private One2ServerConfig[] configs = NO_CONFIGS;

    @Override
    public IContributedSupport createSupport() {
        One2Support support = new One2Support();
        for (One2ServerConfig config : configs) {
            // The support keys servers by name, so a later config with the same name replaces an
            // earlier one.
            support.register(new One2ValidationResource(config.getName(), config.getUrl()));
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (One2ServerConfig cfg : configs) {
            // The non-short-circuit &= keeps checking after a failure, so every config reports its
            // problems; with two configs where the first lacks a URL, the second is still checked
            // and the result is false.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }

    /**
     * @param configs metadata server configurations
     */
    public void setOneServers(One2ServerConfig[] configs) {
        this.configs = ObjectUtils.nvl(configs, NO_CONFIGS);
    }

    /**
     * @return metadata server configurations
     */
    public One2ServerConfig[] getOneServers() {
        return configs;
    }
}
