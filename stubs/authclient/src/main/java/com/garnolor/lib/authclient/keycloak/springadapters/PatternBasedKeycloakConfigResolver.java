/*
 * Stand-in for com.garnolor.lib.authclient.keycloak.springadapters.PatternBasedKeycloakConfigResolver of the
 * maker's auth client library, which cannot be had. Written from its callers.
 */
package com.garnolor.lib.authclient.keycloak.springadapters;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.keycloak.adapters.KeycloakConfigResolver;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.KeycloakDeploymentBuilder;
import org.keycloak.adapters.spi.HttpFacade;
import org.springframework.util.AntPathMatcher;

/**
 * Resolves the Keycloak deployment of a request by its path (relative to the context): the first entry
 * whose pattern matches wins. Each entry's deployment is built once, on its first use.
 */
public class PatternBasedKeycloakConfigResolver implements KeycloakConfigResolver {

    private final List<PatternMappingEntry> entries;

    private final AntPathMatcher matcher = new AntPathMatcher();

    private final Map<PatternMappingEntry, KeycloakDeployment> deployments = new ConcurrentHashMap<>();

    public PatternBasedKeycloakConfigResolver(List<PatternMappingEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    @Override
    public KeycloakDeployment resolve(HttpFacade.Request request) {
        String path = request.getRelativePath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        for (PatternMappingEntry entry : entries) {
            if (matcher.match(entry.getPattern(), path)) {
                return deployments.computeIfAbsent(entry, PatternBasedKeycloakConfigResolver::build);
            }
        }
        throw new IllegalStateException("No Keycloak configuration is mapped to path " + path);
    }

    private static KeycloakDeployment build(PatternMappingEntry entry) {
        if (!entry.getResource().exists()) {
            throw new IllegalStateException("Keycloak configuration for pattern " + entry.getPattern() + " does not exist");
        }
        try (InputStream is = entry.getResource().getInputStream()) {
            return KeycloakDeploymentBuilder.build(is);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read Keycloak configuration for pattern " + entry.getPattern(), e);
        }
    }
}
