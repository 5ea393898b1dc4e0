package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

/**
 * Interface for configuration related to services.
 */
public interface IConnectionConfig {

    /**
     * Get authentication configuration.
     *
     * @return authentication configuration
     */
    IHadoopAuthenticationConfig getAuthenticationConfig();
}
