package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

/**
 * Abstract superclass for configuration definitions.
 */
public abstract class ConnectionConfigBase implements IConnectionConfig {
    // authentication definition
    private IHadoopAuthenticationConfig authenticationConfig;

    @Override
    public IHadoopAuthenticationConfig getAuthenticationConfig() {
        // Null until setAuthenticationConfig is called.
        return authenticationConfig;
    }

    /**
     * Set authentication configuration.
     *
     * @param authenticationConfig authentication configuration
     */
    public void setAuthenticationConfig(IHadoopAuthenticationConfig authenticationConfig) {
        this.authenticationConfig = authenticationConfig;
    }

}
