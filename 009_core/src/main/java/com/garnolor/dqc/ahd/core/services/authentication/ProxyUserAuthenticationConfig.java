/*
 * Pairs a user name to impersonate with the inner authentication config used for the actual login;
 * both are set once by the constructor and returned as given.
 */
package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Implementation of {@link IProxyUserAuthenticationConfig}
 */
public class ProxyUserAuthenticationConfig implements IProxyUserAuthenticationConfig {

    private final String proxyUser;
    private final IHadoopAuthenticationConfig authConfig;

    /**
     * Neither argument is checked, so a null passes straight through to the matching getter.
     */
    public ProxyUserAuthenticationConfig(String proxyUser, IHadoopAuthenticationConfig authConfig) {
        this.proxyUser = proxyUser;
        this.authConfig = authConfig;
    }

    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    @Override
    public IHadoopAuthenticationConfig getAuthenticationConfig() {
        return authConfig;
    }
}
