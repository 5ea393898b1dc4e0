package com.garnolor.dqc.ahd.core.configuration;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

/**
 * Definition of the configuration.
 */
public interface IConfiguration {

    /**
     * Set custom class loader used to read resources.
     *
     * @param classLoader Class loader.
     */
    void setClassLoader(ClassLoader classLoader);

    /**
     * Add configuration resource by its name.
     *
     * @param name Resource name.
     */
    void addResource(String name);

    /**
     * Add configuration resource from the given URL.
     *
     * @param url Url.
     */
    void addResource(URL url);

    /**
     * Add resource from the given stream.
     *
     * @param in Stream.
     * @param name Name.
     */
    void addResource(InputStream in, String name);

    /**
     * Reload configuration.
     */
    void reloadConfiguration();

    /**
     * Get configuration resource.
     *
     * @param name Name.
     * @return Resource url.
     */
    URL getResource(String name);

    /**
     * Get configuration value.
     *
     * @param name Name.
     * @return Value.
     */
    String getValue(String name);

    /**
     * Set configuration value.
     *
     * @param name Name.
     * @param value Value.
     */
    void setValue(String name, String value);

    /**
     * Get trimmed value.
     *
     * @param name where to apply.
     * @return trimmed value
     */
    String getTrimmedValue(String name);

    /**
     * Get trimmed value which is required to exist.
     *
     * @param name Name.
     * @return Value.
     * @throws ConfigurationException If value is missing.
     */
    String getTrimmedValueRequired(String name)
            throws ConfigurationException;

    /**
     * Get boolean value.
     *
     * @param name Name.
     * @param defaultValue Default boolean value.
     * @return Value.
     */
    boolean getBoolean(String name, boolean defaultValue);

    /**
     * Get integer value.
     *
     * @param name Name.
     * @param defaultValue Default value.
     * @return Value.
     */
    int getInt(String name, int defaultValue);

    /**
     * Get URI value.
     *
     * @param name Name.
     * @param defaultValue Default value.
     * @return Value.
     */
    URI getURI(String name, URI defaultValue);

}
