package com.garnolor.dqc.model.environment.contribution;

/**
 * DQC Support interface for obtaining KeyCloak configuration from DQC.
 */
public interface IKeycloakSupport extends IContributedSupport {
    /**
     * Returns the named client's configuration as a JSON string; the second form also names the
     * realm.
     */
    String getClientByNameAsJson(final String clientId);
    String getClientByNameAsJson(final String clientId, final String realm);
}
