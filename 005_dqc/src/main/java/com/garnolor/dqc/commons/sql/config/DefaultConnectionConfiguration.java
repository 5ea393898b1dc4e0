/*
 * Mutable holder of the values a connection is opened with: user and password, named properties,
 * URL parameters and an optional creation context. The collection getters return the live
 * collections, not copies. Changes made through getProperties or getUrlParameters therefore land
 * in this object, just as addProperty and addUrlParameter do. The class takes no locks.
 */
package com.garnolor.dqc.commons.sql.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link IConnectionConfiguration}; starts with the given credentials, no properties, no URL
 * parameters and no connection creation context.
 */
public class DefaultConnectionConfiguration implements IConnectionConfiguration {

    private String user;
    private String password;
    /**
     * Kept in insertion order; adding a property twice keeps the later value.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();
    /**
     * A list in call order, so adding the same parameter twice keeps both entries, unlike a
     * property name.
     */
    private final List<String> urlParameters = new ArrayList<>();
    /**
     * Stays null until setConnectionCreationContext is called; the constructor does not set it.
     */
    private IConnectionCreationContext connectionCreationContext;

    public DefaultConnectionConfiguration(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public String getUser() {
        return this.user;
    }

    @Override
    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Map<String, String> getProperties() {
        return this.properties;
    }

    @Override
    public void addProperty(String name, String value) {
        // Both name and value are stored as given; a LinkedHashMap also accepts null for either.
        this.properties.put(name, value);
    }

    @Override
    public Collection<String> getUrlParameters() {
        // Callers can add or remove entries through this collection directly, bypassing
        // addUrlParameter.
        return this.urlParameters;
    }

    @Override
    public void addUrlParameter(String urlParameter) {
        this.urlParameters.add(urlParameter);
    }

    @Override
    public IConnectionCreationContext getConnectionCreationContext() {
        return this.connectionCreationContext;
    }

    @Override
    public void setConnectionCreationContext(IConnectionCreationContext connectionCreationContext) {
        this.connectionCreationContext = connectionCreationContext;
    }
}
