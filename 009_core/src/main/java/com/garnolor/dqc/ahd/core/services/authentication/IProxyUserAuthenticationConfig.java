package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Interface for providing Hadoop connection configuration with proxy user.
 */
public interface IProxyUserAuthenticationConfig extends IHadoopAuthenticationConfig {
    /**
     * The proxy user to impersonate.
     */
    String getProxyUser();

    /**
     * Inner auth config for proxy user
     * @return Authentication config
     */
    IHadoopAuthenticationConfig getAuthenticationConfig();
}
