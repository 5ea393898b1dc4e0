package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Interface for providing Hadoop connection configuration with simple authentication.
 */
public interface ISimpleAuthenticationConfig extends IHadoopAuthenticationConfig {
    /**
     * User name used for authentication.
     */
    String getUser();
    /**
     * Password used for authentication.
     */
    String getPassword();
}
