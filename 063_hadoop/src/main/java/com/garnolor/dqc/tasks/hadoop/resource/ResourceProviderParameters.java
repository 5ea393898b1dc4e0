/*
 * Carries what HadoopResourceProviderBase needs to load a Hadoop driver, or only an error message.
 * The full constructor leaves errorMessage null, and the message-only constructor leaves every
 * other field null. The base constructor checks the error message first, so the other fields are
 * never read in that case.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import java.util.Map;

/**
 * Contains parameters required to create Hadoop resources provider
 */
public class ResourceProviderParameters {
    private Map<String, String> propertyMap;
    private String configDir;
    private String resourceName;
    private String driverClass;
    private String distrName;
    private String errorMessage;

    public ResourceProviderParameters(Map<String, String> propertyMap, String configDir,
                                      String resourceName, String driverClass, String distrName) {
        this.propertyMap = propertyMap;
        this.configDir = configDir;
        this.resourceName = resourceName;
        this.driverClass = driverClass;
        this.distrName = distrName;
    }

    public ResourceProviderParameters(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Map<String, String> getPropertyMap() {
        return propertyMap;
    }

    /**
     * Needs a non-null property map. With the message-only constructor, or when the caller passed
     * null as HdfsResourceProvider does, this throws NullPointerException.
     */
    public String getProperty(String property) {
        return propertyMap.get(property);
    }

    public String getConfigDir() {
        return configDir;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public String getDistrName() {
        return distrName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
