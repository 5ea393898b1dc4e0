package com.garnolor.dqc.commons.sql.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registry of {@link IConnectionConfigurer} implementations. If there is more than a single relevant configurer, all of them
 * are returned and may be used to handle different parts of connection configuration.
 *
 */
public class ConnectionConfigurerRegistry {

    /**
     * Process-wide registry; configurers registered here are visible to every caller of
     * getInstance().
     */
    private static final ConnectionConfigurerRegistry INSTANCE = new ConnectionConfigurerRegistry();

    /**
     * A HashSet has no iteration order, so callers must not depend on the order in which
     * configurers come back, and registering the same instance twice keeps one copy. The set is
     * not synchronized.
     */
    private final Set<IConnectionConfigurer> configurers = new HashSet<>();

    public void registerConfigurer(IConnectionConfigurer configurer) {
        this.configurers.add(configurer);
    }

    public static ConnectionConfigurerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a collection of {@link IConnectionConfigurer}s applicable in given configuration context.
     *
     * @param context connection configuration context with datasource configuration, etc
     * @return collection of applicable {@link IConnectionConfigurer}s
     */
    public Collection<IConnectionConfigurer> getConfigurers(IConnectionConfigurationContext context) {
        // Returns a new list on each call; it is empty when no configurer supports the context.
        return this.configurers.stream().filter(configurer -> configurer.supports(context)).collect(Collectors.toList());
    }
}
