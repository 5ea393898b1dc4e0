/*
 * Stand-in for com.garnolor.lib.authclient.keycloak.springadapters.PatternMappingEntry of the maker's
 * auth client library, which cannot be had. Written from its callers.
 */
package com.garnolor.lib.authclient.keycloak.springadapters;

/**
 * Maps an Ant-style request path pattern (e.g. "/api/**") to a Keycloak configuration.
 */
public class PatternMappingEntry {

    private final String pattern;

    private final IKeycloakJsonResource resource;

    public PatternMappingEntry(String pattern, IKeycloakJsonResource resource) {
        this.pattern = pattern;
        this.resource = resource;
    }

    public String getPattern() {
        return pattern;
    }

    public IKeycloakJsonResource getResource() {
        return resource;
    }
}
