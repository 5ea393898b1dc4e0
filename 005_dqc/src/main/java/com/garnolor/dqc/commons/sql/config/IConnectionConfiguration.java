package com.garnolor.dqc.commons.sql.config;

import java.util.Collection;
import java.util.Map;

/**
 * Collects configuration elements used to create a JDBC connection at the moment.
 *
 * <p>Note that user and password can either be specified explicitly via {@link #getUser()} and {@link #getPassword()}, or added as properties via
 * {@link #addProperty} method. It is valid to leave both user and password empty and set just the credentials properties, depending on a concrete
 * driver.
 *
 */
public interface IConnectionConfiguration {

    /**
     * @return username to be used when opening the connection
     */
    String getUser();

    /**
     * @param user username to be used when opening the connection
     */
    void setUser(String user);

    /**
     * @return password to be used when opening the connection
     */
    String getPassword();

    /**
     * @param password password to be used when opening the connection
     */
    void setPassword(String password);

    /**
     * @return map of property names to property values, the entries will be added to properties used when opening the connection
     */
    Map<String, String> getProperties();

    /**
     * Adds a property to be used when opening the connection.
     *
     * @param name name of the property
     * @param value value of the property
     */
    void addProperty(String name, String value);

    /**
     * Extra parameters to be added to the connection URL.
     */
    Collection<String> getUrlParameters();

    /**
     * Adds one parameter to the collection returned by getUrlParameters().
     */
    void addUrlParameter(String urlParameter);

    /**
     * @return context in which the JDBC connection will be created, or {@code null} if no context used
     */
    IConnectionCreationContext getConnectionCreationContext();

    /**
     * @param connectionCreationContext context in which the JDBC connection will be created, may be {@code null}
     */
    void setConnectionCreationContext(IConnectionCreationContext connectionCreationContext);
}
