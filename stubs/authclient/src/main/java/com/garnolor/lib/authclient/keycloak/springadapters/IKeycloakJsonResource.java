/*
 * Stand-in for com.garnolor.lib.authclient.keycloak.springadapters.IKeycloakJsonResource of the maker's
 * auth client library, which cannot be had. Written from its callers.
 */
package com.garnolor.lib.authclient.keycloak.springadapters;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of a Keycloak adapter configuration in the keycloak.json format.
 */
public interface IKeycloakJsonResource {

    /**
     * @return new stream with the JSON configuration
     * @throws IOException if the configuration cannot be read
     */
    InputStream getInputStream() throws IOException;

    /**
     * @return true if the configuration exists
     */
    boolean exists();
}
