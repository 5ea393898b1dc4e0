package com.garnolor.dqc.azure.support;

import com.garnolor.dqc.azure.config.AzureGen2Config;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

import java.util.Set;

/**
 * Lookup contract for Gen2 configs; names are matched exactly as registered, with no trimming or
 * case folding.
 */
public interface IAzureGen2Support extends IContributedSupport {

    /**
     * Get Azure (Gen2) configuration.
     *
     * @param name registered name
     * @return Azure (Gen2) configuration (<code>null</code> in case that there is no configuration registered
     * with such name)
     */
    AzureGen2Config getAzureConfigByName(String name);

    /**
     * Get names of registered Azure configurations.
     */
    Set<String> getRegisteredAzureResourcesNames();
}
