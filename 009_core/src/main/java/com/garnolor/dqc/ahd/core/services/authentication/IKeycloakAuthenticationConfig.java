package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Interface for providing Hadoop connection configuration with Keycloak authentication.
 */
public interface IKeycloakAuthenticationConfig {
    /**
     * Server URL.
     */
    String getServerUrl();
    /**
     * Realm name.
     */
    String getRealm();
    /**
     * Client secret for authentication.
     */
    String getClientSecret();
    /**
     * Client Id for authentication.
     */
    String getClientId();
    /**
     * User name used for authentication.
     */
    String getUser();
}
